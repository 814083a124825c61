/*
 * Push listener with non-null arguments and no error path; percentage is a plain Int.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum

/**
 * Firmware upgrade progress of a device: the current stage and its percentage.
 */
interface IUpgradeProgressListener {
    fun onUpgrateProgress(deviceId: String, updateStatus: UpdateStatusEnum, percentage: Int)
}
