/*
 * Two picture type codes, with entry-to-code conversion only.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 直播截图类型
 */
enum class PictureTypeEnum(private var value: Int) {
    // 缩略图
    THUMBNAIL(0),
    // 原图
    ORIGINAL(1),
    ;

    fun intValue(): Int {
        return value
    }
}
