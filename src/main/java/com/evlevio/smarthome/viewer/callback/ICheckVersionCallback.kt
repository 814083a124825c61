/*
 * Request callback: onSuccess passes the mode as a nullable UpdateModeEnum, and the version and
 * URL as nullable strings.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.constant.UpdateModeEnum

/**
 * Firmware check of a device: whether an update is needed, the new version and the URL of its
 * description.
 */
interface ICheckVersionCallback : IBaseCallback {
    fun onSuccess(updateMode: UpdateModeEnum?, version: String?, descUrl: String?)
}
