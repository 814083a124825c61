/*
 * Push listener under the IBaseListener marker; its arguments are non-null, so Kotlin implementors
 * reject a null passed from Java.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.constant.SubDeviceStatusEnum

/**
 * Status change of the sub-device on one channel of an NVR.
 */
interface INVRSubDevStatusChangedListener : IBaseListener {
    fun onNVRSubDevStatusChanged(deviceID: String, iChannelID: Int, status: SubDeviceStatusEnum)
}
