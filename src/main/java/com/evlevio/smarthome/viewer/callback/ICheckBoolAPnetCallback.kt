/*
 * Request callback: onCheckBoolAPnetResult gives a nullable peerIp and bssid plus a plain Int
 * status.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Whether the phone is on a device's AP network: the device's IP, the AP's BSSID and the status.
 * The answer carries no error code, so onError is only reached by a failed send or a timeout.
 */
interface ICheckBoolAPnetCallback : IBaseCallback {
    fun onCheckBoolAPnetResult(peerIp: String?, bssid: String?, status: Int)
}
