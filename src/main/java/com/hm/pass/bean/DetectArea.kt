package com.hm.pass.bean

/**
 * Neither the 12-point limit nor point order is checked here.
 */
data class DetectArea(
    var RegionID: String = "1",//当前回复使用的ID从1开始
    var RegionPoints: MutableList<DetectPoint> = ArrayList<DetectPoint>()
            //最多12个无需闭合,从左往右从上到下顺时针转一圈
)
