/*
 * Converts three-level sensitivity values to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 侦测灵敏度（三档），设备保存的是25/50/75
 */
enum class Sensitivity(private var value: Int) {
    UNKNOWN(0),
    LOW(25),
    MIDDLE(50),
    HIGH(75),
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
         * Any value not listed maps to UNKNOWN.
         */
        @JvmStatic
        fun valueOfInt(value: Int): Sensitivity {
            // Only the exact stored values match: 50 gives MIDDLE, while 40 gives UNKNOWN rather
            // than the nearest level.
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
