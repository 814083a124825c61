/*
 * Converts the two-state result of the older update check.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 旧版升级检查结果，数值与UpdateModeEnum相同
 */
enum class OldUpdateModeEnum(private var value: Int) {
    NO_UPDATE(0),
    NEED_UPDATE(1),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        @JvmStatic
        fun valueOfInt(value: Int): OldUpdateModeEnum {
            // Any code other than 1 gives NO_UPDATE, so an UPDATING value of 2 reads as no update.
            return if (value == NEED_UPDATE.intValue()) NEED_UPDATE else NO_UPDATE
        }
    }
}
