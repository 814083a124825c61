/*
 * Each instance holds the activator and MAC for one write; the outcome feeds the activator's model
 * state for that MAC.
 */
package com.hm.saas.activator.bluetooth

import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleWriteListener
import com.evlevio.smarthome.viewer.constant.BleDeviceStatus
import com.hm.utils.HmLogUtils

/**
 * Result of writing the Wi-Fi and bind-code message to the device macAddress. A written message
 * moves the device to WRITE_DATA_SUCCESS; an unconfirmed one fails this device's add.
 */
internal class BleWriteListener(
    private val activator: BleDeviceActivator,
    private val macAddress: String?
) : OnBleWriteListener {

    override fun onSuccess() {
        HmLogUtils.i(TAG, "set WiFi bindCode timeZone done")
        // The status is updated by MAC, not by a model reference, so it reaches whatever model the
        // activator holds for that address.
        activator.updateModelStatusByMacAddress(macAddress, BleDeviceStatus.WRITE_DATA_SUCCESS)
    }

    override fun onTimeout() {
        HmLogUtils.e(TAG, "set WiFi bindCode timeZone timeout")
        // The error is reported only if the scanner still knows the MAC; onBleAddFail runs either
        // way, so cleanup does not depend on the lookup.
        activator.scanner.getModelByMacAddress(macAddress)?.let {
            activator.mAddDeviceCallback?.onError(it, "set data timeout")
        }
        activator.onBleAddFail(macAddress)
    }

    companion object {
        private const val TAG = "BleWriteListener"
    }
}
