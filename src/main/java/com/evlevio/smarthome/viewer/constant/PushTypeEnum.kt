/*
 * Converts the event push switch between code and entry.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 事件推送开关
 */
enum class PushTypeEnum(private var value: Int) {
    CLOSE(0),
    PUSH_OPEN(1),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value other than PUSH_OPEN's maps to CLOSE.
         */
        @JvmStatic
        fun vauleOfInt(value: Int): PushTypeEnum {
            // Only 1 turns push on; 0, 2 or -1 all give CLOSE.
            return if (value == PUSH_OPEN.intValue()) PUSH_OPEN else CLOSE
        }
    }
}
