/*
 * Push listener that passes only the nullable deviceId, not the new state.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * The charging (paid service) state of a device changed.
 */
interface IDeviceChargeChangedListener {
    fun onChargeChanged(deviceId: String?)
}
