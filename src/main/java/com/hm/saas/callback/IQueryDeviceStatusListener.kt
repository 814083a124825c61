/*
 * Callback contract that reports the error code, device id, status, owner id and nickname of a
 * device together in one call.
 */
package com.hm.saas.callback

import com.evlevio.smarthome.viewer.callback.IBaseCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum

interface IQueryDeviceStatusListener : IBaseCallback {
    fun getDeviceStatusInfo(errorCode: Int, deviceId: String, deviceStatus: DeviceStatusEnum, ownerId: String, nickName: String)
}
