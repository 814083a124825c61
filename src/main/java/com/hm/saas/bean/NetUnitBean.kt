/*
 * Holds one network-setup unit's settings; priorModeEnum maps priorMode through PriorModeEnum on
 * each read.
 */
package com.hm.saas.bean

import com.hm.saas.constant.PriorModeEnum

data class NetUnitBean(
    val unitId: String = "", val unitTitle: String = "",
    val desc: String = "", val iconDownUrl: String = "",
    val priorMode: Int = 0,
    val wifiModeList: List<WifiSetModeBean> = mutableListOf(),
    val guideJson: String = "",// 配网指引json
    val DualFrequencyAbility: String = "",  //双频ABILITY，双频填1
) {
    val priorModeEnum: PriorModeEnum
        get() = PriorModeEnum.valueOfInt(priorMode)

    fun supportDualFrequency(): Boolean {
        // Only exactly "1" counts; "" or " 1" gives false.
        return this.DualFrequencyAbility == "1"
    }
}
