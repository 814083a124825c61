/*
 * Holds the current water quality and temperature readings, both defaulting to zero.
 */
package com.hm.pass.bean

data class FishEnvInfo(
    var CurWaterQuality: Int = 0, //当前水质
    var CurWaterTemperature: Double = 0.0,// 当前水温
)
