/*
 * Converts firmware version check codes 0 to 2 to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 固件版本检查结果
 */
enum class UpdateModeEnum(private var value: Int) {
    // 已是最新版本
    NO_UPDATE(0),
    // 有新版本
    NEED_UPDATE(1),
    // 正在升级
    UPDATING(2),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to NO_UPDATE.
         */
        @JvmStatic
        fun valueOfInt(value: Int): UpdateModeEnum {
            // For example, 2 gives UPDATING, while 3 or -1 gives NO_UPDATE.
            return values().firstOrNull { it.value == value } ?: NO_UPDATE
        }
    }
}
