/*
 * Converts account type codes to entries and back, with UNKNOWN covering 0 and any code it does
 * not recognize.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 账号类型
 */
enum class AccountTypeEnum(private var value: Int) {
    UNKNOWN(0),
    // 邮箱
    EMAIL(1),
    // 手机号
    PHONE(2),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to UNKNOWN.
         */
        @JvmStatic
        fun valueOfInt(value: Int): AccountTypeEnum {
            // This is an explicit when over the known codes. An entry added later must also be
            // listed here, or it decodes as UNKNOWN.
            when (value) {
                EMAIL.intValue() -> return EMAIL
                PHONE.intValue() -> return PHONE
            }
            return UNKNOWN
        }
    }
}
