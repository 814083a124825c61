/*
 * Callback interface for one BLE connection: connect success or failure, a Wi-Fi error from the
 * device, and disconnection.
 */
package com.evlevio.smarthome.viewer.api.addDevice.bluetooth

/**
 * Connection events of one BLE device. status is the GATT status of the event.
 */
interface OnBleConnectListener {
    fun onConnectSuccess(status: Int)
    fun onConnectFailure(msg: String, status: Int)
    /**
     * The device reported that it could not join the Wi-Fi network it was sent.
     */
    fun onWifiError(errCode: Int)
    fun onDisConnectSuccess(status: Int)
}
