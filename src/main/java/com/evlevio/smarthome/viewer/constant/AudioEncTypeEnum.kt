/*
 * Converts audio encoding codes 0 to 2 to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 音频编码类型
 */
enum class AudioEncTypeEnum(private var value: Int) {
    G711U(0),
    G711A(1),
    PCM16(2),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to G711U, the default push encoding.
         */
        @JvmStatic
        fun valueOfInt(value: Int): AudioEncTypeEnum {
            // G711U is not matched here because it is the fallback. A new entry must be added to
            // this when, or it decodes as G711U.
            when (value) {
                G711A.intValue() -> return G711A
                PCM16.intValue() -> return PCM16
            }
            return G711U
        }
    }
}
