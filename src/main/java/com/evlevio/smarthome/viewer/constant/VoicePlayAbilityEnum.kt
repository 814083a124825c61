/*
 * Converts the audio playback ability flag between code and entry.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 音频播放能力
 */
enum class VoicePlayAbilityEnum(private var value: Int) {
    NOT_SUPPORT(0),
    // 支持从第一项开始顺序播放
    SUPPORT(1),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        @JvmStatic
        fun valueOfInt(value: Int): VoicePlayAbilityEnum {
            // Only 1 means SUPPORT; 0, 2 or any other code gives NOT_SUPPORT.
            return if (value == SUPPORT.intValue()) SUPPORT else NOT_SUPPORT
        }
    }
}
