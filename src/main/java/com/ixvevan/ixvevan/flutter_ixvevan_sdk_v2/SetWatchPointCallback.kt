/*
 * Sends the watch point setting result to Flutter as a map holding Code, Message and an empty Data
 * map.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback

import io.flutter.plugin.common.MethodChannel

class SetWatchPointCallback(
    private val result: MethodChannel.Result
) : IResultCallback {
    override fun onSuccess() {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to 200, "Message" to "success", "Data" to dataMap)
        result.success(params)
    }

    /**
     * Errors reuse the success channel with Message "fail" and the raw SDK code.
     */
    override fun onError(errorCode: Int) {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to errorCode, "Message" to "fail", "Data" to dataMap)
        result.success(params)
    }
}
