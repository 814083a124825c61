/*
 * Turns the SDK's list of WiFi hotspots seen by the device into a list of maps for a Flutter
 * method call, or replies with the SDK error code. Both go through success(), and "Code" 200 marks
 * success.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.WiFiBean
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback
import io.flutter.plugin.common.MethodChannel

/**
 * Get the list of WiFi hotspots around the device
 */
internal class WiFiListCallback(result: MethodChannel.Result) : IGetWiFiListCallback {
    private val mResult: MethodChannel.Result = result

    override fun onSuccess(wifiList: MutableList<out WiFiBean?>?) {
        // A null list gives an empty "Data" list, and a null entry gives a map of four nulls.
        // "sigStrength" and "wifiSSID" match the keys that CurNetworkInfoCallback uses.
        val iteArr = wifiList?.map { bean ->
            mapOf(
                "sigStrength" to bean?.signalStrength,
                "connectFlag" to bean?.connectFlag,
                "wifiSSID" to bean?.wifiSSID,
                "security" to bean?.security
            )
        } ?: emptyList()
        mResult.success(
            mapOf( // map to List
                "Code" to 200,
                "Message" to "success",
                "Data" to iteArr
            )
        )
    }

    /**
     * On failure "Data" is an empty map, not a list.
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
