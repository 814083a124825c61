/*
 * Converts device status codes 0 to 3 to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 设备状态
 * OFFLINE and ONLINE are the presence the server reports; CANUSE means the P2P link is up, and
 * SLEEP is an offline low-power device that can be woken.
 */
enum class DeviceStatusEnum(private var value: Int) {
    // 离线
    OFFLINE(0),
    // 在线
    ONLINE(1),
    // 可用（P2P已连接）
    CANUSE(2),
    // 休眠
    SLEEP(3),
    ;

    fun intValue(): Int {
        return value
    }

    /**
     * Returns the same code as intValue.
     */
    fun toInt(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to OFFLINE.
         */
        @JvmStatic
        fun valueOfInt(value: Int): DeviceStatusEnum {
            // OFFLINE is the fallback and is not matched explicitly, so a new status must be
            // listed here to be recognized.
            when (value) {
                ONLINE.intValue() -> return ONLINE
                CANUSE.intValue() -> return CANUSE
                SLEEP.intValue() -> return SLEEP
            }
            return OFFLINE
        }
    }
}
