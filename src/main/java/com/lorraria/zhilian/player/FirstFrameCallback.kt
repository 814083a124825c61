/*
 * Forwards the player's first-video-frame notification to an optional media callback, and drops
 * the event when that callback is null.
 */
package com.lorraria.zhilian.player

import com.evlevio.smarthome.viewer.callback.FirstVideoFrameShowCallback
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback

class FirstFrameCallback(private val mediaCallback: IHMMediaCallback?) : FirstVideoFrameShowCallback {
    override fun onFirstVideoFrameShow() {
        mediaCallback?.onFirstVideoFrameShow()
    }
}
