/*
 * Maps a network name to the cipher type that WifiUtils uses to build its configuration. It does
 * this by looking the name up in the phone's latest Wi-Fi scan results.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi

import android.content.Context
import android.net.wifi.WifiManager
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy

/**
 * Security of the Wi-Fi networks in range, for joining one of them with WifiUtils.link.
 */
object WifiAutoConnectManager {

    enum class WifiCipherType {
        WIFICIPHER_WEP,
        WIFICIPHER_WPA,
        WIFICIPHER_NOPASS,
        WIFICIPHER_INVALID
    }

    /**
     * Cipher of the scanned network named ssid, from its capabilities ("[WPA2-PSK-CCMP]...").
     * A network not in the last scan gives WIFICIPHER_INVALID.
     */
    fun getCipherType(ssid: String): WifiCipherType {
        val wifiManager = ApplicationProxy.getApplication().applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager? ?: return WifiCipherType.WIFICIPHER_INVALID
        // scanResults holds the last scan the system made; this method starts none, so a network
        // that has appeared since then is not found.
        @Suppress("MissingPermission")
        val results = wifiManager.scanResults ?: return WifiCipherType.WIFICIPHER_INVALID
        // The first scan entry with that name decides, even when several access points share it.
        for (result in results) {
            @Suppress("DEPRECATION")
            if (result.SSID != ssid) continue
            val capabilities = result.capabilities ?: ""
            return when {
                // WPA and SAE are tested before WEP, so "[WPA2-PSK-CCMP][ESS]" gives WPA,
                // "[WEP][ESS]" gives WEP and "[ESS]" gives NOPASS. A WPA3 SAE network therefore
                // gets the WPA pre-shared-key setup.
                capabilities.contains("WPA") || capabilities.contains("SAE") -> WifiCipherType.WIFICIPHER_WPA
                capabilities.contains("WEP") -> WifiCipherType.WIFICIPHER_WEP
                else -> WifiCipherType.WIFICIPHER_NOPASS
            }
        }
        return WifiCipherType.WIFICIPHER_INVALID
    }
}
