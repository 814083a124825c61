/*
 * Signals either that a device with the given id connected, or a timeout.
 */
package com.hm.saas.activator.ap

interface IAPDeviceConnectCallback {
    fun onDeviceConnect(deviceId: String)
    fun onTimeout()
}
