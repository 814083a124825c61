/*
 * Returns the zone and time setting outcome to Flutter, mapping success to Code 200 and errors to
 * the SDK code.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback

import io.flutter.plugin.common.MethodChannel

class SetZoneAndTimeCallback(
    private val result: MethodChannel.Result
) : IResultCallback {
    override fun onSuccess() {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to 200, "Message" to "success", "Data" to dataMap)
        result.success(params)
    }

    /**
     * No PlatformException is raised; the failure arrives as an ordinary reply map.
     */
    override fun onError(errorCode: Int) {
        val dataMap = emptyMap<String, Any>()
        val params = mapOf("Code" to errorCode, "Message" to "fail", "Data" to dataMap)
        result.success(params)
    }
}
