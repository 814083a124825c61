/*
 * Listener, not derived from IBaseCallback, that is notified with a device id and its new status.
 */
package com.hm.saas.callback

import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum

interface ISaasDeviceStatusListener {
    fun onSaasDeviceStatusChanged(deviceId: String, deviceStatus: DeviceStatusEnum)
}
