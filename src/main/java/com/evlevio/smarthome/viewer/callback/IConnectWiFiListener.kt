/*
 * Push listener with no error path; deviceId and licence may both be null.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * A device reported that it joined the Wi-Fi network it was given.
 */
interface IConnectWiFiListener {
    fun onConnectWiFi(deviceId: String?, licence: String?)
}
