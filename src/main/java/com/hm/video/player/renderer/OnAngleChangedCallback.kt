/*
 * Only the new angle is passed; its unit and range are not fixed here.
 */
package com.hm.video.player.renderer

/**
 * The rotation angle of the picture (from the stream description) changed.
 */
interface OnAngleChangedCallback {
    fun onAngleChanged(angle: Int)
}
