/*
 * Relays whether the device was told to download a sound file to the waiting Flutter call. Neither
 * outcome returns a payload: "Data" is an empty map, and only "Code" (200 or the SDK error) and
 * "Message" differ.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback
import io.flutter.plugin.common.MethodChannel

/**
 * Notice the device and download sound file callback
 */
internal class NoticeDevDownloadSoundFileCallback(result: MethodChannel.Result) : IResultCallback {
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
     * Failures go through success() rather than error(), so no platform exception reaches the Dart
     * side.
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
