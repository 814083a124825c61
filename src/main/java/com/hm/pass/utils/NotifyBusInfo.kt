package com.hm.pass.utils

import com.google.gson.annotations.SerializedName

/**
 * 各业务通知信息参数
 */
data class NotifyBusInfo(
    @SerializedName("EndTime")
    var endTime: String = "86400",  // The default value is 86400
    @SerializedName("Interval")
    var interval: String = "1",  // The default value is 1
    @SerializedName("PushFlag")
    var pushFlag: String = "7",  // The default value is 7 (binary: 111)
    @SerializedName("SMSFlag")
    var smsFlag: String = "1",  // The default value is 1
    @SerializedName("StartTime")
    var startTime: String = "0",
    @SerializedName("Week")
    var week: String = "127" // The default value is 127
)
