package com.hm.pass.utils

import com.evlevio.smarthome.viewer.constant.SensitivityFiveRange
import com.hm.bean.AlarmTimeDuration
import com.hm.pass.bean.DetectArea

/**
 * Field names mirror the device's PIR detection JSON keys. Sensitive defaults to LOW and
 * DetectAreaStatus is a string.
 */
data class PirDetectBuss(
    var Status          : Int = 0,
    var Sensitive       : Int = SensitivityFiveRange.LOW.intValue(),    //灵敏度
    var Trace       : Int = 0,  // 跟踪
    var Interval        : Int = 0,
    var ReletEvent  : MutableList<ReletEvent> = mutableListOf(),       //支持的联动事件
    var Schedule        : MutableList<AlarmTimeDuration> = mutableListOf(),
    var DetectAreaStatus: String = "0",
    var DetectAreaList  : MutableList<DetectArea> = mutableListOf()
)
