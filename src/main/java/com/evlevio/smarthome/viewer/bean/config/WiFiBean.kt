package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A Wi-Fi network, seen by the device or by the phone. connectFlag is true for the network in
 * use, security is the encryption type.
 */
@Parcelize
data class WiFiBean(
    var wifiSSID: String = "",
    var signalStrength: Int = 0,
    var connectFlag: Boolean = false,
    var security: Int = 0,
    var is5GHZ: Boolean = false,
) : Parcelable
