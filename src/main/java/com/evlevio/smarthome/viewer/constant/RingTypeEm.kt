/*
 * Ring type codes; PROMPT_TONE 0 is the only entry.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 铃声类型
 */
enum class RingTypeEm(private var value: Int) {
    // 提示音
    PROMPT_TONE(0),
    ;

    fun intValue(): Int {
        return value
    }
}
