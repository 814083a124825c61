/*
 * Listener for the steps of adding a BLE device: connection, bind message sent, Wi-Fi data
 * written, status changes and errors, each with its BLEModel.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.BLEModel

interface BLENoSaasAddCallback {
    //发现新设备,连接成功
    fun onConnectDevice(model: BLEModel)
    // 绑定发送成功
    fun onSendMessageSuccess(model: BLEModel)
    // wifi 信息发送成功
    fun onWriteDataSuccess(model: BLEModel)
    // 设备回调状态变化
    fun onBleDeviceStatusChanged(model: BLEModel )
    //错误
    fun onError(model: BLEModel, errorMsg: String)
}
