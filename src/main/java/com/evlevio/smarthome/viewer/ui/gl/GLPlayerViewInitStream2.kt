/*
 * Adapts the player's FirstVideoFrameShowCallback to the public media callback; with a null
 * mediaCallback the event is dropped.
 */
package com.evlevio.smarthome.viewer.ui.gl

import com.evlevio.smarthome.viewer.callback.FirstVideoFrameShowCallback
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback

/**
 * Passes the first shown video frame on to IHMMediaCallback.
 */
class GLPlayerViewInitStream2(private val mediaCallback: IHMMediaCallback?) : FirstVideoFrameShowCallback {

    override fun onFirstVideoFrameShow() {
        mediaCallback?.onFirstVideoFrameShow()
    }
}
