package com.hm.video.playerv2.renderer

/**
 * 录制配置类
 */
data class RecordConfig(
    val width: Int,                              // 视频宽度
    val height: Int,                             // 视频高度
    val frameRate: Int = 15,                     // 输出帧率
    val bitRate: Int = 4_000_000,                // 比特率
    val outputPath: String,                      // 输出文件路径
    val enableInterpolation: Boolean = false     // 是否启用帧插值
)
