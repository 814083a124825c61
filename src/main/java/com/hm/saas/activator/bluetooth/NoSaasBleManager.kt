/*
 * Drives one Bluetooth Wi-Fi provisioning at a time. startDiscoveryDevice fills the scanner's
 * model list, setInfoToConnect picks a model from that list by MAC and calls connect, and the
 * connect listener writes the data once the link is up. The caller follows progress through
 * onBleDeviceStatusChanged and the BLENoSaasAddCallback steps. currConnectModel is the shared
 * state: a failure or cancel clears it, which also disarms the retry. onDestroy ends the instance.
 */
package com.hm.saas.activator.bluetooth

import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleConnectListener
import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleWriteListener
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.callback.BLENoSaasAddCallback
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback
import com.evlevio.smarthome.viewer.constant.BleDeviceStatus
import com.evlevio.smarthome.viewer.util.BleUtils
import com.hm.utils.HmLogUtils

/**
 * 蓝牙配网管理器（无SaaS）
 *
 * The caller brings its own bind code: the manager only scans, connects one device at a time and
 * writes the Wi-Fi credentials plus that bind code. No bind code is requested and no group is
 * touched; binding is left to the device and the caller.
 */
class NoSaasBleManager private constructor() {

    /** 扫描器 */
    private val scanner = BleScanner()

    /** 连接管理器 */
    private val connector = BleConnector()

    /**
     * The model being configured; it is compared by identity (===) everywhere, not by MAC.
     */
    private var currConnectModel: BLEModel? = null
    /**
     * Replaced by each setInfoToConnect and cleared only in onDestroy, so it still gets status
     * events after a failure.
     */
    private var callback: BLENoSaasAddCallback? = null

    companion object {
        private const val TAG = "NoSaasBleManager"

        @Volatile
        private var instance: NoSaasBleManager? = null

        @JvmStatic
        fun getInstance(): NoSaasBleManager =
            instance ?: synchronized(this) {
                instance ?: NoSaasBleManager().also { instance = it }
            }
    }

    /** 初始化蓝牙适配器 */
    fun initBle(): Boolean = scanner.initBle()

    /** 开始搜索设备，scanTime 为秒 */
    fun startDiscoveryDevice(callback: ISearchBluetoothDeviceCallback?, scanTime: Int) {
        if (callback == null) {
            HmLogUtils.e(TAG, "startDiscoveryDevice-->callback == null")
            return
        }
        scanner.startDiscoveryDevice(callback, scanTime)
    }

    /** 停止搜索 */
    fun stopDiscoveryDevice() {
        scanner.stopDiscoveryDevice()
    }

    /**
     * Connects to the scanned device with this MAC and writes ssid, pwd and bindCode to it.
     * timeOutSec bounds the connection attempt. A MAC that was not found in the last scan is
     * only logged, since there is no model to report on.
     */
    fun setInfoToConnect(
        macAddress: String?,
        bindCode: String?,
        ssid: String?,
        pwd: String?,
        timeOutSec: Int,
        callback: BLENoSaasAddCallback
    ) {
        val model = scanner.getModelByMacAddress(macAddress)
        if (model == null) {
            // The callback is not called in this case, so the caller gets no error event.
            HmLogUtils.e(TAG, "setInfoToConnect-->no scanned device for $macAddress")
            return
        }
        // One device at a time: a previous attempt is dropped first.
        currConnectModel?.let { if (it !== model) cancelBleDeviceByModel(it.macAddress) }
        // Set before connect so that even the first READY_CONNECT_BLE status reaches the new
        // callback.
        this.callback = callback
        currConnectModel = model
        // Stored on the model because the write, including one made during a retry, reads
        // model.bindCode; a null bind code becomes empty.
        model.bindCode = bindCode ?: ""
        connector.connectCount = 0
        connector.removeAllCallbacks()
        // The connector retries an unrequested disconnect itself (up to three times, counted in
        // connectCount); a retry reconnects the same model with the same data.
        connector.retryCallback = Runnable {
            // The identity check stops a retry from reconnecting a device that has since been
            // cancelled, has failed or has been replaced.
            if (currConnectModel === model) {
                connect(model, ssid, pwd, timeOutSec)
            }
        }
        connect(model, ssid, pwd, timeOutSec)
    }

    private fun connect(model: BLEModel, ssid: String?, pwd: String?, timeOutSec: Int) {
        val isLT = model.isLongTong
        updateStatus(model, BleDeviceStatus.READY_CONNECT_BLE)
        // Both flags are reset so a retry starts like a first attempt and a later unrequested drop
        // can trigger another retry.
        connector.isConnecting = false
        connector.isDisConnect = false
        connector.connectBleDevice(
            ApplicationProxy.getApplication(),
            model.blueDevice,
            timeOutSec.toLong(),
            BleUtils.getServiceUuid(isLT),
            BleUtils.getNotifyUuid(isLT),
            BleUtils.getWriteUuid(isLT),
            isLT,
            object : OnBleConnectListener {
                override fun onConnectSuccess(status: Int) {
                    HmLogUtils.i(TAG, "onConnectSuccess status:$status")
                    // The status is set first, then the callback runs, so the caller sees
                    // CONNECTED_BLE before onConnectDevice.
                    updateStatus(model, BleDeviceStatus.CONNECTED_BLE)
                    this@NoSaasBleManager.callback?.onConnectDevice(model)
                    connector.sendMessage(
                        BleUtils.getBleWriteData(ssid ?: "", pwd ?: "", model.bindCode, isLT),
                        object : OnBleWriteListener {
                            override fun onSuccess() {
                                // The device drops the link once it has the data, which is
                                // then not a case for a retry.
                                connector.isDisConnect = true
                                HmLogUtils.i(TAG, "set WiFi bindCode done")
                                // SEND_DATA_SUCCESS and WRITE_DATA_SUCCESS are emitted back to
                                // back, each with its own callback, so a listener sees two status
                                // changes for one write.
                                updateStatus(model, BleDeviceStatus.SEND_DATA_SUCCESS)
                                this@NoSaasBleManager.callback?.onSendMessageSuccess(model)
                                updateStatus(model, BleDeviceStatus.WRITE_DATA_SUCCESS)
                                // currConnectModel is not cleared on success, so the model stays
                                // current until a cancel, a failure or onDestroy.
                                this@NoSaasBleManager.callback?.onWriteDataSuccess(model)
                            }

                            override fun onTimeout() {
                                HmLogUtils.e(TAG, "set WiFi bindCode timeout")
                                onAddFail(model, "set data timeout")
                            }
                        },
                        isLT
                    )
                }

                override fun onConnectFailure(msg: String, status: Int) {
                    HmLogUtils.i(TAG, "onConnectFailure status:$status msg:$msg")
                    onAddFail(model, "onConnectFailure")
                }

                override fun onWifiError(errCode: Int) {
                    HmLogUtils.i(TAG, "onWifiError errCode:$errCode")
                    onAddFail(model, "onWifiError")
                }

                override fun onDisConnectSuccess(status: Int) {
                    HmLogUtils.i(TAG, "onDisConnectSuccess status:$status")
                    // A drop only marks DISCONNECT; it neither fails the add nor clears
                    // currConnectModel, and any reconnect is left to the connector's retry.
                    updateStatus(model, BleDeviceStatus.DISCONNECT)
                }
            }
        )
    }

    /**
     * Marks the model NO_ADD; if it is the one being configured, its connection is closed.
     */
    fun cancelBleDeviceByModel(macAddress: String?) {
        HmLogUtils.i(TAG, "cancelBleDeviceByModel macAddress：$macAddress")
        val model = scanner.getModelByMacAddress(macAddress) ?: return
        model.status = BleDeviceStatus.NO_ADD
        // Other scanned models only get the NO_ADD mark; the link is touched only for the current
        // model.
        if (currConnectModel === model) {
            // Cleared before disconnecting so the retry Runnable's identity check fails and no
            // reconnect follows.
            currConnectModel = null
            connector.isConnecting = false
            connector.disConnectDevice()
            connector.removeAllCallbacks()
        }
    }

    /** 获取当前连接的设备模型 */
    fun getCurrConnectModel(): BLEModel? = currConnectModel

    /** 销毁资源 */
    fun onDestroy() {
        HmLogUtils.i(TAG, "NoSaasBleManager onDestroy")
        callback = null
        currConnectModel = null
        connector.destroy()
        scanner.destroy()
        // The scanner and connector cannot be reused after destroy, so the next getInstance
        // builds a fresh manager.
        instance = null
    }

    private fun onAddFail(model: BLEModel, msg: String) {
        // The status is set before onError, so the caller reads ADD_FAIL on the model it receives.
        model.status = BleDeviceStatus.ADD_FAIL
        callback?.onError(model, msg)
        // A model that is no longer current gets only its status and error; any live connection
        // belongs to another device.
        if (currConnectModel === model) {
            currConnectModel = null
            connector.disConnectDevice()
            connector.removeAllCallbacks()
        }
    }

    private fun updateStatus(model: BLEModel, status: BleDeviceStatus) {
        model.status = status
        // Every status change made here is reported. onAddFail and cancelBleDeviceByModel set the
        // status directly, so their changes do not fire onBleDeviceStatusChanged.
        callback?.onBleDeviceStatusChanged(model)
    }
}
