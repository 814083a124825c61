/*
 * Maps the server's Int link state to two enum values; intValue and valueOfInt round trip 0 and 1,
 * so valueOfInt(1) is CONNECTED.
 */
package com.hm.saas.constant

/**
 * 与服务器的连接状态
 */
enum class ServerStatusEnum(private val value: Int) {
    // 未连接
    DISCONNECTED(0),
    // 已连接
    CONNECTED(1);

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value other than CONNECTED's maps to DISCONNECTED.
         */
        @JvmStatic
        fun valueOfInt(value: Int): ServerStatusEnum {
            return if (value == CONNECTED.intValue()) CONNECTED else DISCONNECTED
        }
    }
}
