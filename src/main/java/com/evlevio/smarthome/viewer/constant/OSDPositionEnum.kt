/*
 * On-screen text corner codes 0 to 3, with entry-to-code conversion only.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * OSD显示位置
 */
enum class OSDPositionEnum(private var value: Int) {
    LEFT_TOP(0),
    RIGHT_TOP(1),
    LEFT_BOTTOM(2),
    RIGHT_BOTTOM(3),
    ;

    fun intValue(): Int {
        return value
    }
}
