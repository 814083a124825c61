package com.hm.pass.bean

/**
 * 通用调用设备自定义能力结构体
 */
data class SetDeviceCustomAbilityReq(
    var DID: String = "",
    var FuncName: String = "Device",//调用封装函数类型，默认Device
    var Input: Any? = null //上层自定义上下发内容，不允许加密
)
