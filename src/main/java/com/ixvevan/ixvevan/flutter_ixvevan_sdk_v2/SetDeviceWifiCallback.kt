/*
 * Answers the pending channel call from the SDK callback. Success gives Code 200, an error gives
 * its own code, and Data is empty either way.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback

import io.flutter.plugin.common.MethodChannel

class SetDeviceWifiCallback(private val result: MethodChannel.Result) : IResultCallback {
    override fun onSuccess() {
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to emptyMap<String, Any>()))
    }

    override fun onError(errorCode: Int) {
        result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
    }
}
