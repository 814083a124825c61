/*
 * Receives the device P2P status, config update and token-invalid notices that HmSdk.Builder
 * forwards.
 */
package com.hm

import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum

interface INoticeListener {

    fun onDeviceP2PStatus(deviceId: String?, p2pSuccess: Boolean, errorCode: Int)

    fun onDeviceConfigUpdate(deviceId: String?, deviceCfgItem: DeviceCfgItemEnum?)

    fun onPaasTokenInvalidNotice(errorCode: Int)
}
