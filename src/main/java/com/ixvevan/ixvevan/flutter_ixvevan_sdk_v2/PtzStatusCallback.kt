/*
 * Forwards the PTZ status integer from the SDK to a Flutter method call under "Data" as
 * "ptzStatus", or sends the SDK error code under "Code". Both replies go through success(), so
 * callers test "Code" for 200.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback
import io.flutter.plugin.common.MethodChannel

/**
 * Get PTZ status
 */
internal class PtzStatusCallback(result: MethodChannel.Result) : IPTZStatusCallback {
    private val mResult: MethodChannel.Result = result
    override fun onSuccess(status: Int) {
        mResult.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "ptzStatus" to status
                )
            )
        )
    }

    /**
     * On failure "Data" is empty, so a "ptzStatus" lookup on the Dart side yields null.
     */
    override fun onError(error: Int) {
        mResult.success(
            mapOf(
                "Code" to error,
                "Message" to "fail",
                "Data" to mapOf<String, Any?>()
            )
        )
    }

}
