/*
 * Request callback whose success parameters are non-null, so a null passed from Java fails the
 * Kotlin implementor's parameter check.
 */
package com.evlevio.smarthome.viewer.callback

import android.graphics.Bitmap

/**
 * A cloud image file, already decoded into its pictures (one file may hold several).
 */
interface IImageCloudCallback : IBaseCallback {
    fun onSuccess(deviceId: String, bitmaps: List<Bitmap>)
}
