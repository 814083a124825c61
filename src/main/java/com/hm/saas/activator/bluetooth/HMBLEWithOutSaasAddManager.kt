/*
 * Implements IHMBLEWithOutSaasAddManager by forwarding every call to the NoSaasBleManager from
 * getInstance, adding no state or logic of its own.
 */
package com.hm.saas.activator.bluetooth

import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.callback.BLENoSaasAddCallback
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback

class HMBLEWithOutSaasAddManager : IHMBLEWithOutSaasAddManager {

    private val bleManager: NoSaasBleManager = NoSaasBleManager.getInstance()

    /**
     * Each construction calls initBle on that manager, and the result is discarded.
     */
    init {
        bleManager.initBle()
    }

    override fun searchBluetoothDevice(timeOutSec: Int, callback: ISearchBluetoothDeviceCallback?) {

        bleManager.startDiscoveryDevice(callback, timeOutSec)
    }

    override fun stopSearchDevice() {
        bleManager.stopDiscoveryDevice()
    }

    override fun setInfoToConnect(macAddress: String, bindCode: String, ssid: String, pwd: String,timeOutSec: Int,callback: BLENoSaasAddCallback) {
        bleManager.setInfoToConnect(macAddress, bindCode,ssid,pwd,timeOutSec,callback)

    }



    override fun cancelBleDeviceByModel(macAddress: String) {
        bleManager.cancelBleDeviceByModel(macAddress)
    }

    override fun getCurrAddingBLE(): BLEModel? {
        return bleManager.getCurrConnectModel()
    }

    /**
     * Teardown is delegated to the same manager object that other holders of getInstance share.
     */
    override fun destroy() {
        bleManager.onDestroy()

    }

}
