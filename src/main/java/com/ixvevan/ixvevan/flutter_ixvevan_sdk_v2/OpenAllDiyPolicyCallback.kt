/*
 * Passes the SDK's result for opening the alarm policies to a Flutter method call as a map with
 * "Code", "Message" and an empty "Data". A "Code" of 200 marks success, and any other value is the
 * SDK's error code.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback
import io.flutter.plugin.common.MethodChannel

/**
 * Open various alarm policies callback
 */
internal class OpenAllDiyPolicyCallback(result: MethodChannel.Result) : IResultCallback {
    private val mResult: MethodChannel.Result = result
    override fun onSuccess() {
        mResult.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf<String,Any>()
            )
        )
    }

    /**
     * This also uses success(), so Dart sees "fail" and the error code instead of an exception.
     */
    override fun onError(error: Int) {
        mResult.success(
            mapOf(
                "Code" to error,
                "Message" to "fail",
                "Data" to mapOf<String,Any>()
            )
        )
    }

}
