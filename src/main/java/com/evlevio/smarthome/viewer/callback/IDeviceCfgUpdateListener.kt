/*
 * Push listener that carries only which item changed, not its value; both arguments may be null.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum

/**
 * A configuration item of a device changed; the new value is read from the config getters.
 */
interface IDeviceCfgUpdateListener {
    fun onDeviceConfigUpdate(deviceId: String?, deviceCfgItem: DeviceCfgItemEnum?)
}
