/*
 * Card image type codes; EVENT 1 is the only entry.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 卡内图片类型
 */
enum class SnapTypeEnum(private var value: Int) {
    // 事件抓拍
    EVENT(1),
    ;

    fun intValue(): Int {
        return value
    }
}
