/*
 * Sends the stop-upgrade outcome back to Flutter as a map of Code, Message and an empty Data map.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback

import io.flutter.plugin.common.MethodChannel

class StopUpgradeCallback (
    private val result:MethodChannel.Result
        ):IResultCallback{
            /**
             * Reported via result.success, so Dart sees failure only through Code and Message
             * "fail".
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
