/*
 * Upgrade states with their int codes. valueOfInt maps a code back and turns any unknown code into
 * UNKNOWN rather than throwing.
 */
package com.evlevio.smarthome.viewer.old.constant

/**
 * 旧版升级状态，数值与UpdateStatusEnum相同
 */
enum class UpdateStatus(private var value: Int) {
    UNKNOWN(0),
    DOWNLOADING(1),
    DOWNLOADED(2),
    UPGRADING(3),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        @JvmStatic
        fun valueOfInt(value: Int): UpdateStatus {
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
