/*
 * Turns the capture callback into a coroutine resume: when the bitmap arrives, which may be null,
 * the continuation resumes with the surface's camera id, read at that moment, paired with it.
 */
package com.hm.video.player

import android.graphics.Bitmap
import com.hm.video.player.renderer.OnCaptureBitmapCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CaptureVideoImageCallback(
    private val continuation: Continuation<Pair<Int, Bitmap?>>,
    private val surfaceView: SingleGLSurfaceViewV2
) :
    OnCaptureBitmapCallback {

    override fun captureBitmap(bitmap: Bitmap?) {
        continuation.resume(Pair(surfaceView.currCamId, bitmap))
    }
}
