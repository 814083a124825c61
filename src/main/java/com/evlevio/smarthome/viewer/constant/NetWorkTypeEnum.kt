/*
 * Network type codes 0 to 4; only the entry-to-code direction is provided.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 网络类型
 */
enum class NetWorkTypeEnum(private var value: Int) {
    // 无网络
    NONET(0),
    WIFI(1),
    // 移动网络
    SIM(2),
    // 有线
    WIRED(3),
    // 设备热点
    AP(4),
    ;

    fun intValue(): Int {
        return value
    }
}
