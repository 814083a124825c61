/*
 * Answers a pending Flutter MethodChannel call once the SDK reports whether the operation worked,
 * always replying through result.success with Code, Message and Data.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback

import io.flutter.plugin.common.MethodChannel

class AddDiyPolicyCallback(private val result: MethodChannel.Result) : IResultCallback {
    override fun onSuccess() {
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf<String, Any>()))
    }

    /**
     * On failure Code is the SDK errorCode as given, while success always uses the fixed 200.
     */
    override fun onError(errorCode: Int) {
        result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to mapOf<String, Any>()))
    }
}
