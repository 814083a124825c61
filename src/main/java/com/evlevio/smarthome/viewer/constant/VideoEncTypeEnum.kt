/*
 * Converts video encoding codes 0 to 3 to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 视频编码类型
 */
enum class VideoEncTypeEnum(private var value: Int) {
    UNKNOWN(0),
    H264(1),
    H265(2),
    JPEG(3),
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
        fun valueOfInt(value: Int): VideoEncTypeEnum {
            // For example, 2 gives H265, while an unlisted codec code gives UNKNOWN.
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
