package com.hm.pass.utils

/**
 * 各业务通知信息参数
 */
data class NotifyBusInfo(
    var EndTime: String = "86400",  // The default value is 86400
    var Interval: String = "1",  // The default value is 1
    var PushFlag: String = "7",  // The default value is 7 (binary: 111)
    var SMSFlag: String = "1",  // The default value is 1
    var StartTime: String = "0",
    var Week: String = "127" // The default value is 127
)
