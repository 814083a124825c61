package com.evlevio.smarthome.viewer.glide.preset

/**
 * 定义预置点Model层
 */
data class HMPresetImageModel(
    var deviceId: String = "",
    var presetFileId: String = ""
)
