/*
 * Stateless callback: each instance only logs the wake result under the ResumeAwake tag, at debug
 * level on success and at error level with the code on failure.
 */
package com.evlevio.smarthome.viewer.util

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.callback.IResultCallback

/**
 * Answer to the wake request sent when the heartbeat resumes; the heartbeat runs either way, so
 * the result is only logged.
 */
internal class ResumeAwakeCallback : IResultCallback {
    override fun onSuccess() {
        ZJLog.d(TAG, "awake ok")
    }

    override fun onError(errorCode: Int) {
        ZJLog.e(TAG, "awake error = $errorCode")
    }

    companion object {
        private const val TAG = "ResumeAwake"
    }
}
