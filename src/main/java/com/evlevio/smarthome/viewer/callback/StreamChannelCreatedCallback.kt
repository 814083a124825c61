/*
 * A signal without data that the device stream channel is ready.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Called when the stream channel to the device has been opened.
 */
interface StreamChannelCreatedCallback {
    fun onStreamChannelCreated()
}
