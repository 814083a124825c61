/*
 * Holds a capture callback and a sparse array of bitmaps, and on execute passes that same array to
 * the callback.
 */
package com.hm.video.player

import android.graphics.Bitmap
import android.util.SparseArray
import com.hm.video.player.renderer.OnCaptureBitmapListCallback

/**
 * 回调视频截图结果
 */
class CaptureBitmapListTask(
    private val captureBitmapCB: OnCaptureBitmapListCallback,
    private val bitmaps: SparseArray<Bitmap>
) {

    fun execute() {
        captureBitmapCB.onCaptureBitmaps(bitmaps)
    }
}
