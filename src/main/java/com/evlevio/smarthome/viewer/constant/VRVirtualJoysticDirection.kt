/*
 * Joystick direction codes; unlike PTZCtrlTypeEnum, 0 here means STOP.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 全景画面虚拟摇杆方向，数值与Flutter端方向码相同：0停止 1上 2下 3左 4右
 */
enum class VRVirtualJoysticDirection(private var value: Int) {
    STOP(0),
    UP(1),
    DOWN(2),
    LEFT(3),
    RIGHT(4),
    ;

    fun intValue(): Int {
        return value
    }
}
