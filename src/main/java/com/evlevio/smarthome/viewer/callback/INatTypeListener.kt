/*
 * Two push methods in one listener; the NAT type is a plain Int in both.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * NAT type detected for the phone's own network and for a device's network.
 */
interface INatTypeListener {
    fun onLocalNatTypeListener(natType: Int)
    fun onDeviceNatTypeListener(deviceId: String?, natType: Int)
}
