/*
 * Tags an identifier as a bind code, device number or serial number using the values 1, 2 and 3.
 */
package com.hm.saas.constant

enum class IDTypeEnum(val type: Int) {
    /**
     * 绑定码
     */
    BIND_CODE(1),

    /**
     * 设备号
     */
    DEVICE_ID(2),

    /**
     * 序列号
     */
    LICENSE(3);

    companion object {
        fun valueOfInt(value: Int): IDTypeEnum {
            // Any value other than 1 or 2, including 0 or 7, decodes to LICENSE.
            return when (value) {
                1 -> BIND_CODE
                2 -> DEVICE_ID
                else -> LICENSE
            }
        }
    }
}
