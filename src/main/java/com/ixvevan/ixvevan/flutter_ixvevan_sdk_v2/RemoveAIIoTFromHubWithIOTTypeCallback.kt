/*
 * Reports whether removing an IoT device of a given type from the camera succeeded, answering the
 * pending Flutter call. Success sends "Code" 200, failure sends the SDK error code, and both use
 * success() with an empty "Data" map.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback
import io.flutter.plugin.common.MethodChannel

/**
 * The camera deletes slave IoT and specifies the type of IoT callback
 */
internal class RemoveAIIoTFromHubWithIOTTypeCallback(result: MethodChannel.Result) :
    IResultCallback {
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
     * Failure is sent as a normal reply, so the caller must check "Code" rather than catch an
     * exception.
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
