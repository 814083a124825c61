package com.hm.pass.utils

import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.hm.pass.bean.DetectArea

/**
 * Every field has a default, so a no-argument instance gets empty lists, LOW sensitivity stored as
 * its int, ShowUnit 1, and DetectAreaStatus as the string "0".
 */
data class FishDetectBuss(
        var FishStatus: Int = 0, //鱼识别
        var HighlightStatus: Int = 0, //鱼高亮(检测框)
        var WaterTemperatureStatus: Int = 0, //水温
        var WaterQualityStatus: Int = 0, //水质
        var Sensitive: Int = Sensitivity.LOW.intValue(), //检测灵敏度
        var FishSpecies: Int = 0, //鱼类别
        var DefFishSpecies: Int = 0, //默认鱼类别
        var MinWaterTemperature: Int = 0, //最低水温
        var MaxWaterTemperature: Int = 0, //最高水温
        var ShowUnit: Int = 1, //水温单位
        var DetectAreaStatus: String = "0",
        var DetectAreaList: List<DetectArea> = ArrayList<DetectArea>(),//检测区域
        var FeedSchedule: List<FeedTimeDuration> = ArrayList() //喂食计划
)
