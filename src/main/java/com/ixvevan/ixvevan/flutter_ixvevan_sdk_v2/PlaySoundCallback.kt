/*
 * Answers a Flutter method call once the SDK reports whether a sound played. It sends either 200
 * with "success" or the SDK error code with "fail", both through success() with an empty "Data"
 * map.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback
import io.flutter.plugin.common.MethodChannel

internal class PlaySoundCallback(result: MethodChannel.Result) : IResultCallback {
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
     * The code passed in by the SDK is forwarded as is.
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
