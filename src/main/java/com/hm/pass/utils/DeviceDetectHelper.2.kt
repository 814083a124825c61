package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.hm.bean.AlarmTimeDuration

/**
 * 格式化开始时间为 HH:mm
 */
fun getFormattedStartTime(alarmTimeDuration: AlarmTimeDuration): String {
    val startTime = alarmTimeDuration.startTime
    val hours = startTime / 3600
    // Minute of the hour: for 3725 s, hours is 1 and minutes is 62 - 60 = 2, giving "01:02".
    val minutes = (startTime / 60) - hours * 60
    return String.format("%02d:%02d", hours, minutes)
}
/**
 * 格式化开始时间为 HH:mm (直接输入startTime参数)
 */
fun getFormattedStartTime(startTime: Int): String {
    val hours = startTime / 3600
    val minutes = (startTime / 60) - hours * 60
    return String.format("%02d:%02d", hours, minutes)
}

/**
 * 格式化结束时间为 HH:mm
 */
fun getFormattedEndTime(alarmTimeDuration: AlarmTimeDuration): String {
    val endTime = alarmTimeDuration.endTime
    // 86400 (end of day) is treated as 86399, so it shows "23:59" rather than "24:00"; other
    // values split the same way, e.g. 45000 gives "12:30".
    val hours = (if (86400 == endTime) endTime - 1 else endTime) / 3600
    val minutes = ((if (86400 == endTime) endTime - 1 else endTime) / 60) % 60
    return String.format("%02d:%02d", hours, minutes)
}

/**
 * 从TimePolicy创建AlarmTimeDuration对象
 * 
 * @param timePolicy TimePolicy对象
 * @return AlarmTimeDuration对象
 */
fun getAlarmTimeDuration(timePolicy: TimePolicyBean): AlarmTimeDuration {
    val startTime = timePolicy.startTime
    // An end time of 0 means the end of the day, stored as 86399.
    val endTime = if (timePolicy.endTime == 0) 86399 else timePolicy.endTime
    var weekFlag = timePolicy.weekFlag
    // A zero or out-of-range mask means every day, so the result always has at least one day set.
    if (weekFlag > 127 || weekFlag == 0) {
        weekFlag = 0x7F
    }
    
    // 创建AlarmTimeDuration对象
    return AlarmTimeDuration(startTime, endTime, weekFlag)
}

/**
 * 格式化报警时间段
 * 格式：HH:mm - HH:mm
 */
fun getFormattedAlarmPeriod(alarmTimeDuration: AlarmTimeDuration): String {
    val startTime = alarmTimeDuration.startTime
    val endTime = alarmTimeDuration.endTime
    
    val startHours = startTime / 3600
    val startMinutes = (startTime / 60) - startHours * 60
    // Same end-of-day rule as getFormattedEndTime: 0 to 86400 prints "00:00 - 23:59".
    val endHours = (if (86400 == endTime) endTime - 1 else endTime) / 3600
    val endMinutes = ((if (86400 == endTime) endTime - 1 else endTime) / 60) % 60
    
    val startTimeStr = String.format("%02d:%02d", startHours, startMinutes)
    val endTimeStr = String.format("%02d:%02d", endHours, endMinutes)
    
    return "$startTimeStr - $endTimeStr"
}

/**
 * 获取星期数组
 */
fun getWeekArray(alarmTimeDuration: AlarmTimeDuration): Array<Int> {
    val weekFlag = alarmTimeDuration.weekFlag
    val startTime = alarmTimeDuration.startTime
    val endTime = alarmTimeDuration.endTime
    
    val weekDays = mutableListOf<Int>()
    
    // weekFlag为0或0x7F时返回所有星期
    if (weekFlag == 0 || weekFlag == 0x7F) {
        // 检查是否是全时段
        if ((startTime == 0 && endTime == 86399) || (startTime == 0 && endTime == 86340)) {
            return arrayOf(1, 2, 3, 4, 5, 6, 7)
        } else {
            return arrayOf(1, 2, 3, 4, 5, 6, 7)
        }
    }
    
    // 解析每一位表示的星期
    if ((weekFlag and 1) > 0) weekDays.add(1)
    if ((weekFlag and 2) > 0) weekDays.add(2)
    if ((weekFlag and 4) > 0) weekDays.add(3)
    if ((weekFlag and 8) > 0) weekDays.add(4)
    if ((weekFlag and 16) > 0) weekDays.add(5)
    if ((weekFlag and 32) > 0) weekDays.add(6)
    if ((weekFlag and 64) > 0) weekDays.add(7)
    
    // 如果解析结果为空，使用默认全部星期
    if (weekDays.isEmpty()) {
        return arrayOf(1, 2, 3, 4, 5, 6, 7)
    }
    
    return weekDays.toTypedArray()
}

/**
 * 获取星期数组
 * @param weekFlag 星期标志位，每一位表示一天的选择状态
 * @return 选中的星期数组
 */
fun getWeekArray(weekFlag: Int): Array<Int> {
    val weekDays = mutableListOf<Int>()
    
    // weekFlag为0或0x7F时返回所有星期
    if (weekFlag == 0 || weekFlag == 0x7F) {
        return arrayOf(1, 2, 3, 4, 5, 6, 7)
    }
    
    // 解析每一位表示的星期
    if ((weekFlag and 1) > 0) weekDays.add(1)
    if ((weekFlag and 2) > 0) weekDays.add(2)
    if ((weekFlag and 4) > 0) weekDays.add(3)
    if ((weekFlag and 8) > 0) weekDays.add(4)
    if ((weekFlag and 16) > 0) weekDays.add(5)
    if ((weekFlag and 32) > 0) weekDays.add(6)
    if ((weekFlag and 64) > 0) weekDays.add(7)
    
    // 如果解析结果为空，使用默认全部星期
    if (weekDays.isEmpty()) {
        return arrayOf(1, 2, 3, 4, 5, 6, 7)
    }
    
    return weekDays.toTypedArray()
}
