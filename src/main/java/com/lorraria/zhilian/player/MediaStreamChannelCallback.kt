/*
 * Relays the stream-channel-created event to an optional media callback, and does nothing when
 * that callback is null.
 */
package com.lorraria.zhilian.player

import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.StreamChannelCreatedCallback

class MediaStreamChannelCallback(private val mediaCallback: IHMMediaCallback?) :
    StreamChannelCreatedCallback {

    override fun onStreamChannelCreated() {
        mediaCallback?.onStreamChannelCreated()
    }
}
