package com.hm.saas.bean

/**
 * 告警通知设置信息
 */
data class AlarmNoticeBean(
    /**
     * 告警通知开关
     */
    var openFlag: Int = 1,
    /**
     * 告警间隔
     */
    var interval: Int = 10 * 60,
    /**
     * 邮件告警开关
     */
    var emailFlag: Int = 0,
    /**
     * 生效时间段开始
     */
    var startTime: Int = 0,
    /**
     * 生效时间段结束
     */
    var endTime: Int = 24 * 60 * 60 - 1,
    /**
     * 生效周
     */
    var week: Int = 127,
    /**
     * 告警消息开关
     */
    var spanFlag: Int = 0
)
