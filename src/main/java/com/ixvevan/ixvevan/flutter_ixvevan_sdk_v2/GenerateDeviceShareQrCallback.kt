/*
 * Passes a ShareQRListener result to Flutter, with the share URL as qrCodeUrl in Data on success,
 * or the error code with an empty Data on failure.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import io.flutter.plugin.common.MethodChannel

class GenerateDeviceShareQrCallback(private val result: MethodChannel.Result) : ShareQRListener {
    override fun onSuccess(shareUrl: String) {
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf("qrCodeUrl" to shareUrl)))
    }

    override fun onError(errorCode: Int) {
        result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
    }
}
