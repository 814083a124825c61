/*
 * Converts infrared light mode codes to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 红外光源模式
 */
enum class IRModeEnum(private var value: Int) {
    // 自动
    AUTO(0),
    // 常开
    OPEN(1),
    // 关闭
    CLOSE(2),
    ;

    fun intValue(): Int {
        return value
    }

    /**
     * Returns the same code as intValue.
     */
    fun toInt(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to AUTO.
         */
        @JvmStatic
        fun vauleOfInt(value: Int): IRModeEnum {
            // For example, 2 gives CLOSE, while 3 falls back to AUTO.
            return values().firstOrNull { it.value == value } ?: AUTO
        }
    }
}
