package com.evlevio.smarthome.viewer.api.addDevice.wifi

/**
 * The Wi-Fi the phone has just joined.
 */
data class HmWifiInfo(
    var ssid: String = "",
    var bssid: String = "",
    var ipAddress: String = "",
    var networkId: Int = -1
)
