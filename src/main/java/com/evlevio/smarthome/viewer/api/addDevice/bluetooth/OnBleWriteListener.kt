/*
 * Two-outcome callback for a single BLE write.
 */
package com.evlevio.smarthome.viewer.api.addDevice.bluetooth

/**
 * Outcome of writing one message to a BLE device: written, or not confirmed in time.
 */
interface OnBleWriteListener {
    fun onSuccess()
    fun onTimeout()
}
