/*
 * Converts device configuration change codes; CHARGE is the only one recognized.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 设备配置变更项
 */
enum class DeviceCfgItemEnum(private var value: Int) {
    // 未知/其他配置
    UNKNOWN(0),
    // 收费模式
    CHARGE(1),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        @JvmStatic
        fun valueOfInt(value: Int): DeviceCfgItemEnum {
            // Any code other than 1, including 0, gives UNKNOWN.
            return if (value == CHARGE.intValue()) CHARGE else UNKNOWN
        }
    }
}
