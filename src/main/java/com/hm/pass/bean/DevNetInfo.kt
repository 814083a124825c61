/*
 * Holds a device's network abilities, current state and SIM list as defaulted fields; only the 4G
 * check is derived.
 */
package com.hm.pass.bean

import com.evlevio.smarthome.viewer.bean.config.SimBean

data class DevNetInfo(//设备网络信息
    var wifiAbility: Int = 0,
    var netAccessAbility: Int = 0,
    var dualFrequency: Int = 0,
    var apPassWdAbility: Int = 0,
    var simSlotCnt: Int = 0,
    var simWorkMode: Int = 0,
    var macAddress: String = "",
    var wifiSSID: String = "",
    var sigStrength: Int = 0,
    var netAccessType: Int = 0,
    var apHasPassWd: Int = 0,
    var promptSetFlag: Int = 0,
    var devIMEI: String = "",
    var userSlotId: Int = 0,
    var workSimSlotId: Int = 0,
    var simList: List<SimBean> = mutableListOf()
) {
    val isSupport4G: Boolean get() {
        // Tests bit 3 of netAccessAbility: 12 (0b1100) gives true, 4 (0b0100) gives false.
        return (netAccessAbility and 0x8) == 0x8
    }
}
