/*
 * Holds the fixed policy ids used for schedules. The enum only maps names to ids and has no
 * reverse lookup, so ids that come back must be compared with intValue.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 默认策略id
 * The four fixed record ids run 1 to 4, card before cloud, so 1..4 is the fixed record range.
 * Custom card plans use 30..38 and custom cloud plans 41..49 (see DeviceTimingRecordHelper), with
 * the whole-week plans at 39 and 40. Cruise schedules start at 100, above every other time id.
 */
enum class DefaultPolicyIDEnum(private var value: Int) {
    // 卡录像定时策略
    CARD_RECORD_1(1),
    CARD_RECORD_2(2),
    // 云录像定时策略
    CLOUD_RECORD_3(3),
    CLOUD_RECORD_4(4),
    // 白光灯定时策略
    TIME_WHITE_LAMP_CTRL_1(11),
    TIME_WHITE_LAMP_CTRL_2(12),
    TIME_WHITE_LAMP_CTRL_3(13),
    /**
     * The white lamp ids 11 to 14 and the motion alarm id 20 fall between the fixed record ids and
     * the custom card range that starts at 30.
     */
    TIME_WHITE_LAMP_CTRL_4(14),
    // 移动侦测告警策略
    MOTION_ALARM(20),
    // 卡录像全周录像
    CARD_WHOLE_WEEK(39),
    // 云录像全周录像
    CLOUD_WHOLE_WEEK(40),
    // 智能巡航定时策略（起始id）
    TIME_INTELLIGENT_CRUISE(100),
    ;

    fun intValue(): Int {
        return value
    }
}
