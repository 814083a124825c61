/*
 * Pairs a did and devToken with devstatus, which defaults to DeviceStatusEnum.ONLINE's intValue()
 * rather than zero.
 */
package com.hm.pass.bean

import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum

data class SubDeviceBean (var devstatus : Int = DeviceStatusEnum.ONLINE.intValue(), var did : String ="",
    var devToken : String = ""
        ) {
}
