/*
 * Converts firmware upgrade progress codes 0 to 3 to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 固件升级状态
 */
enum class UpdateStatusEnum(private var value: Int) {
    UNKNOWN(0),
    // 下载中
    DOWNLOADING(1),
    // 下载完成
    DOWNLOADED(2),
    // 升级中
    UPGRADING(3),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to UNKNOWN.
         */
        @JvmStatic
        fun valueOfInt(value: Int): UpdateStatusEnum {
            // For example, 3 gives UPGRADING, while 4 or -1 gives UNKNOWN.
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
