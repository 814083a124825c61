/*
 * Converts device type codes to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 设备类型
 */
enum class DeviceTypeEnum(private var value: Int) {
    // 摄像机
    CAMERA(0),
    // 宠物喂食器
    PET_FEEDER(1),
    // AI盒子
    AI_BOX(2),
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
         * Any value not listed, 0 included, maps to CAMERA.
         */
        @JvmStatic
        fun valueOfInt(value: Int): DeviceTypeEnum {
            // CAMERA is the fallback, so an unrecognized device type such as 7 is handled as a
            // camera.
            when (value) {
                PET_FEEDER.intValue() -> return PET_FEEDER
                AI_BOX.intValue() -> return AI_BOX
            }
            return CAMERA
        }
    }
}
