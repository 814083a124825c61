/*
 * Builds a WifiInfo snapshot from the system WifiManager. The gateway comes from the DHCP info and
 * is converted from its packed Int to dotted text; the SSID comes from WifiUtils.
 */
package com.hm.utils

import android.content.Context
import android.net.wifi.WifiManager

/**
 * Reads the phone's current Wi-Fi: `CurrentWifiInfo()(context)`. The AP activators poll it to see
 * whether the phone has joined the device's hotspot and which gateway (the device) to reach.
 */
class CurrentWifiInfo {

    /**
     * ssid without quotes ("" when unknown); gateIp in dotted form, "0.0.0.0" while there is no
     * DHCP lease.
     */
    data class WifiInfo(val ssid: String, val gateIp: String)

    operator fun invoke(context: Context): WifiInfo {
        /**
         * A missing WifiManager or DHCP info leaves gateway at 0, which prints as 0.0.0.0. For
         * example, gateway 0x0101A8C0 yields 192.168.1.1.
         */
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        @Suppress("DEPRECATION")
        val gateway = wifiManager?.dhcpInfo?.gateway ?: 0
        // DhcpInfo keeps the address little-endian: the low byte is the first octet.
        val gateIp = (0..3).joinToString(".") { ((gateway shr (8 * it)) and 0xFF).toString() }
        return WifiInfo(WifiUtils.getCurrSSID(context), gateIp)
    }
}
