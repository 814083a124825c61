/*
 * Describes one detection region as an ID and its points, with Gson mapping them to capitalized
 * keys.
 */
package com.hm.pass.bean

import com.google.gson.annotations.SerializedName

data class DetectArea(
    @SerializedName("RegionID")
    var regionID: String = "1",//当前回复使用的ID从1开始
    @SerializedName("RegionPoints")
    var regionPoints: MutableList<DetectPoint> = ArrayList<DetectPoint>()
            //最多12个无需闭合,从左往右从上到下顺时针转一圈
)
