/*
 * Converts low-power wake-up ability codes to entries and back.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 低功耗设备唤醒能力，按位组合：0不支持唤醒，1支持网络唤醒，2支持短信唤醒，3都支持
 */
enum class AwakeAbilityEnum(private var value: Int) {
    NOT_SUPPORT(0),
    // 网络唤醒
    REMOTE_AWAKE(1),
    // 短信唤醒
    LOCAL_AWAKE(2),
    // 都支持
    ALL_AWAKE(3),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to NOT_SUPPORT.
         */
        @JvmStatic
        fun valueOfInt(value: Int): AwakeAbilityEnum {
            // Each combination of the two bits has its own entry, so every value from 0 to 3
            // decodes exactly; 4 or more gives NOT_SUPPORT.
            return values().firstOrNull { it.value == value } ?: NOT_SUPPORT
        }
    }
}
