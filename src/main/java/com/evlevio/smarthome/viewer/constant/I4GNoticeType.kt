/*
 * Converts 4G data plan notice codes to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 4G流量套餐通知类型
 */
enum class I4GNoticeType(private var value: Int) {
    UNKNOWN(0),
    // 流量即将用完
    FLOW_LOW(1),
    // 流量已用完
    FLOW_USED_UP(2),
    // 套餐已过期
    PACKAGE_EXPIRED(3),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        @JvmStatic
        fun valueOfInt(value: Int): I4GNoticeType {
            // For example, 3 gives PACKAGE_EXPIRED, while 4 or a negative code gives UNKNOWN.
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
