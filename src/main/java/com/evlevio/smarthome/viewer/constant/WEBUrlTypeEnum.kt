/*
 * Web page type codes 1 to 3, with entry-to-code conversion only.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 通用网页类型
 */
enum class WEBUrlTypeEnum(private var value: Int) {
    // 用户协议
    USER_AGREEMENT(1),
    // 隐私政策
    PRIVACY_POLICY(2),
    // 帮助
    HELP(3),
    ;

    fun intValue(): Int {
        return value
    }
}
