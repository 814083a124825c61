/*
 * Maps the integer UI mode codes 1 to 5 onto enum constants, and valueOfInt decodes stored codes
 * back into them.
 */
package com.hm.saas.constant

import kotlin.jvm.JvmStatic

enum class AppUIMode(val mode: Int) {

    DEFAULT(1),
    GLASCAM_EYE(2),
    ALAGA_CAM(3),
    AUSHA_TRAILCAM(4),
    WILD_PEEPER(5);

    companion object {
        /**
         * 通过整型值获取类型
         */
        @JvmStatic
        fun valueOfInt(value: Int): AppUIMode {
            // Code 1 has no branch of its own and reaches DEFAULT through else, as does any code
            // outside 2 to 5, such as 0 or 9.
            return when (value) {
                2 -> GLASCAM_EYE
                3 -> ALAGA_CAM
                4 -> AUSHA_TRAILCAM
                5 -> WILD_PEEPER
                else -> DEFAULT
            }
        }
    }
}
