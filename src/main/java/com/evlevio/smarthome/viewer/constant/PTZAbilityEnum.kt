/*
 * Pan, tilt and zoom ability bits. A combined mask such as 3, pan plus tilt, has to be tested bit
 * by bit against each entry's intValue, because valueOfInt cannot decode it.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 云台能力，按位组合：P水平，T垂直，Z变倍
 */
enum class PTZAbilityEnum(private var value: Int) {
    NONE(0),
    P(1),
    T(2),
    Z(4),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Only a single bit maps to its entry; 0, a combined mask or any other value gives NONE.
         */
        @JvmStatic
        fun valueOfInt(value: Int): PTZAbilityEnum {
            return values().firstOrNull { it.value == value } ?: NONE
        }
    }
}
