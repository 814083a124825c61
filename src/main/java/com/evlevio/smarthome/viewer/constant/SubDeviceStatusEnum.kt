/*
 * Converts NVR sub-device status between code and entry.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * NVR子设备状态，数值与DeviceStatusEnum的OFFLINE/ONLINE相同
 */
enum class SubDeviceStatusEnum(private var value: Int) {
    OFFLINE(0),
    ONLINE(1),
    ;

    fun intValue(): Int {
        return value
    }

    companion object {
        @JvmStatic
        fun valueOfInt(value: Int): SubDeviceStatusEnum {
            // Any code other than 1 gives OFFLINE, so a DeviceStatusEnum CANUSE value of 2 would
            // read as offline here.
            return if (value == ONLINE.intValue()) ONLINE else OFFLINE
        }
    }
}
