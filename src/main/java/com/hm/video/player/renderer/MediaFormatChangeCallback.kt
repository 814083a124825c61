/*
 * A single Boolean is the whole report; no size or colour format comes with it.
 */
package com.hm.video.player.renderer

/**
 * The hardware decoder's output format became known; true for semi-planar (NV12/NV21) YUV, false
 * for planar.
 */
interface MediaFormatChangeCallback {
    fun onMediaFormatChanged(isSemiPlanarYUV: Boolean)
}
