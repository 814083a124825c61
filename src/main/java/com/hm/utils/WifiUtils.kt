/*
 * Reads the SSID of the current Wi-Fi connection. It tries the WifiManager connection info first,
 * then the Wi-Fi NetworkInfo extra info, and last the configured network whose networkId matches,
 * which it reads only when fine location permission is granted. It returns an SSID only if the
 * value contains double quotes, and strips them; in every other case it returns an empty string.
 */
package com.hm.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.evlevio.smarthome.viewer.api.ZJLog

object WifiUtils {

    fun getCurrSSID(context: Context): String {
        // 获取wifi服务
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (wifiManager == null || connectivityManager == null) {
            // If either system service is missing, the result is the same as finding no SSID.
            return ""
        }
        val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        var wifiId: String? = null
        val wifiInfo = wifiManager.connectionInfo
        if (null != wifiInfo) {
            wifiId = wifiInfo.ssid
            //解决获取不到wifiname
            if (networkInfo != null && (TextUtils.isEmpty(wifiId) || wifiId == "<unknown ssid>")) {
                // This fallback is used only when the connection info gives an empty SSID or the
                // placeholder value.
                wifiId = networkInfo.extraInfo
            }
            if (TextUtils.isEmpty(wifiId)) {
                try {
                    val res = ActivityCompat.checkSelfPermission(
                        context, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    // The configured network list is read only when fine location is granted. Any
                    // exception here is logged and leaves the SSID empty.
                    if (res == PackageManager.PERMISSION_GRANTED) {
                        val wifiConfigurations = wifiManager.configuredNetworks
                        if (wifiConfigurations != null && !wifiConfigurations.isEmpty()) {
                            val id = wifiInfo.networkId
                            val wifiConfiguration =
                                wifiConfigurations.firstOrNull { it.networkId == id }
                            if (wifiConfiguration != null) {
                                wifiId = wifiConfiguration.SSID
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    ZJLog.d("currentWifiInfo", "e  = $e")
                }
            }
        }

        // 仅返回去掉引号后的SSID，其余情况返回空串
        var result = ""
        if (!TextUtils.isEmpty(wifiId)) {
            // A value without quotes is not returned; for example, "\"Home\"" becomes Home, but a
            // bare Home gives an empty string.
            if (wifiId!!.contains("\"")) {
                result = wifiId.replace("\"", "")
            }
        }

        return result
    }

}
