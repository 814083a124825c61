/*
 * Extend it to override only the IHMMediaCallback methods you need; onStreamCreated keeps the
 * interface's own empty default.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * IHMMediaCallback 的空实现。
 */
open class SimpleHMMediaCallback : IHMMediaCallback {
    override fun onStreamChannelCreated() {}

    override fun onMediaStatus(streamId: Int, status: HMMediaStatus) {}

    override fun onFirstVideoFrameShow() {}
}
