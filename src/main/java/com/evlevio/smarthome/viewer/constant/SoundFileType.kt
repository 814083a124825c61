/*
 * Sound file purposes, and the JSON text that describes one of them to the server.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 自定义声音文件用途，上传时以JSON描述（soundDescInfo）带给服务器
 */
enum class SoundFileType(private var value: Int) {
    // 报警音
    ALARM(0),
    // 铃声
    RING(1),
    // 提示音
    PROMPT(2),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Returns the description JSON for the type with this value, e.g. 1 gives
         * {"SoundType":1}. Any value not listed is described as ALARM.
         */
        @JvmStatic
        fun getSoundFileTypeByJsonString(value: Int): String {
            // The type is looked up again instead of writing value directly, so an unknown value
            // such as 5 is written as 0.
            val type = values().firstOrNull { it.value == value } ?: ALARM
            return "{\"SoundType\":${type.intValue()}}"
        }
    }
}
