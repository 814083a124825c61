package com.hm.utils

/**
 * 音频切片
 */
data class AudioSlice(
    // 音频开始位置，相对片开始位置
    var startPos: Long = 0,
    // 音频结束位置，相对片开始位置
    var endPos: Long = 0,
    // startPos从零点timestamp开始算起
    var recordMillsTime: Long = 0
)
