/*
 * Helpers for OpenGL transform matrices: an identity to start from, and a mirror applied in place.
 */
package com.evlevio.smarthome.viewer.ui.cameraview.utils

import android.opengl.Matrix

/**
 * 4x4 column-major matrices as android.opengl.Matrix uses them.
 */
object MatrixUtils {

    /**
     * A new identity matrix.
     */
    fun getOriginalMatrix(): FloatArray {
        val matrix = FloatArray(16)
        Matrix.setIdentityM(matrix, 0)
        return matrix
    }

    /**
     * Mirrors the matrix in place: x negates the x axis, y the y axis. Returns the same array.
     */
    fun flip(matrix: FloatArray, x: Boolean, y: Boolean): FloatArray {
        if (x || y) {
            // scaleM multiplies on the right, so the mirror acts on vertices before the existing
            // transform. With neither flag set the array is left untouched.
            Matrix.scaleM(matrix, 0, if (x) -1f else 1f, if (y) -1f else 1f, 1f)
        }
        return matrix
    }
}
