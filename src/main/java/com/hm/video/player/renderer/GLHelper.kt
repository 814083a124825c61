/*
 * Top-level GL ES 2.0 helpers for the video renderer. createProgram builds a program through the
 * private loadShader, the two texture factories return configured texture names, and
 * createFloatBuffer packs coordinates for GL to read. Every GL call acts on the context current on
 * the calling thread, so these must run on the GL thread. A failed program build yields 0, and the
 * caller must delete any program or texture it gets back.
 */
package com.hm.video.player.renderer

import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

private const val GL_TAG = "GLHelper"

/**
 * Compiles and links a program from the two shader sources; 0 when either fails. Needs a current
 * GL context.
 */
fun createProgram(vertexSource: String, fragmentSource: String?): Int {
    // A null fragment source returns 0 before any GL object exists, so there is nothing to clean
    // up.
    if (fragmentSource == null) return 0
    val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
    if (vertexShader == 0) return 0
    val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
    // The vertex shader already exists at this point, so it is deleted before returning; otherwise
    // it would stay allocated in the context.
    if (fragmentShader == 0) {
        GLES20.glDeleteShader(vertexShader)
        return 0
    }
    // glCreateProgram gives 0 on failure. Both shaders are still deleted below, and 0 is returned.
    var program = GLES20.glCreateProgram()
    if (program != 0) {
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        // The info log is read before the program is deleted, because it cannot be read
        // afterwards.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(GL_TAG, "link program error: ${GLES20.glGetProgramInfoLog(program)}")
            GLES20.glDeleteProgram(program)
            program = 0
        }
    }
    // Attached shaders are freed together with the program.
    GLES20.glDeleteShader(vertexShader)
    GLES20.glDeleteShader(fragmentShader)
    return program
}

/**
 * Returns the shader name or 0. A failed compile logs the type and info log and deletes the
 * shader, so callers only need to check for 0.
 */
private fun loadShader(type: Int, source: String): Int {
    val shader = GLES20.glCreateShader(type)
    if (shader == 0) return 0
    GLES20.glShaderSource(shader, source)
    GLES20.glCompileShader(shader)
    val compiled = IntArray(1)
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
    if (compiled[0] == 0) {
        Log.e(GL_TAG, "compile shader $type error: ${GLES20.glGetShaderInfoLog(shader)}")
        GLES20.glDeleteShader(shader)
        return 0
    }
    return shader
}

/**
 * A 2D texture for one YUV plane: linear filtering, clamped at the edges.
 */
fun createTexture(): Int {
    // The texture is bound only to set its parameters. The unbind at the end leaves GL_TEXTURE_2D
    // bound to 0, not to whatever the caller had bound before.
    val textures = IntArray(1)
    GLES20.glGenTextures(1, textures, 0)
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    return textures[0]
}

/**
 * An external OES texture for a SurfaceTexture fed by the hard decoder.
 */
fun createOESTexture(): Int {
    // This matches createTexture but uses the external OES target. External textures allow only
    // clamp-to-edge wrapping, and that is what is set here.
    val textures = IntArray(1)
    GLES20.glGenTextures(1, textures, 0)
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0])
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
    return textures[0]
}

/**
 * A direct, native-order buffer holding coords, positioned at 0.
 */
fun createFloatBuffer(coords: FloatArray): FloatBuffer {
    // Four bytes per float: a 12-element array gets a 48-byte direct buffer in native byte order,
    // the layout GL reads for client-side arrays.
    val buffer = ByteBuffer.allocateDirect(coords.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
    buffer.put(coords)
    // put leaves the position at the end. Rewinding to 0 makes GL read from the first coordinate.
    buffer.position(0)
    return buffer
}

