/*
 * Holds a detection configuration that Gson maps from capitalized JSON keys onto these properties.
 * Every parameter has a default, so Kotlin generates a no-argument constructor and missing keys
 * keep these values.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.constant.SensitivityFiveRange
import com.google.gson.annotations.SerializedName
import com.hm.bean.AlarmTimeDuration
import com.hm.pass.bean.DetectArea

data class PirDetectBuss(
    @SerializedName("Status")
    var status          : Int = 0,
    @SerializedName("Sensitive")
    var sensitive       : Int = SensitivityFiveRange.LOW.intValue(),    //灵敏度
    @SerializedName("Trace")
    var trace       : Int = 0,  // 跟踪
    @SerializedName("Interval")
    var interval        : Int = 0,
    @SerializedName("ReletEvent")
    var reletEvent  : MutableList<ReletEvent> = mutableListOf(),       //支持的联动事件
    @SerializedName("Schedule")
    var schedule        : MutableList<AlarmTimeDuration> = mutableListOf(),
    @SerializedName("DetectAreaStatus")
    var detectAreaStatus: String = "0",
    @SerializedName("DetectAreaList")
    var detectAreaList  : MutableList<DetectArea> = mutableListOf()
)
