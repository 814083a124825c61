/*
 * Converts media stream state codes 0 to 4 to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 媒体流状态
 */
enum class VODTypeEnum(private var value: Int) {
    UNKNOWN(0),
    // 流已创建
    CREATE(1),
    // 流被拆除
    TEARDOWN(2),
    // 流已关闭
    CLOSE(3),
    // 自动切换码流
    AUTOSWITCH(4),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to UNKNOWN.
         */
        @JvmStatic
        fun valueOfInt(value: Int): VODTypeEnum {
            // For example, 4 gives AUTOSWITCH, while 5 gives UNKNOWN.
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
