/*
 * Relays the start-upgrade result to Flutter as a Code, Message and empty Data map in either case.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback

import io.flutter.plugin.common.MethodChannel

class StartUpgradeCallback(
    private val result:MethodChannel.Result
):IResultCallback {
    /**
     * The error code goes back as Code through result.success, not result.error.
     */
    override fun onError(errorCode: Int) {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to errorCode, "Message" to "fail", "Data" to dataMap)
        result.success(params)
    }

    override fun onSuccess() {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to 200, "Message" to "success", "Data" to dataMap)
        result.success(params)
    }
}
