/*
 * Supplies BaseTask.startRequest with the native call that stops a device upgrade.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
import com.hm.pass.nativeimpl.NativeCmd

/**
 * The request behind HMDeviceOTAManager.stopUpgrade.
 */
class StopUpgradeRequestCallback(private val deviceId: String) : IRequestCallback {
    /**
     * Returns the native request id, or ERR when the command was not sent.
     */
    override fun onStartRequest(): Int {
        return NativeCmd.stopUpgrade(deviceId)
    }
}
