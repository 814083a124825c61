package com.hm.pass.bean

/**
 * 事件录制信息
 */
data class EventStoreInfo(
    var loopDays: Int = 0,       // 循环录制天数
    var pushInterval: Int = 0,     //推送信息间隔（秒）
    var pushFlag: Int = 0,         //是否推送 0:不推送 1:推送
    var smsFlag: Int = 0,          //是否发送短信 0:不发送 1:发送
    var startTime: Int = 0,        //开始时间 云端转化成设备时区的时间
    var endTime: Int = 0,         //结束时间
    var weekFlag: Int = 0         //从低到高位 周一到周日，1:有效
)
