/*
 * Pairs two camera control modes with the Int codes 0 and 1, and adds a reverse lookup from code
 * to mode.
 */
package com.hm.pass.constant

enum class CameraControlTypeEnum(val type: Int) {

    /** 控制全部摄像头  */
    HM_VIEWER_CAMCONTROL_ALL(0),

    /** 控制分割的摄像头  */
    HM_VIEWER_CAMCONTROL_SPLIT(1);


    companion object {
        /**
         * Any unmatched code falls back to ALL: valueOfInt(7) returns HM_VIEWER_CAMCONTROL_ALL, so
         * an unknown code cannot be told apart from 0.
         */
        fun valueOfInt(value: Int): CameraControlTypeEnum {
            when (value) {
                0 -> return HM_VIEWER_CAMCONTROL_ALL
                1 -> return HM_VIEWER_CAMCONTROL_SPLIT
                else -> return HM_VIEWER_CAMCONTROL_ALL
            }
        }
    }

}
