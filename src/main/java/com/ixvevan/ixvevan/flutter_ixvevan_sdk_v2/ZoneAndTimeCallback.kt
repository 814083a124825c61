/*
 * Sends the device's time and time-zone data from the SDK back to a Flutter method call, or sends
 * the SDK error code. Both replies use success(), with "Code" 200 marking success.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback
import io.flutter.plugin.common.MethodChannel

/**
 * Obtain regional information of equipment
 */
internal class ZoneAndTimeCallback(result: MethodChannel.Result) : IGetTimeZoneCallback {
    private val mResult: MethodChannel.Result = result
    override fun onSuccess(
        autoSync: Boolean,
        time: String?,
        timeZone: Int,
        dstArea: String?,
        dstZone: String?
    ) {
        // The nullable strings time, dstArea and dstZone can arrive as null and are placed in the
        // map as null.
        mResult.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "time" to time,
                    "timeZone" to timeZone,
                    "dstArea" to dstArea,
                    "dstZone" to dstZone
                )
            )
        )
    }

    /**
     * Failure replies carry an empty "Data" map, so Dart code must check "Code" first.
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
