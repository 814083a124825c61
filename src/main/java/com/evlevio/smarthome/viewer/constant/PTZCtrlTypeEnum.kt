/*
 * Converts PTZ rotation direction codes to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 云台转动方向，数值与Flutter端方向码相同：1上 2下 3左 4右
 */
enum class PTZCtrlTypeEnum(private var value: Int) {
    UP(1),
    DOWN(2),
    LEFT(3),
    RIGHT(4),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to UP, as the player view does for its direction codes.
         */
        @JvmStatic
        fun valueOfInt(value: Int): PTZCtrlTypeEnum {
            // The codes are unique, so 3 gives LEFT, while 0 or 5 gives UP without any error.
            return values().firstOrNull { it.value == value } ?: UP
        }
    }
}
