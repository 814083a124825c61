/*
 * Declares a BLE provisioning flow that sends a bind code with Wi-Fi credentials: search,
 * optionally stop, push the info to one device by MAC, cancel it, read the current device and tear
 * down.
 */
package com.hm.saas.activator.bluetooth

import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.callback.BLENoSaasAddCallback
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback

//定义蓝牙配网整个流程
interface IHMBLEWithOutSaasAddManager {

    //搜索蓝牙
    fun searchBluetoothDevice(timeOutSec: Int, callback: ISearchBluetoothDeviceCallback?)

    fun stopSearchDevice()

    //向设备下发绑定码和Wi-Fi账号密码
    fun setInfoToConnect(
        macAddress: String,
        bindCode: String,
        ssid: String,
        pwd: String,
        timeOutSec: Int,
        callback: BLENoSaasAddCallback
    )

    fun cancelBleDeviceByModel(macAddress: String)

    fun getCurrAddingBLE(): BLEModel?

    fun destroy()
}
