/*
 * Reports the manager's videoRate plus the audio device's accumulated length to the listener. Both
 * counters are then reset for the next interval.
 */
package com.evlevio.smarthome.viewer.ui.gl

import com.evlevio.smarthome.viewer.business.impl.AudioDevice

internal class StartVideoRateTimerTask(private val manager: YPStreamManager) {

    suspend operator fun invoke() {
        manager.videoRateListener?.onVideoRate((manager.videoRate + AudioDevice.getInstance().audioLen))
        // The counters are reset even when no listener is set, so each report covers only what
        // accumulated since the previous call.
        AudioDevice.getInstance().clearAudioLen()
        manager.videoRate = 0
    }
}
