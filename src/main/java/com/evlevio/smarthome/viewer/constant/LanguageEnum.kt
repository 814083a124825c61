/*
 * Converts language codes 1 to 16 to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 语言，15为波斯语（DateUtil、CalendarDialog按15判断波斯历）
 */
enum class LanguageEnum(private var value: Int) {
    CHINESE(1),
    ENGLISH(2),
    CHINESE_TRADITIONAL(3),
    JAPANESE(4),
    KOREAN(5),
    GERMAN(6),
    FRENCH(7),
    SPANISH(8),
    ITALIAN(9),
    PORTUGUESE(10),
    RUSSIAN(11),
    ARABIC(12),
    TURKISH(13),
    THAI(14),
    PERSIAN(15),
    VIETNAMESE(16),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to ENGLISH.
         */
        @JvmStatic
        fun valueOfInt(value: Int): LanguageEnum {
            // The codes run from 1 to 16 without gaps, so any value in that range decodes to its
            // own entry; 0 or 17 gives ENGLISH.
            return values().firstOrNull { it.value == value } ?: ENGLISH
        }
    }
}
