/*
 * Reports videoRate plus the audio length as one rate, then clears both, so each report counts
 * only new data.
 */
package com.hm.video.player.stream

import com.evlevio.smarthome.viewer.business.impl.AudioDevice

fun MSStreamManager.reportVideoRate() {
    val rate = videoRate + AudioDevice.getInstance().getAudioLen() //每次更新时加上音频码率
    videoRateListener?.onVideoRate(rate)
    AudioDevice.getInstance().clearAudioLen() //清空音频码率
    videoRate = 0
}
