/*
 * Media stream statuses, each carrying a numeric code; PLAY_ERROR uses 1999.
 */
package com.evlevio.smarthome.viewer.callback

enum class HMMediaStatus(val type: Int) {
    PLAY_END(1000),         // 播放结束
    TOKEN_INVALID(1001),    // TOKEN失效
    CONNECT_FAIL(1002),     // 连接失败
    EXCEED_LIMIT(1003),        // 超过推流限制
    PLAY_ERROR(1999),
}
