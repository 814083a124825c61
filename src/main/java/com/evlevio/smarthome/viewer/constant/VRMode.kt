/*
 * Panorama projection codes 0 to 2, with entry-to-code conversion only.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 全景画面投影方式
 */
enum class VRMode(private var value: Int) {
    // 原始画面
    ORIGINAL(0),
    // 柱面展开
    CYLINDER(1),
    // 球面
    SPHERE(2),
    ;

    fun intValue(): Int {
        return value
    }
}
