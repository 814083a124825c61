/*
 * Holds day/night image switching settings, with Java-style getters for the three IDR fields.
 */
package com.hm.pass.bean

data class DnSetInfo(
    /**
     * 0-不支持，1-支持
     */
    var uiSupportFlag: Int = 0,
    /**
     * 0-auto(白天为彩色,模式夜间自动切换),1-全彩模式 2-黑白模式 3-定时切换（就是根据uiStartTime和uiEndTime去切换新的模式）
     */
    var uiIrCutType: Int = 0,
    @JvmField var iIDRMax: Int = 0,
    @JvmField var iIDRDay: Int = 0,
    @JvmField var iIDRNight: Int = 0
) {
    fun getIIDRMax(): Int = iIDRMax

    fun getIIDRDay(): Int = iIDRDay

    fun getIIDRNight(): Int = iIDRNight
}
