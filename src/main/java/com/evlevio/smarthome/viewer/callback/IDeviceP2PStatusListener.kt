/*
 * Declared as a fun interface, so a Kotlin lambda can implement its single method.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * P2P link state of a device: p2pSuccess is true while the device is reachable.
 */
fun interface IDeviceP2PStatusListener {
    fun onP2PStatus(deviceId: String?, p2pSuccess: Boolean, errorCode: Int)
}
