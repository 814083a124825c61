/*
 * Reports a one-key alarm status change back to Flutter as a map of Code, Message and empty Data.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback

import io.flutter.plugin.common.MethodChannel

class SetOneKeyAlarmStatusCallback(
    private val result:MethodChannel.Result
):IResultCallback {
    override fun onSuccess() {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to 200, "Message" to "success", "Data" to dataMap)
        result.success(params)
    }

    /**
     * Failures also use result.success, so Dart checks Code rather than catching an exception.
     */
    override fun onError(errorCode: Int) {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to errorCode, "Message" to "fail", "Data" to dataMap)
        result.success(params)
    }
}
