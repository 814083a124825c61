/*
 * Reads Wi-Fi information from the system WifiManager through the application context.
 * getSystemWifiList keeps two per-band lists of entries from the last scan results. It sorts and
 * de-duplicates each list by SSID, drops 5 GHz entries whose SSID is already in the 2.4 GHz list,
 * and returns the 2.4 GHz entries followed by the remaining 5 GHz ones. getCurrentWifi describes
 * the connected network, or returns null.
 */
package com.evlevio.smarthome.viewer.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.WiFiBean

fun getSystemWifiList(): MutableList<WiFiBean> {
    val wifiManager =
        ApplicationProxy.getApplication().applicationContext.getSystemService(
            Context.WIFI_SERVICE
        ) as WifiManager
    val scanResults = wifiManager.scanResults
    val originWifiList = mutableListOf<WiFiBean>()
    val originWifiListA = mutableListOf<WiFiBean>()

    scanResults.forEach {
        val ssid = when {
            // Below API 33 the deprecated SSID field is read; from API 33 the WifiSsid text is
            // used, with any "SSID: " text removed.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> @Suppress("DEPRECATION")
            it.SSID?.trim()
            else -> when (val wifiSsid = it.wifiSsid) {
                null -> ""
                else -> wifiSsid.toString().replace("SSID: ", "")
            }?.trim()
        }
        // Results with a null or blank SSID are skipped.
        if (ssid.isNullOrBlank()) {
             return@forEach
        }
        for (element in ssid) {
            if (!element.isLetterOrDigit()) {
                continue
            }
            if (ssid.contains("", true)) {
                return@forEach
            }
            // 2401..2499 MHz counts as 2.4 GHz and 4901..5899 MHz as 5 GHz; signalStrength stores
            // the negated level, so -60 dBm becomes 60.
            if (it.frequency in 2401 until 2500) {
                val wiFiBean = WiFiBean()
                wiFiBean.wifiSSID = ssid
                wiFiBean.is5GHZ = false
                wiFiBean.signalStrength = -it.level
                originWifiList.add(wiFiBean)

            }
            if (it.frequency in 4901 until 5900) {
                val wiFiBean = WiFiBean()
                wiFiBean.wifiSSID = ssid
                wiFiBean.is5GHZ = true
                wiFiBean.signalStrength = -it.level
                originWifiListA.add(wiFiBean)
            }
            return@forEach
        }

    }
    // sortBy on the negated signalStrength puts larger values first, so 40 and 70 sort as 70, 40,
    // and distinctBy, which keeps the first entry per SSID, keeps the 70 one.
    if (originWifiList.size > 1) {
        originWifiList.sortBy {

            -it.signalStrength
        }
    }
    if (originWifiListA.size > 1) {
        originWifiListA.sortBy {
            -it.signalStrength
        }
    }
    val uniqueWifiList = originWifiList.distinctBy { it.wifiSSID }.toMutableList()
    val uniqueWifiListA = originWifiListA.distinctBy { it.wifiSSID }.toMutableList()

    // Removes each 5 GHz entry whose SSID is in the 2.4 GHz list, so a dual-band network appears
    // once, as its 2.4 GHz entry.
    uniqueWifiList.forEach {
        val mutableListIterator = uniqueWifiListA.listIterator()
        while (mutableListIterator.hasNext()) {
            val next = mutableListIterator.next()
            if (next.wifiSSID == it.wifiSSID) {
                mutableListIterator.remove()
            }
        }
    }

    uniqueWifiList.addAll(uniqueWifiListA)

    return uniqueWifiList
}

@SuppressLint("MissingPermission")
fun getCurrentWifi(supportDual: Boolean = true): WiFiBean? {
    val wifiManager =
        ApplicationProxy.getApplication().applicationContext.getSystemService(
            Context.WIFI_SERVICE
        ) as WifiManager
    val currentWifi = wifiManager.connectionInfo
    // "<unknown ssid>" is the value WifiManager reports when the SSID is unavailable; the quotes
    // it puts around a real SSID are stripped below.
    if (currentWifi.ssid != "<unknown ssid>" && currentWifi.ssid.isNotEmpty()) {
        val wiFiBean2 = WiFiBean()
        wiFiBean2.wifiSSID = currentWifi.ssid.replace("\"", "")
        wiFiBean2.signalStrength = currentWifi.rssi
        return wiFiBean2
    }

    return null
}
