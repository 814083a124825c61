package com.evlevio.smarthome.viewer.callback

interface IHMMediaCallback {
    fun onStreamChannelCreated()
    /**
     * status carries one of the HMMediaStatus codes for the stream streamId.
     */
    fun onMediaStatus(streamId: Int, status: HMMediaStatus)
    fun onFirstVideoFrameShow()
    /**
     * Told by the GL stream manager once it has opened stream streamId; optional.
     */
    fun onStreamCreated(streamId: Int, success: Boolean) {}
}
