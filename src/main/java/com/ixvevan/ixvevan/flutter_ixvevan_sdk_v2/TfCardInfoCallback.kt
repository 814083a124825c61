/*
 * Passes the TF card figures reported by the SDK to a Flutter method call as "storageAbility",
 * "totalSize" and "remainSize" under "Data". On failure it sends the SDK error code instead, and
 * both replies use success().
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.hm.pass.callback.IGetTFCardInfoCallback
import io.flutter.plugin.common.MethodChannel

/**
 * Get TF card information
 */
internal class TfCardInfoCallback(result: MethodChannel.Result) : IGetTFCardInfoCallback {
    private val mResult: MethodChannel.Result = result
    override fun onSuccess(
        storageAbility: Int,
        totalSize: Int,
        remainSize: Int
    ) {
        // The three Int values are forwarded as received, with no conversion.
        mResult.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "storageAbility" to storageAbility,
                    "totalSize" to totalSize,
                    "remainSize" to remainSize
                )
            )
        )
    }

    /**
     * Failure replies carry an empty "Data" map, so all three size keys are absent.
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
