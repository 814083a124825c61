/*
 * Callback for QR search results. deviceId and groupId are nullable, so implementations must
 * handle a missing value.
 */
package com.evlevio.smarthome.viewer.old.callback

/**
 * A device found by the QR search, identified by the search's magic number, with the group it
 * joined.
 */
interface IQRDeviceListener {
    fun onSearchQRDevice(magicNum: Int, deviceId: String?, groupId: String?, errCode: Int)
}
