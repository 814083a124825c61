/*
 * Adapts the player's StreamChannelCreatedCallback to the public media callback; with a null
 * mediaCallback the event is dropped.
 */
package com.evlevio.smarthome.viewer.ui.gl

import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.StreamChannelCreatedCallback

/**
 * Passes the stream channel creation on to IHMMediaCallback.
 */
class GLPlayerViewInitStream1(private val mediaCallback: IHMMediaCallback?) : StreamChannelCreatedCallback {

    override fun onStreamChannelCreated() {
        mediaCallback?.onStreamChannelCreated()
    }
}
