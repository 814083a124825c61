/*
 * A callback with two outcomes, onSuccess after joining the network and onFail otherwise, with no
 * details.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Outcome of joining a Wi-Fi network (e.g. the device's hotspot).
 */
interface WifiConnectCallback {
    fun onSuccess()
    fun onFail()
}
