package com.hm.pass.bean

/**
 * 获取设备IOT能力
 */
data class GetDeviceCustomAbilityReq(
    var DID: String = "",
    var ConfType: String = "Device")
