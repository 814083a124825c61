package com.hm.saas.activator.bluetooth

import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback
import com.hm.saas.callback.ICountdownListener
import com.hm.utils.HmLogUtils

/**
 * 蓝牙配网管理器 V2（门面）
 *
 * 内部委托给三个专职类：
 * - [BleScanner] - 扫描与设备过滤
 * - [BleConnector] - 连接、Service 发现、写入
 * - [BleDeviceActivator] - 编排配网流程 + 状态管理
 */
class BleManagerV2 private constructor() {

    /** 扫描器 */
    private val scanner = BleScanner()

    /** 连接管理器 */
    private val connector = BleConnector()

    /** 配网状态管理（构造时注入依赖） */
    private val activator = BleDeviceActivator(scanner, connector)

    companion object {
        private const val TAG = "BleManagerV2"

        // Volatile makes a manager built under the lock visible to threads taking the
        // unsynchronised fast path.
        @Volatile
        private var instance: BleManagerV2? = null

        @JvmStatic
        fun getInstance(): BleManagerV2 =
            instance ?: synchronized(this) {
                // Second check inside the lock stops two threads that both saw null from building
                // two managers.
                instance ?: BleManagerV2().also { instance = it }
            }
    }

    /** 初始化蓝牙适配器 */
    fun initBle(): Boolean = scanner.initBle()

    /** 开始搜索设备 */
    fun startDiscoveryDevice(callback: ISearchBluetoothDeviceCallback, scanTime: Int) {
        // scanTime is in seconds; the scanner turns it into milliseconds for its timeout.
        scanner.startDiscoveryDevice(callback, scanTime)
    }

    /** 停止搜索 */
    fun stopDiscoveryDevice() {
        scanner.stopDiscoveryDevice()
    }

    /**
     * 配置 WiFi 信息
     *
     * @param ssid WiFi 名称
     * @param pwd WiFi 密码
     * @param callback 配置结果回调
     */
    fun configWifiInfo(ssid: String?, pwd: String?, callback: IAddDeviceCallback) {
        activator.configWifiInfo(ssid, pwd, callback)
    }

    /**
     * 连接蓝牙设备并监听成功
     *
     * @param macAddress MAC 地址
     * @param timeOutSec 超时时间（秒）
     * @param callback 倒计时监听（可选）
     */
    fun connectBleDeviceByModel(macAddress: String?, timeOutSec: Int, callback: ICountdownListener?) {
        activator.connectBleDeviceByModel(macAddress, timeOutSec, callback)
    }

    /**
     * 取消蓝牙设备
     *
     * @param macAddress MAC 地址
     */
    fun cancelBleDeviceByModel(macAddress: String?) {
        activator.cancelBleDeviceByModel(macAddress)
    }

    /** 获取当前连接的设备模型 */
    fun getCurrConnectModel(): BLEModel? = activator.currConnectModel

    /**
     * 添加蓝牙设备（一站式）
     *
     * @param macAddress 蓝牙 MAC 地址
     * @param ssid WiFi 名称
     * @param pwd WiFi 密码
     * @param timeOutSec 超时时间（秒）
     * @param callback 配网结果回调
     * @deprecated 使用 [configWifiInfo] + [connectBleDeviceByModel] 替代
     */
    @Deprecated(
        message = "使用 configWifiInfo + connectBleDeviceByModel 替代",
        replaceWith = ReplaceWith("configWifiInfo(ssid, pwd, callback); connectBleDeviceByModel(macAddress, timeOutSec, null)")
    )
    fun addBluetoothDevice(macAddress: String?, ssid: String?, pwd: String?, timeOutSec: Int, callback: IAddDeviceCallback) {
        activator.addBluetoothDevice(macAddress, ssid, pwd, timeOutSec, callback)
    }

    /** 销毁资源 */
    fun onDestroy() {
        // The activator was built from the scanner and connector, so it is torn down while both
        // still exist.
        HmLogUtils.i(TAG, "BleManagerV2 onDestroy")
        // 按依赖顺序销毁：Activator 先，Connector 次，Scanner 最后
        activator.destroy()
        connector.destroy()
        // The singleton instance is released after this, so later calls get a fresh scanner and
        // connector.
        scanner.destroy()
        synchronized(BleManagerV2) {
            if (instance === this) instance = null
        }
    }
}
