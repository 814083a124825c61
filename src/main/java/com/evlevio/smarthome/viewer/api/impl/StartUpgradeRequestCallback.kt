/*
 * Supplies BaseTask.startRequest with the native call that starts a device upgrade.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback
import com.hm.pass.nativeimpl.NativeCmd

/**
 * The request behind HMDeviceOTAManager.startUpgrade: tells the device to start its upgrade.
 * Progress then arrives through the upgrade status listeners.
 */
class StartUpgradeRequestCallback(private val deviceId: String) : IRequestCallback {
    /**
     * The native return value is the request id; ErrorEnum.ERR makes BaseTask report the failure
     * at once.
     */
    override fun onStartRequest(): Int {
        return NativeCmd.startUpgrade(deviceId)
    }
}
