/*
 * Stateless heartbeat reply handler: the NetworkBean passed on success is never read, and a
 * failure is reported only by its code, at error level under the ResumeDeviceHeart tag.
 */
package com.evlevio.smarthome.viewer.util

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.NetworkBean
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback

/**
 * Answer to one heartbeat query started by resumeDeviceHeart; logged only, like
 * StartDeviceHeartCallback.
 */
internal class ResumeDeviceHeartCallback : ICurNetWorkCallback {
    override fun onSuccess(netWorkInfo: NetworkBean?) {
        ZJLog.d(TAG, "device heart ok")
    }

    override fun onError(errorCode: Int) {
        ZJLog.e(TAG, "device heart error = $errorCode")
    }

    companion object {
        private const val TAG = "ResumeDeviceHeart"
    }
}
