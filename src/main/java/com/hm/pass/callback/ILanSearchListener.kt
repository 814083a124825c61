/*
 * Extends IBaseListener to report a LAN search result as a license, a device id, an IP string and
 * a DeviceTypeEnum.
 */
package com.hm.pass.callback

import com.evlevio.smarthome.viewer.callback.IBaseListener
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum

interface ILanSearchListener: IBaseListener {
    fun onLanSearchResult(license: String, deviceId: String, deviceIp: String, deviceType: DeviceTypeEnum)
}
