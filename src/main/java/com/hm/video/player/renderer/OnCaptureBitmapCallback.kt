/*
 * Callback that receives a captured frame as a bitmap, which may be null.
 */
package com.hm.video.player.renderer

import android.graphics.Bitmap

/**
 *
 * 功能:截图的回调
 *
 */
interface OnCaptureBitmapCallback {
    fun captureBitmap(bitmap: Bitmap?)
}
