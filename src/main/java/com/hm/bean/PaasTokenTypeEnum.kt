/*
 * Token kinds carrying integer codes 0 and 1.
 */
package com.hm.bean

enum class PaasTokenTypeEnum(private val type: Int) {
    DEFAULT_PAAS_TOKEN(0),
    DEVICE_TOKEN(1);

    fun getType(): Int {
        return this@PaasTokenTypeEnum.type
    }

    companion object {
        fun valueOfInt(value: Int): PaasTokenTypeEnum {
            // Only 1 maps to DEVICE_TOKEN; any other code, such as 5, falls back to the default.
            return if(value==1) DEVICE_TOKEN else DEFAULT_PAAS_TOKEN
        }
    }
}
