/*
 * Runs BLE Wi-Fi provisioning for scanned devices, one device at a time. A bind code is fetched
 * from the SDK, the device is connected through the connector, and the SSID, password and bind
 * code are written to it. The cloud bind result then arrives through onBindDeviceResult, which is
 * registered with NativeInternal and is also fed by a polling query. A successful bind goes on to
 * family-group creation and adding the device to that group. Progress lives in the status field of
 * each BLEModel in the scanner's list, and currConnectModel marks the single device in progress.
 * configWifiInfo must run before connectBleDeviceByModel so the callback and listener are in
 * place.
 */
package com.hm.saas.activator.bluetooth

import android.bluetooth.BluetoothDevice

import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleConnectListener
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.BleDeviceStatus
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.util.BleUtils
import com.hm.HmSdk
import com.hm.saas.callback.IBindDeviceListener
import com.hm.saas.callback.ICountdownListener
import com.hm.saas.callback.ICreateGroupCallback
import com.hm.saas.callback.IGetBindCodeCallback
import com.hm.saas.callback.IQueryDeviceStatusListener
import com.hm.saas.constant.IDTypeEnum
import com.hm.utils.HmLogUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 蓝牙设备激活类
 * 负责BLE设备连接、注册激活的主业务流程
 */
class BleDeviceActivator(
    internal val scanner: BleScanner,
    private val connector: BleConnector
) : IBindDeviceListener {

    /**
     * Used both as the length of the countdown coroutine and as the connect timeout passed to the
     * connector.
     */
    private var timeOutSeconds: Long = 0L
    /**
     * At most one countdown runs at a time, because every start goes through cancelCountDown
     * first.
     */
    private var countdownJob: Job? = null
    private var countdownListener: ICountdownListener? = null

    /**
     * Countdown ticks and their callbacks run on the main thread. destroy cancels this scope, and
     * any launch on it afterwards yields a job that is cancelled at once.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * The device currently being provisioned, or null when idle. It is always compared by identity
     * (===), so a different BLEModel instance with the same MAC does not count as current.
     */
    var currConnectModel: BLEModel? = null
        private set

    /**
     * Kept until the next configWifiInfo or addBluetoothDevice call, and read only when the BLE
     * payload is built after a successful connect.
     */
    private var ssid = ""
    private var pwd = ""

    /**
     * While this is null, updateModelStatusByMacAddress leaves model statuses untouched and no
     * outcome is reported.
     */
    internal var mAddDeviceCallback: IAddDeviceCallback? = null


    /**
     * 添加蓝牙设备（旧版接口，建议使用新接口）
     */
    @Deprecated(
        message = "使用 configWifiInfo + connectBleDeviceByModel 替代",
        replaceWith = ReplaceWith("configWifiInfo(ssid, pwd, callback); connectBleDeviceByModel(macAddress, timeOutSec, null)")
    )
    /**
     * Goes straight to getBindCode for the given MAC without marking it READY_ADD or starting the
     * countdown. Only the connector's own timeout bounds this path, and no periodic status query
     * runs.
     */
    fun addBluetoothDevice(
        macAddress: String?,
        ssid: String?,
        pwd: String?,
        timeOutSeconds: Int,
        callback: IAddDeviceCallback
    ) {
        this.mAddDeviceCallback = callback
        this.ssid = ssid ?: ""
        this.pwd = pwd ?: ""
        this.timeOutSeconds = timeOutSeconds.toLong()

        // Clears callbacks left from an earlier device before this activator registers itself for
        // bind results.
        connector.removeAllCallbacks()
        NativeInternal.getInstance().addBindDeviceListener(this)
        currConnectModel = scanner.getModelByMacAddress(macAddress)
        getBindCode(macAddress = macAddress)
    }

    /**
     * 配置Wifi信息（新接口）
     */
    fun configWifiInfo(ssid: String?, pwd: String?, callback: IAddDeviceCallback) {
        this.mAddDeviceCallback = callback
        this.ssid = ssid ?: ""
        this.pwd = pwd ?: ""
        HmLogUtils.i(TAG, "configWifiInfo ssid：$ssid//timeOutSeconds:$timeOutSeconds")
        // Same preparation as the legacy path, minus picking a device. The connect step relies on
        // the callback set here for status reporting.
        connector.removeAllCallbacks()
        NativeInternal.getInstance().addBindDeviceListener(this)
    }

    /**
     * 按设备模型连接蓝牙（每次只能配一个设备）
     */
    fun connectBleDeviceByModel(macAddress: String?, timeOutSeconds: Int, countdownListener: ICountdownListener?) {
        // Resets the connector flags so a fresh attempt is not blocked by state from a previous
        // one.
        connector.isConnecting = false
        connector.isDisConnect = false
        this.timeOutSeconds = timeOutSeconds.toLong()
        this.countdownListener = countdownListener

        // Yields null for a MAC not in the scan list, in which case the internal call does
        // nothing.
        val currBleModel = scanner.getModelByMacAddress(macAddress)
        HmLogUtils.i(TAG, "connectBleDeviceByModel macAddress：$macAddress")
        connectBleDeviceByModelInternal(currBleModel)
    }

    /**
     * 取消蓝牙设备配网
     */
    fun cancelBleDeviceByModel(macAddress: String?) {
        // Setting NO_ADD keeps the device out of the READY_ADD queue scan. Teardown and advancing
        // to the next queued device happen only when the cancelled device is the current one.
        connector.isConnecting = false
        val m = scanner.getModelByMacAddress(macAddress)
        HmLogUtils.i(TAG, "cancelBleDeviceByModel macAddress：$macAddress")
        m?.let {
            it.status = BleDeviceStatus.NO_ADD
            if (currConnectModel === it) {
                currConnectModel = null
                connector.disConnectDevice()
                scanner.stopDiscoveryDevice()
                connector.removeAllCallbacks()
                checkNextConnectBle()
            }
        }
    }

    /**
     * 重试蓝牙设备连接
     */
    fun retryBleDeviceByModel(macAddress: String?) {
        // Reuses the bind code already stored on the model, so no new code is fetched, and the
        // running countdown continues. connectDevice immediately overwrites NO_ADD with
        // READY_CONNECT_BLE when a callback is set.
        connector.isConnecting = false
        val bluetoothDevice = scanner.getModelByMacAddress(macAddress)
        HmLogUtils.i(TAG, "retryBleDeviceByModel macAddress：$macAddress")
        bluetoothDevice?.let {
            it.status = BleDeviceStatus.NO_ADD
            if (currConnectModel === it) {
                connector.disConnectDevice()
                connector.removeTimeoutCallbacks()
                connectDevice(macAddress, it.bindCode)
            }
        }
    }

    /**
     * 销毁资源
     */
    fun destroy() {
        HmLogUtils.i(TAG, "BleDeviceActivator onDestroy")
        // Cancelling the scope stops the countdown, so no timeout error fires after destroy.
        scope.cancel()
        mAddDeviceCallback = null
        countdownListener = null
        NativeInternal.getInstance().removeBindDeviceListener(this)
        currConnectModel = null
    }

    /**
     * Reports CREATE_BIND_CODE first. The SDK answer then either starts the BLE connection or
     * marks the device ADD_FAIL.
     */
    private fun getBindCode(macAddress: String?) {
        updateModelStatusByMacAddress(macAddress, BleDeviceStatus.CREATE_BIND_CODE)
        HmSdk.getSdkInstance().newUserInfoManager().getDeviceBindCode(
            2,
            "",
            object : IGetBindCodeCallback {
                override fun onSuccess(bindCode: String) {
                    HmLogUtils.i(TAG, "getBindCode Success= bindCode:$bindCode")
                    connectDevice(macAddress, bindCode)
                }

                override fun onError(errorCode: Int) {
                    HmLogUtils.i(TAG, "getBindCode onError errorCode:$errorCode")
                    // The callback takes a non-null model, so a device no longer in the scan
                    // list gets no error report.
                    scanner.getModelByMacAddress(macAddress)?.let { model ->
                        mAddDeviceCallback?.onError(model, "on get bind code failure  errorCode:$errorCode")
                    }
                    // Marks the device ADD_FAIL and, if it is current, moves on to the next queued
                    // device.
                    onBleAddFail(macAddress)
                }
            }
        )
    }

    /**
     * Only the current model's BluetoothDevice is used, and only when its MAC equals the one
     * given. Any other MAC takes the failure branch below.
     */
    private fun connectDevice(macAddress: String?, bindCode: String?) {
        val bluetoothDevice: BluetoothDevice?
        val isLT: Boolean
        val currBleModel = currConnectModel

        if (currBleModel != null && !macAddress.isNullOrEmpty() && macAddress == currBleModel.macAddress) {
            bluetoothDevice = currBleModel.blueDevice
            isLT = currBleModel.isLongTong
        } else {
            bluetoothDevice = null
            isLT = false
        }

        // The bind code is stored before connecting so the polling query and getModelByBindCode in
        // onBindDeviceResult can find this device.
        updateModelStatusByMacAddress(macAddress, BleDeviceStatus.READY_CONNECT_BLE)
        setModelBindCode(macAddress, bindCode)

        if (bluetoothDevice != null) {
            // Gives the connector a way to restart the attempt. It always targets whatever model
            // is current when it runs, not necessarily the one this call started with.
            connector.retryCallback = Runnable {
                currConnectModel?.let { model ->
                    retryBleDeviceByModel(model.macAddress)
                }
            }
            // isLT selects the service, notify and write UUIDs here and the payload format below,
            // so both must agree for the device to accept the write.
            connector.connectBleDevice(
                ApplicationProxy.getApplication(),
                bluetoothDevice,
                timeOutSeconds,
                BleUtils.getServiceUuid(isLT),
                BleUtils.getNotifyUuid(isLT),
                BleUtils.getWriteUuid(isLT),
                isLT,
                object : OnBleConnectListener {
                    override fun onConnectSuccess(status: Int) {
                        updateModelStatusByMacAddress(macAddress, BleDeviceStatus.CONNECTED_BLE)
                        HmLogUtils.i(TAG, "onConnectSuccess= status:$status")

                        // The payload carries the stored SSID and password plus the bind code,
                        // with an empty string when the bind code is null. The write outcome goes
                        // to BleWriteListener with this activator and the MAC.
                        connector.sendMessage(
                            BleUtils.getBleWriteData(ssid, pwd, bindCode ?: "", isLT),
                            BleWriteListener(this@BleDeviceActivator, macAddress),
                            isLT
                        )
                    }

                    override fun onConnectFailure(msg: String, status: Int) {
                        HmLogUtils.i(TAG, "onConnectFailure= status:$status//msg:$msg")
                        scanner.getModelByMacAddress(macAddress)?.let { model ->
                            mAddDeviceCallback?.onError(model, "onConnectFailure")
                        }
                        onBleAddFail(macAddress)
                    }

                    override fun onWifiError(errCode: Int) {
                        HmLogUtils.i(TAG, "onWifiError errCode:$errCode")
                        scanner.getModelByMacAddress(macAddress)?.let { model ->
                            mAddDeviceCallback?.onError(model, "onWifiError")
                        }
                        onBleAddFail(macAddress)
                    }

                    // A disconnect only updates the status. It neither fails the device nor
                    // advances the queue.
                    override fun onDisConnectSuccess(status: Int) {
                        HmLogUtils.i(TAG, "onDisConnectSuccess= status:$status")
                        updateModelStatusByMacAddress(macAddress, BleDeviceStatus.DISCONNECT)
                    }
                }
            )
        } else {
            // Reached when there is no current model or the MAC does not match it; treated the
            // same as a connect failure.
            HmLogUtils.e(TAG, "connectBleDevice()-->bluetoothDevice == null")
            scanner.getModelByMacAddress(macAddress)?.let { model ->
                mAddDeviceCallback?.onError(model, "onConnectFailure")
            }
            onBleAddFail(macAddress)
        }
    }

    /**
     * When a model already has a deviceId and a final status, the earlier outcome is reported
     * again and the queue advances without reconnecting.
     */
    private fun connectBleDeviceByModelInternal(bleModel: BLEModel?) {
        bleModel?.let { model ->
            if (!model.deviceId.isNullOrEmpty()) {
                when (model.status) {
                    BleDeviceStatus.SUCCESS -> {
                        mAddDeviceCallback?.onAddDeviceSuccess(model, model.deviceId)
                        checkNextConnectBle()
                        return
                    }

                    BleDeviceStatus.ADD_BY_SELF -> {
                        mAddDeviceCallback?.onAddedBySelf(model, model.deviceId, model.ownerId, model.nickName)
                        checkNextConnectBle()
                        return
                    }

                    BleDeviceStatus.ADD_BY_OTHER -> {
                        mAddDeviceCallback?.onAddedByOther(model, model.deviceId, model.ownerId, model.nickName)
                        checkNextConnectBle()
                        return
                    }

                    BleDeviceStatus.ADD_FAIL -> {
                        mAddDeviceCallback?.onError(model, "恢复添加但之前添加的时候报错了(Resume But Before Add Fail)")
                        checkNextConnectBle()
                        return
                    }

                    else -> {}
                }
            }

            if (model.status == BleDeviceStatus.SUCCESS && !model.deviceId.isNullOrEmpty()) {
                mAddDeviceCallback?.onAddDeviceSuccess(model, model.deviceId)
                checkNextConnectBle()
                return
            }

            // Marks the model as queued. If another device is current, nothing starts now;
            // checkNextConnectBle picks it up later. For example, a call for A makes A current,
            // and a call for B leaves B in READY_ADD until A finishes. A call for the device that
            // is already current also starts nothing.
            connector.connectCount = 0
            model.status = BleDeviceStatus.READY_ADD
            val currBleModel = currConnectModel

            if (currBleModel !== model) {
                if (currBleModel == null) {
                    currConnectModel = model
                    cancelCountDown()
                    // Ticks once per second; polls the bind state periodically and fails the device on timeout
                    countdownJob = scope.launch {
                        // Example with timeOutSeconds = 180: remaining values run 179 down to 0,
                        // and the bind state is queried at 120, 60 and 10. At 0 the current device
                        // fails with allConnectTimeOut. A timeout of 0 never enters the loop, so
                        // no timeout fires.
                        for (i in 1..timeOutSeconds) {
                            delay(1000)
                            var remainTimes = (timeOutSeconds - i).toInt()
                            countdownListener?.onCountDown(remainTimes)
                            if ((remainTimes > 0 && remainTimes % QUERY_DEVICE_STATUS_INTERVAL == 0) || remainTimes == 10) {
                                queryDeviceByBindCode()
                            }
                            if (remainTimes <= 0) {
                                currConnectModel?.let {
                                    mAddDeviceCallback?.onError(it, "allConnectTimeOut")
                                    onBleAddFail(it.macAddress)
                                }
                                return@launch
                            }
                        }
                    }
                    // The countdown is started before the bind code request, so the time spent
                    // fetching the code counts toward the timeout.
                    getBindCode(model.macAddress)
                }
            }
        }
    }

    private fun cancelCountDown() {
        countdownJob?.cancel()
        countdownJob = null
    }

    private fun queryDeviceByBindCode() {
        // Works only on the current device, using the bind code stored by setModelBindCode.
        val model = currConnectModel ?: return

        HmSdk.getSdkInstance().newUserInfoManager().queryDeviceStatusById(
            IDTypeEnum.BIND_CODE,
            model.bindCode,
            object : IQueryDeviceStatusListener {
                override fun getDeviceStatusInfo(
                    errorCode: Int,
                    did: String,
                    deviceStatus: DeviceStatusEnum,
                    ownerId: String,
                    nickName: String
                ) {
                    HmLogUtils.i(TAG, "queryDeviceStatusById errorCode = $errorCode did = $did ownerId = $ownerId")

                    // An empty device id means the device has not bound yet, so the countdown
                    // simply keeps waiting for the next query.
                    if (did.isEmpty()) return

                    // Only success, already-exists and in-group codes are forwarded, with the
                    // current model's bind code. Other codes and onError only log.
                    if (currConnectModel != null && (errorCode == ErrorEnum.SUCCESS.intValue() ||
                        errorCode == ErrorEnum.ERR_EXIST.intValue() ||
                        errorCode == ErrorEnum.DEVICE_IS_IN_GROUP.intValue())
                    ) {
                        onBindDeviceResult(
                            currConnectModel?.bindCode,
                            ownerId,
                            nickName,
                            did,
                            errorCode
                        )
                    }
                }

                override fun onError(errorCode: Int) {
                    HmLogUtils.i(TAG, "queryDeviceStatusById errorCode = $errorCode")
                }
            }
        )
    }

    /**
     * currConnectModel must be cleared before recursing, because the internal connect only starts
     * a device when no model is current. The picked model is READY_ADD, so it always starts a new
     * attempt.
     */
    private fun checkNextConnectBle() {
        cancelCountDown()
        connector.disConnectDevice()
        connector.removeAllCallbacks()
        currConnectModel = null

        // Picks the first READY_ADD model in scan-list order, which is not necessarily the order
        // in which devices were queued.
        scanner.bluetoothDeviceList
            .firstOrNull { it.status == BleDeviceStatus.READY_ADD }
            ?.let { connectBleDeviceByModelInternal(it) }
    }

    /**
     * The countdown is cancelled even when the failed device is not the current one.
     */
    internal fun onBleAddFail(macAddress: String?) {
        cancelCountDown()
        val bleModel = scanner.getModelByMacAddress(macAddress)
        bleModel?.let {
            it.status = BleDeviceStatus.ADD_FAIL
            if (it === currConnectModel) {
                checkNextConnectBle()
            }
        }
    }

    /**
     * Looks up the device by bind code rather than by currConnectModel, so a result may belong to
     * a device that is not current.
     */
    override fun onBindDeviceResult(
        bindCode: String?,
        ownerId: String?,
        nickName: String?,
        deviceId: String?,
        errorCode: Int
    ) {
        HmLogUtils.i(TAG, "onBindDeviceResult bindCode:$bindCode errorCode:$errorCode deviceId：$deviceId")

        if (bindCode.isNullOrEmpty()) return

        val successModel = scanner.getModelByBindCode(bindCode) ?: return

        successModel.apply {
            this.deviceId = deviceId ?: ""
            this.ownerId = ownerId ?: ""
            this.nickName = nickName ?: ""
        }

        val currentUserId = HmSdk.getSdkInstance().newUserInfoManager().userId

        // Branch order decides the outcome. Example: errorCode SUCCESS with an ownerId that is
        // non-empty and not the current user gives ADD_BY_OTHER. With an empty ownerId it reaches
        // the SUCCESS branch and goes on to group creation.
        when {
            errorCode == ErrorEnum.ERR_EXIST.intValue() || ownerId == currentUserId -> {
                successModel.status = BleDeviceStatus.ADD_BY_SELF
                mAddDeviceCallback?.onAddedBySelf(successModel, deviceId ?: "", ownerId ?: "", nickName ?: "")
            }
            errorCode == ErrorEnum.DEVICE_IS_IN_GROUP.intValue() || !ownerId.isNullOrEmpty() -> {
                successModel.status = BleDeviceStatus.ADD_BY_OTHER
                mAddDeviceCallback?.onAddedByOther(successModel, deviceId ?: "", ownerId ?: "", nickName ?: "")
            }
            errorCode == ErrorEnum.SUCCESS.intValue() -> {
                successModel.status = BleDeviceStatus.BIND_DEVICE_TO_CLOUD
                mAddDeviceCallback?.onBleDeviceStatusChanged(successModel)
                mAddDeviceCallback?.onDeviceBindSuccess(successModel, deviceId ?: "")
                createGroup(successModel, successModel.macAddress, deviceId)
                // Returns so the countdown keeps running while the group steps finish. Those steps
                // end it through checkNextConnectBle.
                return
            }
            else -> {
                successModel.status = BleDeviceStatus.ADD_FAIL
                mAddDeviceCallback?.onError(successModel, "add device error errorCode : $errorCode")
            }
        }

        // Final outcomes stop the countdown and, for the current device, advance the queue.
        if (successModel.status != BleDeviceStatus.BIND_DEVICE_TO_CLOUD) {
            cancelCountDown()
            if (successModel === currConnectModel) {
                checkNextConnectBle()
            }
        }
    }

    private fun createGroup(successModel: BLEModel, macAddress: String?, deviceId: String?) {
        HmSdk.getSdkInstance().newGroupManager().autoCreateFamilyGroup(
            object : ICreateGroupCallback {
                override fun onError(errorCode: Int) {
                    HmLogUtils.i(TAG, "autoCreateFamilyGroup onError = $errorCode")
                    scanner.getModelByMacAddress(macAddress)?.let { model ->
                        mAddDeviceCallback?.onError(model, "on create group id failure  errorCode:$errorCode")
                    }
                    onBleAddFail(macAddress)
                    if (successModel === currConnectModel) {
                        checkNextConnectBle()
                    }
                }

                override fun onSuccess(groupId: String?, gToken: String?) {
                    HmLogUtils.i(TAG, "autoCreateFamilyGroup ParentGroupId = $groupId")
                    // A successful call with an empty group id is treated as a failure.
                    if (!groupId.isNullOrEmpty()) {
                        addDeviceToGroup(successModel, groupId, deviceId)
                    } else {
                        scanner.getModelByMacAddress(macAddress)?.let { model ->
                            mAddDeviceCallback?.onError(model, "on create group id failure")
                        }
                        onBleAddFail(macAddress)
                    }
                }
            }
        )
    }

    /**
     * Sends an empty string when deviceId is null.
     */
    private fun addDeviceToGroup(successModel: BLEModel, groupId: String, deviceId: String?) {
        HmLogUtils.i(TAG, "addDeviceToGroup groupId = $groupId deviceId = $deviceId")

        HmSdk.getSdkInstance().newGroupManager().addDeviceInGroup(
            groupId,
            deviceId ?: "",
            "",
            object : IResultCallback {
                override fun onError(errorCode: Int) {
                    HmLogUtils.i(TAG, "addDeviceToGroup onError = $errorCode")
                    mAddDeviceCallback?.onError(
                        successModel,
                        "add device to group failure errorCode:$errorCode"
                    )
                    onBleAddFail(successModel.macAddress)
                    if (successModel === currConnectModel) {
                        checkNextConnectBle()
                    }
                }

                override fun onSuccess() {
                    HmLogUtils.i(TAG, "addDeviceToGroup onSuccess")
                    mAddDeviceCallback?.onAddDeviceSuccess(successModel, deviceId ?: "")
                    // The model is removed from the scan list, so later MAC or bind-code lookups
                    // no longer find it.
                    scanner.bluetoothDeviceList.remove(successModel)
                    if (successModel === currConnectModel) {
                        checkNextConnectBle()
                    }
                }
            }
        )
    }

    /**
     * Does nothing for an unknown MAC or when no callback is set, so the status is not changed
     * either.
     */
    internal fun updateModelStatusByMacAddress(macAddress: String?, status: BleDeviceStatus) {
        val model = scanner.getModelByMacAddress(macAddress)
        if (mAddDeviceCallback != null && model != null) {
            model.status = status
            mAddDeviceCallback?.onBleDeviceStatusChanged(model)
        }
    }

    private fun setModelBindCode(macAddress: String?, bindCode: String?) {
        scanner.getModelByMacAddress(macAddress)?.bindCode = bindCode ?: ""
    }

    companion object {
        private const val TAG = "BleDeviceActivator"
        /**
         * Seconds of remaining countdown between periodic bind-state queries, checked with
         * remainTimes % 60.
         */
        private const val QUERY_DEVICE_STATUS_INTERVAL = 60
    }
}
