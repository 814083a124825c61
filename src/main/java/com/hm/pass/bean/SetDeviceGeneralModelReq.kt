/*
 * Holds DID, AIIoTType, AIIoTID and a DeviceIotCommand list; all default to empty or zero.
 */
package com.hm.pass.bean

data class SetDeviceGeneralModelReq (
    var DID : String = "",
    var AIIoTType : Int = 0,
    var AIIoTID : Int = 0,
    var Commands : List<DeviceIotCommand> = mutableListOf()
)
