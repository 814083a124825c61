/*
 * Holds one device's fish-detection settings as a Gson-mapped record, each property bound to a
 * capitalized JSON key by @SerializedName. Every parameter has a default, so Kotlin also generates
 * a no-argument constructor for it. The status flags are Ints, except detectAreaStatus, which is a
 * String defaulting to "0".
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.google.gson.annotations.SerializedName
import com.hm.pass.bean.DetectArea

/**
 * feedSchedule is a MutableList that can be edited in place, while detectAreaList is a read-only
 * List that must be reassigned to change.
 */
data class FishDetectBuss(
        @SerializedName("FishStatus")
        var fishStatus: Int = 0, //鱼识别
        @SerializedName("HighlightStatus")
        var highlightStatus: Int = 0, //鱼高亮(检测框)
        @SerializedName("WaterTemperatureStatus")
        var waterTemperatureStatus: Int = 0, //水温
        @SerializedName("WaterQualityStatus")
        var waterQualityStatus: Int = 0, //水质
        @SerializedName("Sensitive")
        var sensitive: Int = Sensitivity.LOW.intValue(), //检测灵敏度
        @SerializedName("FishSpecies")
        var fishSpecies: Int = 0, //鱼类别
        @SerializedName("DefFishSpecies")
        var defFishSpecies: Int = 0, //默认鱼类别
        @SerializedName("MinWaterTemperature")
        var minWaterTemperature: Int = 0, //最低水温
        @SerializedName("MaxWaterTemperature")
        var maxWaterTemperature: Int = 0, //最高水温
        @SerializedName("ShowUnit")
        var showUnit: Int = 1, //水温单位
        @SerializedName("DetectAreaStatus")
        var detectAreaStatus: String = "0",
        @SerializedName("DetectAreaList")
        var detectAreaList: List<DetectArea> = ArrayList<DetectArea>(),//检测区域
        @SerializedName("FeedSchedule")
        var feedSchedule: MutableList<FeedTimeDuration> = ArrayList() //喂食计划
)
