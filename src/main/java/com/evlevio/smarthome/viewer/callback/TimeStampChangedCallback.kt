package com.evlevio.smarthome.viewer.callback

/**
 * 播放流中时间戳发生变化回调
 *
 */
interface TimeStampChangedCallback {

    /**
     *
     * 播放流中时间戳发生变化回调
     *
     * @param timestamp 时间戳
     */
    fun onTimeStampChanged(timestamp: Long)
}
