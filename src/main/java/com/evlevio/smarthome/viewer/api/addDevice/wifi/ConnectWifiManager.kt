/*
 * Connects the phone to a named Wi-Fi network and polls Wi-Fi scan results until a target SSID
 * appears, reporting each outcome through callbacks. On API 29 and above, connectWifi requests a
 * specifier-based network that does not need internet, binds the process to it when it becomes
 * available, and reports success after a 2-second delay on the main looper. Below API 29 it hands
 * the work to WifiUtils.link and maps that helper's status codes. scanWifiList removes any saved
 * entry for the SSID, registers a WifiReceiver, turns Wi-Fi on and starts doInback, which rescans
 * until queryCurrentAPWifi finds a match or 60 ticks pass. All state sits in one shared instance,
 * so disconnect and unregisterWifiReceiver are what undo a connection or stop a scan.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.core.content.ContextCompat

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.WifiConnectCallback
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum

import java.lang.reflect.Method

/**
 * Each new connectWifi or scanWifiList call overwrites the fields below, replacing the callback
 * and managers from the previous call.
 */
class ConnectWifiManager private constructor(){
    private var ssid:String? = null
    private var callback: WifiConnectCallback? = null
    private var mainWifi: WifiManager? = null
    private var receiverWifi: WifiReceiver? = null
    /**
     * Set only by connectWifi, so scanWifiList skips adding its network suggestion through the
     * safe call if connectWifi has not run yet.
     */
    private var wifiManager: WifiManager? = null

    companion object {
        @JvmStatic
        private var instances: ConnectWifiManager? = null
        @JvmStatic
        fun getInstances(): ConnectWifiManager {
            // The outer check skips locking once the instance exists; the inner check inside the
            // lock stops two threads that both saw null from each creating an instance.
            if (instances == null) {
                synchronized(ConnectWifiManager::class.java) {
                    if (instances == null) {
                        instances = ConnectWifiManager()
                    }
                }
            }
            return instances!!
        }
        /**
         * Set to true once the target SSID is found or polling gives up; doInback stops
         * rescheduling itself while it is true.
         */
        @JvmStatic
        private var isScanWifi = false
        /**
         * Counts doInback ticks across the whole scan and is reset to 0 on a match or at the
         * 60-tick limit.
         */
        @JvmStatic
        private var scanWifi = 0
    }



    private var wifiUtil: WifiUtils? = null
    fun connectWifi(ssid: String, password: String?, callback: WifiConnectCallback) {
        this.callback = callback
        this.ssid = ssid
        wifiManager = ApplicationProxy.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Both branches call the same method, so API 29 and every later level behave identically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                android10andMoreVersionsWithoutOuterInternet(ssid, password)
            } else {
                android10andMoreVersionsWithoutOuterInternet(ssid, password)
            }
        } else {
            // wifiUtil is kept so that disconnect can ask the same WifiUtils object to drop the
            // link on older releases.
            val cipherType = WifiAutoConnectManager.getCipherType(ssid)
            val tmpWifiUtils = WifiUtils()
            wifiUtil = tmpWifiUtils
            tmpWifiUtils.link(ssid, password, cipherType, object : OnWifiConnectStatusChangeListener() {
                override fun onConnect(hmWifiInfo: HmWifiInfo?) {
                    Log.d(">>>", "onConnect: $hmWifiInfo")
                }

                override fun onStatusChange(isSuccess: Boolean, statusCode: Int) {
                    // Only status 2 reports success, and -11 and -2 report failure; any other code
                    // leaves the callback uncalled.
                    when (statusCode) {
                        2 -> run { callback.onSuccess() }
                        -11 -> callback.onFail()
                        -2 -> callback.onFail()
                    }
                }
            })
        }
    }
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var connectivityManager: ConnectivityManager? = null
    /**
     * 安卓10+安卓11,实现无外网的网络连接.
     * @param wifiSSID
     */
    private fun android10andMoreVersionsWithoutOuterInternet(wifiSSID: String, wifiPassword: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A null password is turned into an empty passphrase before it reaches the builder.
            val wifiNetworkSpecifier = WifiNetworkSpecifier.Builder()
                    .setSsid(wifiSSID)
                    .setWpa2Passphrase(wifiPassword?:"")
                    .build()
            // Removing the internet capability lets the request match an access point with no
            // upstream connection.
            val request = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(wifiNetworkSpecifier)
                    .build()

            connectivityManager = ApplicationProxy.getApplication().applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // Binding routes this process's sockets over the Wi-Fi network even though it
                    // lacks internet; disconnect releases the binding by passing null.
                    connectivityManager?.bindProcessToNetwork(network)
                    gotoNextScreen()
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    // Called when the system cannot satisfy the request, so the caller hears of
                    // the failure here rather than through onAvailable.
                    callback?.onFail()
                }

                /**
                 * 新网络连接即将替换原有网络。
                 * @param network
                 * @param maxMsToLive
                 */
                override fun onLosing(network: Network, maxMsToLive: Int) {
                    super.onLosing(network, maxMsToLive)
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                }
            }
            // networkCallback was assigned just above, so the non-null assertion holds at this
            // point.
            connectivityManager?.requestNetwork(request, networkCallback!!)
        }
    }

    private var handler: Handler? = null
    /**
     * The network type is set to wired at once and again when the delayed task runs. isSuccess
     * makes repeated onAvailable calls within the 2000 ms window post only one task. It is reset
     * after the callback so a later onAvailable can report success again.
     */
    private fun gotoNextScreen() {
        HMViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIRED.intValue())
        if (!isSuccess) {
            isSuccess = true
            if (handler == null) handler = Handler(Looper.getMainLooper())

            handler?.postDelayed(Runnable {
                HMViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIRED.intValue()) //有线连接
                callback?.onSuccess() //跳往下一步

                isSuccess = false
            }, 2000)
        }
    }

    /**
     * Removing pending handler tasks first stops a late onSuccess from firing after disconnect.
     * connectivityManager is nulled here, so a second call falls through to the wifiUtil branch.
     */
    fun disconnect() {
        handler?.removeCallbacksAndMessages(null)
        isSuccess = false
        if (connectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectivityManager?.bindProcessToNetwork(null)
            connectivityManager?.unregisterNetworkCallback(networkCallback!!)
            connectivityManager = null
            networkCallback = null
        } else {
            wifiUtil?.disconnect()
        }
    }

    private var isSuccess = false


    /**
     * Configured networks store SSIDs wrapped in double quotes, so the name is quoted before
     * comparing. The first match is returned, or null if nothing matches or the list is
     * unavailable.
     */
    private fun isExsits(s: String?): WifiConfiguration? {
        var ssid = s?:""
        wifiManager?.configuredNetworks?.let {
            for (existingConfig in it) {
                if (existingConfig.SSID == "\"" + ssid + "\"") {
                    return existingConfig
                }
            }
        }
        return null
    }

    fun scanWifiList(curWifi: String, resuleCallback: IResultCallback) {
        removeWifiBySsid(curWifi);
        isScanWifi = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            val suggestion = WifiNetworkSuggestion.Builder().setSsid(curWifi).build()
            val suggestionsList: MutableList<WifiNetworkSuggestion> = ArrayList()
            suggestionsList.add(suggestion)
            wifiManager?.addNetworkSuggestions(suggestionsList)
        }
        //先注册wifi监听，再开启wifi
        mainWifi = ApplicationProxy.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // onReceive is empty, so the receiver only holds the SSID, manager and callback; detection
        // happens when doInback calls queryCurrentAPWifi.
        var receiverWifi = WifiReceiver(curWifi, mainWifi!!, resuleCallback)
        this.receiverWifi = receiverWifi
        ApplicationProxy.getApplication().registerReceiver(
            receiverWifi,
            IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        )

        // The receiver is registered before Wi-Fi is switched on, per the comment above, so the
        // first scan broadcast is not missed.
        if (mainWifi != null) {
            if(!mainWifi!!.isWifiEnabled){
                mainWifi?.isWifiEnabled = true
            }
        }

        //开始循环检测
        doInback(curWifi, resuleCallback, 1000)
    }

    class WifiReceiver(private val curWifi: String, private val mainWifi: WifiManager, private val resuleCallback: IResultCallback) : BroadcastReceiver() {
        override fun onReceive(c: Context?, intent: Intent?) {

        }

        /**
         * Matching uses contains, so curWifi "Cam" matches a scanned "Cam_01". On a match it
         * resets the counters, removes the saved entry, calls onSuccess and returns true. It
         * returns false for an empty list or when nothing matches.
         */
        fun queryCurrentAPWifi(): Boolean {
            val list = mainWifi.scanResults
            if (list == null || list.isEmpty()) {
            } else {
                for (i in list.indices) {
                    val `is` = list[i]
                    if (!TextUtils.isEmpty(curWifi) && !TextUtils.isEmpty(`is`.SSID)) {
                        if (`is`.SSID.contains(curWifi)) {
                            scanWifi = 0
                            isScanWifi = true
                            getInstances().removeWifiBySsid(curWifi);
                            resuleCallback.onSuccess()
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * The first tick runs after 1000 ms and each retry after 10000 ms. Tick 60 therefore lands at
     * 1 + 59 × 10 = 591 seconds and reports onSuccess even without a match. If receiverWifi has
     * been cleared, the query yields null rather than false and the loop stops.
     */
    private fun doInback(curWifi: String, resuleCallback: IResultCallback, timing: Long) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(Runnable {
            scanWifi++
            if(scanWifi >= 60){
                scanWifi = 0
                isScanWifi = true
                removeWifiBySsid(curWifi);
                resuleCallback.onSuccess()
                return@Runnable
            }

            mainWifi = ApplicationProxy.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

            // The receiver is registered again on every tick, not only once.
            receiverWifi?.let {
                ApplicationProxy.getApplication().registerReceiver(
                    it,
                    IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                )
            }
            // The scan results are read right after startScan, so a tick may see the list from an
            // earlier scan.
            mainWifi?.startScan()
            if (!isScanWifi) {
                if (receiverWifi?.queryCurrentAPWifi() == false) {
                    doInback(curWifi, resuleCallback, 10000);
                }
            }
        }, timing)
    }


    /**
     * Clearing receiverWifi also ends a running doInback loop at its next tick.
     */
    fun unregisterWifiReceiver(context: Activity) {
        receiverWifi?.let {
            ApplicationProxy.getApplication().unregisterReceiver(receiverWifi!!)
            receiverWifi = null
        }
    }

    /*************************************************************************
     * 移除指定的wifi
     */
    private fun removeWifiBySsid(targetSsid: String) {
        // Only a returned status of 5 from removeNetworkSuggestions triggers the
        // saved-configuration removal below.
        val wifiManager = ApplicationProxy.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // 10以上版本处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val suggestion = WifiNetworkSuggestion.Builder().setSsid(targetSsid).setWpa2Passphrase("").build()
            val suggestionsList: MutableList<WifiNetworkSuggestion> = ArrayList()
            suggestionsList.add(suggestion)
            val removeNetworkSuggestions = wifiManager.removeNetworkSuggestions(suggestionsList)
            Log.d("removeWifiBySsid", "targetSsid = " + targetSsid + "   removeNetworkSuggestions = " + removeNetworkSuggestions)
            //返回5时改用旧方式删除
            if (5 == removeNetworkSuggestions) {
                oldPhoneDeleteWifi(wifiManager, targetSsid)
            }
        } else {
            oldPhoneDeleteWifi(wifiManager, targetSsid)
        }
    }

    /*************************************************************************
     * 通过反射忘记指定的wifi
     */
    private fun forgetNetwork(wifiMgr: WifiManager?, networkId: Int) {
        // Uses reflection to look up the hidden forget(int, ActionListener) method and calls it
        // with a null listener. Any exception is printed and swallowed, so removeNetwork in the
        // caller still runs.
        if (wifiMgr == null) {
            return
        }
        try {
            val revokeDefaulePermission: Method
            val acListener = Class.forName("android.net.wifi.WifiManager\$ActionListener")
            revokeDefaulePermission = wifiMgr.javaClass.getDeclaredMethod("forget", Int::class.javaPrimitiveType, acListener)
            revokeDefaulePermission.setAccessible(true)
            revokeDefaulePermission.invoke(wifiMgr, networkId, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both the bare and the quoted form of the SSID are matched. Every matching entry is
     * forgotten, removed and saved, not just the first.
     */
    private fun oldPhoneDeleteWifi(wifiManager: WifiManager, targetSsid: String) {
        val configuredNetworks = wifiManager.configuredNetworks
        for (wc in configuredNetworks) {
            if (wc.SSID == targetSsid || wc.SSID == "\"" + targetSsid + "\"") {
                forgetNetwork(wifiManager, wc.networkId)
                wifiManager.removeNetwork(wc.networkId)
                wifiManager.saveConfiguration()
            }
        }
    }

    /**
     * A null activity yields false. From API 33 only NEARBY_WIFI_DEVICES is checked; below that,
     * the result depends on the location grants and the API level.
     */
    fun checkLocationPermiss(context: Activity?): Boolean {
        if(context == null) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13及以上
            // Android 13+使用NEARBY_WIFI_DEVICES权限
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.NEARBY_WIFI_DEVICES
            ) == PackageManager.PERMISSION_GRANTED
        } else { // Android 13以下
            // Android 13以下使用位置权限
            val coarseLocationGranted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

            val fineLocationGranted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

            // Below Android 10 either coarse or fine location is enough; Android 10 to 12 need fine.
            return fineLocationGranted || (coarseLocationGranted && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        }
    }

}
