/*
 * Reports the result of a device restart request to a Flutter method call. It sends "Code" 200
 * with "success" or the SDK error code with "fail", with an empty "Data" map and via success() in
 * both cases.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback
import io.flutter.plugin.common.MethodChannel

/**
 * Device restart callback
 */
internal class RebootDeviceCallback(result: MethodChannel.Result) : IResultCallback {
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
     * No error() call is made, so the Dart future also completes normally on failure.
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
