/*
 * Holds a detect-area status, defaulting to "1", and an area list that Gson reads and writes under
 * the key DetectAreaList.
 */
package com.hm.pass.bean

import com.google.gson.annotations.SerializedName

data class MotionBuss(
    var DetectAreaStatus: String = "1",
    @SerializedName("DetectAreaList") var detectAreaList: MutableList<DetectArea> = mutableListOf(),
)
