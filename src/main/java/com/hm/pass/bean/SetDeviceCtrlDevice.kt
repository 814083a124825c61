/*
 * Param has no default, so every caller must supply a DeviceIotParam.
 */
package com.hm.pass.bean

data class SetDeviceCtrlDevice(
    var DID: String = "",
    var AIIoTType: Int = 0,
    var AIIoTID: Int = 0, //不支持不填
    var Param: DeviceIotParam

)
