/*
 * Reports the outcome of a cloud sound-info change back to a Flutter method call. Success sends
 * "Code" 200 with an empty "Data", and failure sends the SDK error code; both go through
 * success().
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback
import io.flutter.plugin.common.MethodChannel

/**
 * User voice modification callback
 */
internal class ModifyCloudSoundInfoCallback(result: MethodChannel.Result) : IResultCallback {
    private val mResult: MethodChannel.Result = result

    override fun onSuccess() {
        mResult.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf<String, Any>()
            )
        )
    }

    /**
     * The SDK error value becomes "Code" unchanged.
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
