/*
 * Converts camera lens type codes to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 镜头类型
 */
enum class CamLensTypeEnum(private var value: Int) {
    // 普通镜头
    NORMAL(0),
    // 360度鱼眼（需裁剪）
    LENS_360(1),
    // 720度全景
    LENS_720(2),
    // 360度鱼眼（不裁剪）
    NO_CROP360(3),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to NORMAL.
         */
        @JvmStatic
        fun valueOfInt(value: Int): CamLensTypeEnum {
            // The codes are unique, so firstOrNull finds at most one entry; for example, 3 gives
            // NO_CROP360 and 5 gives NORMAL.
            return values().firstOrNull { it.value == value } ?: NORMAL
        }
    }
}
