/*
 * Passes every IHMBluetoothAddDev call unchanged to the BleManager fetched from
 * BleManager.getInstance(), and adds no state or checks of its own. Construction calls initBle
 * before any other method can run, and destroy hands teardown to onDestroy.
 */
package com.hm.saas.activator.bluetooth

import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback
import com.hm.saas.callback.ICountdownListener

/*
 * 功能描述：蓝牙配网实现类
 *
 */

class HMBluetoothAddDevImpl : IHMBluetoothAddDev {

    /**
     * Fetched once per instance, so all the flows below act on this same manager.
     */
    private var mbleManager: BleManager = BleManager.getInstance()
    private val TAG = "BluetoothNewAddDevImpl"

    init {
        mbleManager.initBle()
    }

    override fun searchBluetoothDevice(
        timeOutSec: Int,
        callback: ISearchBluetoothDeviceCallback
    ) {
        mbleManager.startDiscoveryDevice(callback, timeOutSec)
    }

    override fun stopSearchDevice() {
        mbleManager.stopDiscoveryDevice()
    }

    /**
     * Per the interface docs, this is called before connectBleDeviceByModel, so the manager holds
     * the credentials when the connection starts.
     */
    override fun setWifiParameters(ssid: String?, pwd: String?, callback: IAddDeviceCallback) {
        mbleManager.configWifiInfo(ssid, pwd, callback)
    }

    override fun connectBleDeviceByModel(
        macAddress: String?,
        timeOutSec: Int,
        callback: ICountdownListener?
    ) {
        mbleManager.connectBleDeviceByModel(macAddress, timeOutSec,callback)
    }

    override fun cancelBleDeviceByModel(macAddress: String?) {
        mbleManager.cancelBleDeviceByModel(macAddress)
    }

    /**
     * Returns whatever model the manager reports as connected, or null.
     */
    override fun getCurrAddingBLE(): BLEModel? {
        return mbleManager.getCurrConnectModel()
    }

    override fun addBluetoothDevice(
        macAddress: String?,
        ssid: String?,
        pwd: String?,
        timeOutSec: Int,
        callback: IAddDeviceCallback
    ) {
        mbleManager.addBluetoothDevice(macAddress, ssid, pwd, timeOutSec, callback)
    }

    override fun destroy() {
        mbleManager.onDestroy()
    }

}
