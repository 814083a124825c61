/*
 * Does not extend IBaseCallback, so the ErrorEnum code is its only status; the list is passed as a
 * MutableList.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.constant.ErrorEnum

/**
 * Devices found by a Bluetooth scan so far; code is SUCCESS for a new find and TIME_OUT when the
 * scan ends.
 */
interface ISearchBluetoothDeviceCallback {
    fun onSearchResult(code: ErrorEnum, deviceList: MutableList<BLEModel>)
}
