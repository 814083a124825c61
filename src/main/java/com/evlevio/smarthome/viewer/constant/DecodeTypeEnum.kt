/*
 * Decode modes whose ints are the values DecoderExt stores per device.
 */
package com.evlevio.smarthome.viewer.constant

enum class DecodeTypeEnum(private var value: Int) {
    HARD_GOOGLE(0), // 硬件谷歌解码器
    HARD_DEFAULT(1), // 硬件默认解码器
    SOFT_DECODE(2), // 软件解码
    ;

    fun intValue(): Int {
        return value
    }

    /**
     * Unknown codes fall back to HARD_GOOGLE, the same default that getDeviceDecodeType reads.
     */
    fun valueOfInt(value: Int): DecodeTypeEnum {
        when (value) {
            HARD_GOOGLE.intValue() -> return HARD_GOOGLE
            HARD_DEFAULT.intValue() -> return HARD_DEFAULT
            SOFT_DECODE.intValue() -> return SOFT_DECODE
        }
        return HARD_GOOGLE
    }
}
