/*
 * Abstract callback that WifiUtils.link reports to; WifiUtils always passes a non-null HmWifiInfo
 * to onConnect.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi

/**
 * Progress of WifiUtils.link. statusCode is one of the WifiUtils.STATUS_ values; isSuccess is
 * true only for STATUS_CONNECTED.
 */
abstract class OnWifiConnectStatusChangeListener {
    abstract fun onConnect(hmWifiInfo: HmWifiInfo?)

    abstract fun onStatusChange(isSuccess: Boolean, statusCode: Int)
}
