/*
 * Maps the integer codes of a device's internal IoT modules to named entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 设备内部IoT模块类型
 */
enum class AIIoTTypeEnum(private var value: Int) {
    // 未知
    UNKNOWN(0),
    // 摄像头
    CAMERA(1),
    // 移动侦测
    MOTION(2),
    // 内置PIR
    INNER_PIR(3),
    // 卡录像
    RECORD(4),
    // 抓拍
    SNAP_SHORT(5),
    // 事件
    EVENT(6),
    // 蜂鸣器
    BUZZER(7),
    // 内置白光灯
    INNER_LAMP(8),
    // 状态指示灯
    INNER_STATE_LAMP(9),
    // 报警灯
    ALARM_LAMP(10),
    // 云录像
    CLOUD_RECORD(11),
    // 云抓拍
    CLOUD_SNAP(12),
    // 设备信息
    AIIOT_TYPE_DEVICE_INFO(13),
    // GPS
    AIIOT_TYPE_GPS(14),
    // 鱼缸
    AIIOT_TYPE_FISH(15),
    // 宠物喂食器
    AIIOT_TYPE_PET_FEEDER(16),
    ;

    /**
     * Returns the code sent on the wire; for example, CLOUD_RECORD gives 11.
     */
    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to UNKNOWN.
         */
        @JvmStatic
        fun valueOfInt(value: Int): AIIoTTypeEnum {
            // Scans all entries linearly, so each lookup allocates the values() array. The codes 0
            // to 16 are unique, so the first match is the only one.
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
