/*
 * Reports one Wi-Fi SSID check with its gateway IP and a success flag.
 */
package com.hm.saas.activator.ap

interface IAPCheckWifiSSIDListener {
    fun checkWifiSSID(ssid: String, gateIp: String, isSuccess: Boolean)
}
