/*
 * Joins the phone to a given Wi-Fi network through the old WifiConfiguration API and reports the
 * outcome asynchronously. link adds and enables the network, then waits on two racing paths. A
 * NETWORK_STATE_CHANGED receiver reports success once the phone is connected to the requested
 * SSID, and a delayed runnable reports a timeout; whichever runs first removes the receiver. Both
 * run on the main thread, so the listener is called there. The instance keeps the added network
 * id, the receiver and the listener between link and disconnect.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy

/**
 * Joins a Wi-Fi network through a WifiConfiguration, the way before Android 10, and reports the
 * outcome to the listener on the main thread.
 */
@Suppress("DEPRECATION")
class WifiUtils {
    private val context: Context = ApplicationProxy.getApplication().applicationContext
    private val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * The main-thread handler runs the timeout, and the same handler is used to cancel it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * -1 means no network added by this instance is pending removal.
     */
    private var networkId = -1
    private var receiver: BroadcastReceiver? = null
    private var listener: OnWifiConnectStatusChangeListener? = null

    /**
     * Unregistering first means a late connect broadcast cannot report success after the timeout.
     * The added network stays configured until disconnect.
     */
    private val timeoutTask = Runnable {
        unregister()
        listener?.onStatusChange(false, STATUS_TIMEOUT)
    }

    /**
     * Adds the network and switches to it. The listener gets STATUS_CONNECTING, then
     * onConnect and STATUS_CONNECTED once the phone is on that network, STATUS_ENABLE_FAIL when
     * the network cannot be added, or STATUS_TIMEOUT after CONNECT_TIMEOUT_MS.
     */
    fun link(
        ssid: String,
        password: String?,
        type: WifiAutoConnectManager.WifiCipherType,
        listener: OnWifiConnectStatusChangeListener
    ) {
        // Stored so the timeout runnable, which is built once per instance, reports to the current
        // caller.
        this.listener = listener
        if (!wifiManager.isWifiEnabled) {
            wifiManager.isWifiEnabled = true
        }
        // addNetwork returns -1 when the configuration is rejected; a null password becomes an
        // empty string.
        networkId = wifiManager.addNetwork(createConfig(ssid, password ?: "", type))
        // The || short-circuits, so enableNetwork is skipped when addNetwork failed. Passing true
        // asks the system to prefer this network over the others. When only enabling fails,
        // networkId keeps the added id, so disconnect can still remove it.
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
            ZJLog.e(TAG, "link $ssid: network not enabled, id = $networkId")
            listener.onStatusChange(false, STATUS_ENABLE_FAIL)
            return
        }
        // Progress is reported with isSuccess false, because only STATUS_CONNECTED counts as
        // success.
        listener.onStatusChange(false, STATUS_CONNECTING)
        val stateReceiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context?, intent: Intent?) {
                // The broadcast fires for every network state change, so anything that is not a
                // connected state is ignored.
                val info = intent?.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO) ?: return
                if (!info.isConnected) return
                val wifiInfo = wifiManager.connectionInfo ?: return
                // connectionInfo quotes text SSIDs, so "\"Home\"" becomes Home before comparing. A
                // connection to any other network leaves the wait running.
                if (wifiInfo.ssid?.replace("\"", "") != ssid) return
                // The timeout is cancelled before reporting so the listener is not also told
                // STATUS_TIMEOUT.
                handler.removeCallbacks(timeoutTask)
                unregister()
                val ip = wifiInfo.ipAddress
                // ipAddress holds the address with its first octet in the low byte: 0x0A01A8C0
                // reads 0xC0, 0xA8, 0x01, 0x0A and gives 192.168.1.10.
                val ipText = "${ip and 0xFF}.${ip shr 8 and 0xFF}.${ip shr 16 and 0xFF}.${ip shr 24 and 0xFF}"
                listener.onConnect(HmWifiInfo(ssid, wifiInfo.bssid ?: "", ipText, wifiInfo.networkId))
                listener.onStatusChange(true, STATUS_CONNECTED)
            }
        }
        // Kept so unregister, called on success, timeout or disconnect, can remove the receiver.
        receiver = stateReceiver
        context.registerReceiver(stateReceiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        // Runs timeoutTask after CONNECT_TIMEOUT_MS unless the receiver cancels it first.
        handler.postDelayed(timeoutTask, CONNECT_TIMEOUT_MS)
    }

    /**
     * Stops waiting and forgets the network link added.
     */
    fun disconnect() {
        // Cancelling the timeout first keeps a pending STATUS_TIMEOUT from reaching the listener
        // after disconnect.
        handler.removeCallbacks(timeoutTask)
        unregister()
        // Only a network added by link is removed; with -1 nothing has been added.
        if (networkId != -1) {
            wifiManager.disableNetwork(networkId)
            wifiManager.removeNetwork(networkId)
            networkId = -1
        }
    }

    private fun unregister() {
        receiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                ZJLog.e(TAG, "receiver already unregistered")
            }
        }
        receiver = null
    }

    private fun createConfig(
        ssid: String,
        password: String,
        type: WifiAutoConnectManager.WifiCipherType
    ): WifiConfiguration {
        val config = WifiConfiguration()
        // WifiConfiguration expects a text SSID wrapped in double quotes, so Home is written as
        // "Home" with quotes.
        config.SSID = "\"" + ssid + "\""
        when (type) {
            WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP -> {
                // A quoted WEP key is read as ASCII text, and key slot 0 is the one used for
                // sending.
                config.wepKeys[0] = "\"" + password + "\""
                config.wepTxKeyIndex = 0
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
            }
            WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS -> {
                // An open network needs no key, only key management NONE.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
            else -> {
                // WPA/WPA2 personal; also tried when the network was not in the last scan.
                config.preSharedKey = "\"" + password + "\""
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            }
        }
        return config
    }

    companion object {
        private const val TAG = "WifiUtils"
        /**
         * Thirty seconds, used as the wait before STATUS_TIMEOUT.
         */
        private const val CONNECT_TIMEOUT_MS = 30_000L

        /**
         * Positive codes are progress or success, and negative codes are failures.
         */
        const val STATUS_CONNECTING = 1
        const val STATUS_CONNECTED = 2
        const val STATUS_ENABLE_FAIL = -2
        const val STATUS_TIMEOUT = -11
    }
}
