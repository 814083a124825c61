package com.hm.saas.activator.bluetooth

import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback
import com.hm.saas.callback.ICountdownListener

/**
 * Current flow is searchBluetoothDevice, then setWifiParameters, then connectBleDeviceByModel. The
 * deprecated addBluetoothDevice takes the Wi-Fi values and the connect step in one call.
 */
interface IHMBluetoothAddDev {
    /**
     * function_描述 添加蓝牙设备，步骤为：
     * 1.searchBluetoothDevice 搜索蓝牙设备
     * 2.setWifiParameters 配置Wi-Fi 账号、密码
     * 3.connectBleDeviceByModel 连接设备,此方法是bluetoothNewAddDevImpl 实现话的关键节点
     * @param macAddress 设备的mac地址
     * @param ssid Wi-Fi 账号
     * @param pwd Wi-Fi 密码
     * @param timeOutSec 超时时间
     * @param callback 监听
     */
    @Deprecated("此方法已被弃用,请使用 setWifiParameters + connectBleDeviceByModel")
    fun addBluetoothDevice(
        macAddress: String?,
        ssid: String?,
        pwd: String?,
        timeOutSec: Int,
        callback: IAddDeviceCallback
    )


    /**
     * function_描述 搜索蓝牙设备
     *
     * @param callback 用于数据得返回
     */
    fun searchBluetoothDevice(timeOutSec: Int, callback: ISearchBluetoothDeviceCallback)

    fun stopSearchDevice()


    /**
     * function_描述 设置要配置的Wi-Fi 账号密码
     *
     * @param ssid 设置要配置的Wi-Fi 账号
     * @param pwd  Wi-Fi 密码
     */
    fun setWifiParameters(ssid: String?, pwd: String?, callback: IAddDeviceCallback)


    /**
     * function_描述 连接设备
     *
     * @param macAddress 设备的mac地址
     * @param timeOutSec 超时时间
     * @param callback 监听
     */
    fun connectBleDeviceByModel(macAddress: String?, timeOutSec: Int,callback:ICountdownListener?)

    /**
     * The MAC address is nullable here but non-null in IHMBLEWithOutSaasAddManager.
     */
    fun cancelBleDeviceByModel(macAddress: String?)

    /**
     * HMBluetoothAddDevImpl returns the manager's current connect model.
     */
    fun getCurrAddingBLE(): BLEModel?

    fun destroy()

}
