/*
 * Converts five-level PIR sensitivity codes 1 to 5 to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 五档灵敏度（PIR）
 */
enum class SensitivityFiveRange(private var value: Int) {
    LOWEST(1),
    LOW(2),
    MIDDLE(3),
    HIGH(4),
    HIGHEST(5),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to LOW, the default of PirDetectBuss.
         */
        @JvmStatic
        fun valueOfInt(value: Int): SensitivityFiveRange {
            // Both 0 and 6 give LOW, so an unset value reads as the second level.
            return values().firstOrNull { it.value == value } ?: LOW
        }
    }
}
