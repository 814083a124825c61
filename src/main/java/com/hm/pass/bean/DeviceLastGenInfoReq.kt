/*
 * Request body naming a device, an AIIoT type and ID, and a list of IDs.
 */
package com.hm.pass.bean

data class DeviceLastGenInfoReq(
    var DID:String = "",
    var AIIoTType:String = "",
    var AIIoTID:String = "",
    var IDList:List<String> = ArrayList()
    )
