/*
 * Holds an already captured set of bitmaps and passes that same set to a capture-list callback
 * when onCapture is invoked.
 */
package com.lorraria.zhilian.player

import android.graphics.Bitmap
import android.util.SparseArray

import com.hm.video.player.renderer.OnCaptureBitmapListCallback

internal class CaptureVideoImagesAction(
    private val captureBitmapCB: OnCaptureBitmapListCallback,
    private val bitmaps: SparseArray<Bitmap>,
) {
    fun onCapture() {
        captureBitmapCB.onCaptureBitmaps(bitmaps)
    }
}
