/*
 * VIDEO_AUDIO's 3 equals VIDEO 1 OR AUDIO 2, so the flags combine bitwise.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 音视频标识，按位组合
 */
enum class AVFlagEnum(val type: Int) {
    VIDEO(1),
    AUDIO(2),
    VIDEO_AUDIO(3),
}
