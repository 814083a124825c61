/*
 * Converts protection scene mode codes to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 场景（布防）模式
 */
enum class ProtectionModeEnum(private var value: Int) {
    // 在家
    HOME(0),
    // 离家
    AWAY(1),
    // 睡眠
    SLEEP(2),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to HOME.
         */
        @JvmStatic
        fun valueOfInt(value: Int): ProtectionModeEnum {
            // For example, 2 gives SLEEP, while 3 or a negative code gives HOME.
            return values().firstOrNull { it.value == value } ?: HOME
        }
    }
}
