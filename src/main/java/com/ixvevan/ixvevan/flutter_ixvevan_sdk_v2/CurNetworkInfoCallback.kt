/*
 * Answers a Flutter method call with the device's network details, flattening a NetworkBean into a
 * string-keyed map. On failure it sends the SDK's error code instead. Both outcomes go through
 * success(), and "Code" 200 marks success.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.NetworkBean
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback
import io.flutter.plugin.common.MethodChannel

/**
 * 获取设备网络信息
 */
internal class CurNetworkInfoCallback(result: MethodChannel.Result) : ICurNetWorkCallback {
    private val mResult: MethodChannel.Result = result
    /**
     * A null bean still yields every key, each with a null value, because each getter is reached
     * through a safe call. "networkType" sends the net type as an int through intValue().
     */
    override fun onSuccess(netWorkInfo: NetworkBean?) {
        mResult.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "networkType" to netWorkInfo?.getNetType()?.intValue(),
                    "sigalType" to netWorkInfo?.getSignalType(),
                    "sigStrength" to netWorkInfo?.getSignalStrength(),
                    "ipAddress" to netWorkInfo?.getIpAddress(),
                    "macAddress" to netWorkInfo?.getMacAddress(),
                    "wifiSSID" to netWorkInfo?.getWifiSSID(),
                    "SIMCard" to netWorkInfo?.getSimCard(),
                    "netMask" to netWorkInfo?.getNetMask(),
                    "gateWay" to netWorkInfo?.getGateWay()
                )
            )
        )
    }

    /**
     * The SDK's error value is passed unchanged as "Code", with an empty "Data" map.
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
