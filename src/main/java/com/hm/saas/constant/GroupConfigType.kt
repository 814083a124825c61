/*
 * Enumerates group configuration item kinds with single-bit values 1, 2, 4, 8 and 16, plus 0 for
 * UNKNOWN and 255 for ALL.
 */
package com.hm.saas.constant

/**
 * 群组配置项枚举
 */
enum class GroupConfigType(val type: Int) {
    UNKNOWN(0),
    /**
     * 设备
     */
    DEVICE(1),
    /**
     * 用户
     */
    USER(2),
    /**
     * 子群组
     */
    SONG_GROUP(4),
    /**
     * 角色
     */
    ROLE(8),
    /**
     * 群组信息
     */
    INFO(16),
    ALL(255);

    companion object {
        fun valueOfInt(value: Int): GroupConfigType {
            // Only the exact listed values match, so a sum of two values such as 3 (1 plus 2)
            // returns UNKNOWN rather than a combination.
            return when (value) {
                0 ->  UNKNOWN
                1 -> DEVICE
                2 -> USER
                4 -> SONG_GROUP
                8 -> ROLE
                16 -> INFO
                255 -> ALL
                else -> UNKNOWN
            }
        }
    }
}
