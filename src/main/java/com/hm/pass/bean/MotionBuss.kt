package com.hm.pass.bean

/**
 * The status defaults to the string "1", not an Int; each instance gets a fresh list.
 */
data class MotionBuss(
    var DetectAreaStatus: String = "1",
    var DetectAreaList: MutableList<DetectArea> = mutableListOf(),
)
