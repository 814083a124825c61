/*
 * Maps the SDK's outcome for this request to a Flutter MethodChannel reply, where success and
 * failure differ only in Code and Message.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback

import io.flutter.plugin.common.MethodChannel

class CloseAllPolicyCallback(private val result: MethodChannel.Result) : IResultCallback {
    override fun onSuccess() {
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf<String, Any>()))
    }

    /**
     * This is sent through result.success, not result.error, so Dart must test Code.
     */
    override fun onError(errorCode: Int) {
        result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to mapOf<String, Any>()))
    }
}
