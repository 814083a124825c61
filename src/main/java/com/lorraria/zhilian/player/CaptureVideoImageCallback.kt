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
     * Pairs the bitmap with the surface's camera id as read when the capture completes.
     */
    override fun captureBitmap(bitmap: Bitmap) {
        continuation.resumeWith(Result.success(Pair(surfaceView.currCamId, bitmap)))
    }
}
