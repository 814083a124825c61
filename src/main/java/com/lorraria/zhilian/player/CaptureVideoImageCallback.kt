package com.lorraria.zhilian.player

import android.graphics.Bitmap

import com.hm.video.player.SingleGLSurfaceViewV2
import com.hm.video.player.renderer.OnCaptureBitmapCallback

import kotlin.coroutines.Continuation

internal class CaptureVideoImageCallback(
    private val continuation: Continuation<Pair<Int, Bitmap>>,
    private val surfaceView: SingleGLSurfaceViewV2
) : OnCaptureBitmapCallback {
    /**
     * Pairs the bitmap with the surface's camera id as read when the capture completes. A missing
     * bitmap (no frame yet) fails the capture.
     */
    override fun captureBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            continuation.resumeWith(Result.failure(IllegalStateException("no frame to capture")))
            return
        }
        continuation.resumeWith(Result.success(Pair(surfaceView.currCamId, bitmap)))
    }
}
