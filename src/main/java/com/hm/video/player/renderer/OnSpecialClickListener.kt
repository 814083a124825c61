/*
 * Click callbacks: a plain click, or a click on a given surface view.
 */
package com.hm.video.player.renderer

import com.hm.video.player.SingleGLSurfaceViewV2

interface OnSpecialClickListener {
    fun onNormalClick()
    fun onClickInnerVideo(surfaceView: SingleGLSurfaceViewV2)
}
