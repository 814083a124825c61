/*
 * Replies to Flutter when PTZ control starts, with Code 200 on success or the SDK error code with
 * "fail".
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback

import io.flutter.plugin.common.MethodChannel

class StartCtrlPtzCallback(
    private val result: MethodChannel.Result
) : IResultCallback {
    override fun onSuccess() {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to 200, "Message" to "success", "Data" to dataMap)
        result.success(params)
    }

    /**
     * Both paths call result.success, so Dart must check Code for failures.
     */
    override fun onError(errorCode: Int) {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to errorCode, "Message" to "fail", "Data" to dataMap)
        result.success(params)
    }
}
