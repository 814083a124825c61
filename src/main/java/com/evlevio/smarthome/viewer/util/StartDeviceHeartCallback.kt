/*
 * Stateless logger for heartbeat replies: the NetworkBean delivered on success is not read and no
 * state changes here, so a log line under the StartDeviceHeart tag is the only effect.
 */
package com.evlevio.smarthome.viewer.util

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.NetworkBean
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback

/**
 * Answer to one heartbeat query started by startDeviceHeart. The query itself keeps the device
 * awake, so the answer is only logged; a failed beat is retried by the next timer tick.
 */
internal class StartDeviceHeartCallback : ICurNetWorkCallback {
    override fun onSuccess(netWorkInfo: NetworkBean?) {
        ZJLog.d(TAG, "device heart ok")
    }

    override fun onError(errorCode: Int) {
        ZJLog.e(TAG, "device heart error = $errorCode")
    }

    companion object {
        private const val TAG = "StartDeviceHeart"
    }
}
