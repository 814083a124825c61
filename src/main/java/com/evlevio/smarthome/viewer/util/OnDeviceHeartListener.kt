/*
 * Single-method hook through which the host can veto the heartbeat.
 */
package com.evlevio.smarthome.viewer.util

/**
 * Asked before the low-power heartbeat runs; returning false keeps the heartbeat off.
 */
interface OnDeviceHeartListener {
    fun canHeartExt(): Boolean
}
