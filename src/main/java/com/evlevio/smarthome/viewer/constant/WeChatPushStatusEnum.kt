/*
 * Converts WeChat push status codes to entries and back; IWeChatCurStatusCallback receives the
 * entry already decoded.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 微信推送状态
 */
enum class WeChatPushStatusEnum(private var value: Int) {
    // 未绑定微信
    UNBIND(0),
    // 已绑定，推送开启
    OPEN(1),
    // 已绑定，推送关闭
    CLOSE(2),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * Any value not listed maps to UNBIND.
         */
        @JvmStatic
        fun valueOfInt(value: Int): WeChatPushStatusEnum {
            // For example, 2 gives CLOSE, while 3 gives UNBIND.
            return values().firstOrNull { it.value == value } ?: UNBIND
        }
    }
}
