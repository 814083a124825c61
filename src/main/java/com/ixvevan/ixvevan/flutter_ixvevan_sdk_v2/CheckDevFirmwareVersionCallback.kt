/*
 * Returns the SDK's firmware version check to a Flutter MethodChannel call as a Code, Message and
 * Data map.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum

import io.flutter.plugin.common.MethodChannel

class CheckDevFirmwareVersionCallback(private val result: MethodChannel.Result) : ICheckVersionCallback {
    override fun onError(errorCode: Int) {
        result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
    }

    override fun onSuccess(updateModeEnum: UpdateModeEnum?, version: String?, versionUrl: String?) {
        // A null updateModeEnum gives a null upStatus through the safe call, null version or
        // versionUrl pass through as nulls, and versionUrl goes out under the key descUrl.
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf(
            "upStatus" to updateModeEnum?.intValue(),
            "version" to version,
            "descUrl" to versionUrl
        )
        ))
    }
}
