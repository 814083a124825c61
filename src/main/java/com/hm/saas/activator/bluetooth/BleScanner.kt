/*
 * Scans for BLE devices with the platform LE scanner, keeps only devices whose name starts with
 * "Care" or whose parsed company is "HM", and turns each accepted advertisement into a BLEModel.
 * New devices are added to one shared list, and the search callback gets the whole list each time
 * one is added. A Main-thread coroutine ends the scan after scanTime seconds and reports TIME_OUT.
 * initBle must succeed first, or starting and stopping only log and return. After destroy the
 * coroutine scope is cancelled, so timeout tasks launched later do not run.
 */
package com.hm.saas.activator.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.text.TextUtils

import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback
import com.evlevio.smarthome.viewer.constant.BleDeviceStatus
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.util.BleUtils
import com.evlevio.smarthome.viewer.util.ScanRecordUtil
import com.hm.utils.HmLogUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 蓝牙扫描器
 *
 * 只负责扫描相关功能：初始化适配器、开始/停止扫描、设备发现与过滤、模型匹配查询。
 */
class BleScanner {

    companion object {
        private const val TAG = "BleScanner"
    }

    /** 协程作用域，统一管理所有协程 */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** 蓝牙管理器 */
    private var bleManager: BluetoothManager? = null

    /** 蓝牙适配器 */
    private var bleAdapter: BluetoothAdapter? = null

    /** BLE 扫描器 */
    private var bleLeScanner: BluetoothLeScanner? = null

    /** 扫描超时协程任务 */
    private var scanTimeoutJob: Job? = null

    /** 搜索回调监听 */
    internal var searchCallback: ISearchBluetoothDeviceCallback? = null

    /** 扫描到的蓝牙设备列表 */
    internal val bluetoothDeviceList: MutableList<BLEModel> = mutableListOf()

    /** 获取已扫描到的蓝牙设备列表 */
    fun getBluetoothDeviceList(): List<BLEModel> = bluetoothDeviceList

    /**
     * 初始化蓝牙适配器
     *
     * @return true 表示适配器可用，false 表示不可用
     */
    fun initBle(): Boolean {
        // The safe cast turns a missing or unexpected service into a plain false return, and the
        // fields keep their earlier values.
        val bleManager = ApplicationProxy.getApplication()
            .getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            ?: return false

        this.bleManager = bleManager
        this.bleAdapter = bleManager.adapter
        // The LE scanner can be null even when the adapter exists; startDiscoveryDevice checks for
        // this separately.
        this.bleLeScanner = bleAdapter?.bluetoothLeScanner

        if (bleAdapter != null) {
            HmLogUtils.i(TAG, "support bluetooth 4.0")
        }
        // True only reflects the adapter; the LE scanner may still be null.
        return bleAdapter != null
    }

    /** 判断蓝牙是否已开启 */
    fun isEnable(): Boolean = bleAdapter?.isEnabled == true

    /** 判断是否正在扫描 */
    fun isDiscovery(): Boolean = bleAdapter?.isDiscovering == true

    /**
     * 开始搜索设备
     *
     * @param deviceSearchListener 搜索结果回调
     * @param scanTime 扫描时长（秒），超时后自动停止并回调 TIME_OUT
     */
    fun startDiscoveryDevice(deviceSearchListener: ISearchBluetoothDeviceCallback, scanTime: Int) {
        // The list is cleared before any check, so even a start that fails leaves MAC and bindCode
        // lookups returning null.
        bluetoothDeviceList.clear()

        if (bleAdapter == null) {
            HmLogUtils.e(TAG, "startDiscoveryDevice-->bluetooth4Adapter == null")
            return
        }

        // The callback is stored before the scanner check, so it is kept even when no scan starts.
        searchCallback = deviceSearchListener
        HmLogUtils.i(TAG, "start scan ble device")

        val scanner = bleLeScanner
        if (scanner == null) {
            HmLogUtils.e(TAG, "startDiscoveryDevice-->bluetoothLeScanner == null")
            return
        }

        // If startScan throws, the method returns before the timeout job is scheduled, so no
        // TIME_OUT result is delivered.
        try {
            scanner.startScan(bleScanCallback)
        } catch (e: IllegalStateException) {
            HmLogUtils.e(TAG, "startScan failed: ${e.message}")
            return
        }

        // 超时自动停止
        scanTimeoutJob?.cancel()
        // For example, scanTime 10 waits 10000 ms, then reports TIME_OUT with the devices found so
        // far and stops the scan; the earlier job is cancelled first so a restart drops its stale
        // timeout.
        scanTimeoutJob = scope.launch {
            delay(scanTime * 1000L)
            searchCallback?.onSearchResult(ErrorEnum.TIME_OUT, bluetoothDeviceList)
            stopDiscoveryDevice()
        }
    }

    /** 停止搜索设备 */
    fun stopDiscoveryDevice() {
        // Cancelling here means a manual stop suppresses the pending TIME_OUT callback. When the
        // timeout job itself calls this, it cancels its own job, but nothing suspends afterwards,
        // so the scan still stops.
        scanTimeoutJob?.cancel()
        scanTimeoutJob = null

        if (bleAdapter == null) {
            HmLogUtils.e(TAG, "stopDiscoveryDevice-->bluetooth4Adapter == null")
            return
        }

        HmLogUtils.i(TAG, "stop scan ble device")

        try {
            // stopScan must get the same callback object that startScan used, which is why
            // bleScanCallback is a single field.
            bleLeScanner?.stopScan(bleScanCallback)
        } catch (e: IllegalStateException) {
            HmLogUtils.e(TAG, "stopScan failed: ${e.message}")
        }
    }

    /**
     * 通过 MAC 地址获取设备模型
     *
     * @param macAddress MAC 地址
     * @return 匹配的设备模型，无则返回 null
     */
    fun getModelByMacAddress(macAddress: String?): BLEModel? =
        bluetoothDeviceList.find { TextUtils.equals(it.macAddress, macAddress) }

    /**
     * 通过 bindCode 获取设备模型
     *
     * @param bindCode 绑定码
     * @return 匹配的设备模型，无则返回 null
     */
    fun getModelByBindCode(bindCode: String?): BLEModel? =
        bluetoothDeviceList.find { TextUtils.equals(it.bindCode, bindCode) }

    /**
     * 是否属于本公司设备（龙通/普通）过滤逻辑
     *
     * @param bluetoothDevice 蓝牙设备
     * @param rssi 信号强度
     * @param scanRecord 广播数据
     */
    private fun filterBle(bluetoothDevice: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        // Advertisements that cannot be parsed are ignored.
        val scanRecordUtil = ScanRecordUtil.parseFromBytes(scanRecord) ?: return

        val deviceName: String = bluetoothDevice.name ?: ""
        val isLongTong = deviceName.isNotEmpty() && deviceName.startsWith("Care")
        val isSuperBase = "HM" == scanRecordUtil.company

        // Devices matching neither the "Care" name prefix nor the "HM" company are dropped here.
        if (!isLongTong && !isSuperBase) return

        var isFiltered = false
        var macAddress = ""
        var devicesName: String? = ApplicationProxy.getApplication().getString(R.string.unknown_label)
        var blueToothName = deviceName

        // A device is kept only if some entry sets isFiltered, so a device with no broadcast
        // entries is dropped, even one named "Care…".
        for (broadcastDetails in scanRecordUtil.bluetoothBroadcastDetailss) {
            macAddress = bluetoothDevice.address
            // For "Care" devices this first branch matches every entry, so the name and type-22
            // branches never run and devicesName stays the unknown label.
            if ((broadcastDetails.type == 2 && "010A" == broadcastDetails.data) || isLongTong) {
                isFiltered = true
            } else if (blueToothName.isEmpty() && broadcastDetails.type == 9) {
                val data = broadcastDetails.data
                if (data != null && data.isNotEmpty()) {
                    blueToothName = data
                }
            } else if (broadcastDetails.type == 22) {
                devicesName = broadcastDetails.data
            }
        }

        if (!isFiltered) return

        // Accepted devices with no usable name get the fallback "BT_NewDevice".
        if (blueToothName.isEmpty()) blueToothName = "BT_NewDevice"

        // The service UUID is picked from the advertised-name check, not from the final
        // blueToothName.
        val bleModel = BLEModel(
            blueToothName,
            macAddress,
            BleUtils.getServiceUuid(isLongTong),
            devicesName,
            BleDeviceStatus.NO_ADD
        )
        // This checks the final name, so a name taken from a type-9 entry that starts with "Care"
        // also sets the flag.
        if (blueToothName.startsWith("Care")) {
            bleModel.isLongTong = true
        }
        bleModel.blueDevice = bluetoothDevice

        // 未匹配则为新设备，已存在则刷新蓝牙设备名称
        val index = bluetoothDeviceList.indexOf(bleModel)
        // The match uses BLEModel's equals. A new device is appended and reported; a repeat only
        // updates the stored name and triggers no callback.
        if (index < 0) {
            bluetoothDeviceList.add(bleModel)
            HmLogUtils.i(TAG, "broadcastDetails:listSize:${bluetoothDeviceList.size}")
            searchCallback?.onSearchResult(ErrorEnum.SUCCESS, bluetoothDeviceList)
        } else {
            bluetoothDeviceList[index].bluetoothDeviceName = bleModel.bluetoothDeviceName
        }
    }

    /** BLE 扫描回调 */
    private val bleScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Results without a device, scan record or record bytes are skipped before filtering.
            if (result.device != null && result.scanRecord != null && result.scanRecord!!.bytes != null) {
                filterBle(result.device, result.rssi, result.scanRecord!!.bytes)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            HmLogUtils.e(TAG, "onScanFailed errorCode: $errorCode")
            // A scan failure is reported with the TIME_OUT code together with the devices found so
            // far.
            searchCallback?.onSearchResult(ErrorEnum.TIME_OUT, bluetoothDeviceList)
        }
    }

    /** 销毁资源 */
    fun destroy() {
        // Scanning is stopped before the scope is cancelled, then the callback and list are
        // cleared so no stale results remain.
        stopDiscoveryDevice()
        scope.cancel()
        searchCallback = null
        bluetoothDeviceList.clear()
    }
}
