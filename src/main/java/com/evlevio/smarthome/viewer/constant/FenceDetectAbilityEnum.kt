/*
 * Fence detection directions, where ENTER_AND_LEAVE 3 equals ENTER 1 OR LEAVE 2.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 电子围栏侦测方向
 */
enum class FenceDetectAbilityEnum(private var value: Int) {
    // 进入
    ENTER(1),
    // 离开
    LEAVE(2),
    // 进入和离开
    ENTER_AND_LEAVE(3),
    ;

    fun intValue(): Int {
        return value
    }
}
