/*
 * Runs the hotspot (AP) style device pairing flow through one shared instance. It fetches a bind
 * code, watches the phone's Wi-Fi until it joins the device hotspot, waits for a P2P link to the
 * device found at the hotspot gateway, reads the device's Wi-Fi list, then sends home network
 * credentials and waits for the bind result. Steps pass state through fields (bindCode, gateIP,
 * ipDeviceId, startDirect), so callers must run init, pollCheckWifiSSID, startDirect,
 * getAPDeviceWifiList and sendWifiInfoToDevice in that order. The bind result arrives from a
 * pushed bind listener or from periodic queries by bind code, and both feed checkBindDeviceResult,
 * which reports ownership or adds the device to a family group. release cancels the tracked
 * requests, timers and listeners and resets fields for the next run.
 */
package com.hm.saas.activator.ap

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.WiFiBean
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.hm.HmSdk
import com.hm.pass.nativeimpl.NativePass
import com.hm.saas.api.IHMGroupManager
import com.hm.saas.api.IHMUserInfoManager
import com.hm.saas.callback.IBindDeviceListener
import com.hm.saas.callback.ICreateGroupCallback
import com.hm.saas.callback.IGetBindCodeCallback
import com.hm.saas.callback.IQueryDeviceStatusListener
import com.hm.saas.constant.IDTypeEnum
import com.hm.utils.CurrentWifiInfo
import com.hm.utils.HmLogUtils
import com.hm.utils.startTimer
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only reachable through instance, so every caller shares one set of flow state fields.
 */
class HmApActivatorManager private constructor() : IHMApAddManager {
    companion object {
        /**
         * Created on first access under a lock; the same object serves every pairing run, which is
         * why release has to reset its fields.
         */
        val instance: HmApActivatorManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HmApActivatorManager()
        }
        /**
         * Set to false by init and back to true as the last step of release; within this class it
         * is only written, never read.
         */
        var isRelease = true//用于判断当前绑定设备流程是否结束
    }

    private val TAG = HmApActivatorManager::class.java.simpleName


    private val userManager: IHMUserInfoManager =
        HmSdk.sdkInstance.newUserInfoManager()
    private val groupManager: IHMGroupManager =
        HmSdk.sdkInstance.newGroupManager()


    /**
     * Millisecond value handed to startTimer when the Wi-Fi check timer starts.
     */
    private val checkWifiTimerTime: Long = 2000

    private var groupId = ""


    private var bindCode = ""  //绑定设备的bindCode
    /**
     * Gateway of the current Wi-Fi, refreshed on each Wi-Fi check tick; used to look up the device
     * id behind the hotspot and as the address in every setApModeFlag call.
     */
    private var gateIP = ""
    /**
     * Set only by deviceP2PStatusListener after a confirmed match; while empty,
     * getAPDeviceWifiList and sendWifiInfoToDevice fail at once.
     */
    private var ipDeviceId = ""    //wifi模式下的虚拟设备did（仅手机和设备连接的wifi网络下有效）
    private var ssidKeyWord = "Glascam-AP"    //热点搜索关键词
    /**
     * Set when startDirect begins waiting for P2P; while true the periodic Wi-Fi check stops
     * reporting, and pollCheckWifiSSID checks the network once instead of polling.
     */
    private var startDirect = false          //热点搜索后是否进入startDirect

    private var connectP2PCallback: IAPDeviceConnectCallback? = null    //IPC 设备是否通ip的回调
    private var getBindCodeTask: ITask? = null
    private var getWifiListTask: ITask? = null
    private var sendWifiInfoToDeviceTask: ITask? = null
    /**
     * Holds status-query and group requests so release can cancel them; entries are only removed
     * in release.
     */
    private val taskList = ArrayList<ITask>()

    private var checkWifiTimerJob: Job? = null
    private var waitAddDeviceTimeoutJob: Job? = null
    private var waitDeviceP2PJob: Job? = null

    /**
     * Remaining seconds of the add step, decremented once per tick; release puts it back to 120.
     */
    private var waitAddDeviceSecond = 120//配网超时
    /**
     * Interval in seconds between bind-code status queries during the countdown.
     */
    private var queryDeviceStatus = 60

    private var addDeviceListener: IAPAddDeviceListener? = null
    private var checkWifiListener: IAPCheckWifiSSIDListener? = null

    /**
     * Any earlier bind-code request is cancelled first so the stored code comes from this run. A
     * null or empty code is reported as ErrorEnum.ERR rather than success, because
     * sendWifiInfoToDevice refuses to run without one.
     */
    override fun init(callback: IResultCallback?) {
        isRelease = false
        ZJLog.i(TAG, "1.AP initActivator readyGetBindCode")
        getBindCodeTask?.cancelRequest()
        getBindCodeTask = null
        getBindCodeTask = userManager.getDeviceBindCode(2, "", object : IGetBindCodeCallback {
            override fun onSuccess(bindCode: String?) {
                if (bindCode?.isNotEmpty() == true) {
                    ZJLog.i(TAG, "1.AP initActivator getBindCode Success bindCode = $bindCode")
                    this@HmApActivatorManager.bindCode = bindCode
                    callback?.onSuccess()
                } else {
                    ZJLog.i(TAG, "1.AP initActivator getBindCode Success but bindCode = NULL")
                    callback?.onError(ErrorEnum.ERR.intValue())
                }
            }

            override fun onError(errorCode: Int) {
                ZJLog.i(TAG, "1.AP initActivator getBindCode error errorCode = $errorCode")
                callback?.onError(errorCode)
            }

        })
    }

    private val checkWifiAction = {
        val wifiInfo = CurrentWifiInfo()(ApplicationProxy.getApplication())
        gateIP = wifiInfo.gateIp
        if (!startDirect) {
            val isSuccess = (wifiInfo.ssid.lowercase().contains(ssidKeyWord)
                    && wifiInfo.gateIp != "0.0.0.0")
            HmLogUtils.d("dhl", "isSuccess = ${isSuccess} ${wifiInfo.ssid} ${wifiInfo.gateIp}")
            checkWifiListener?.checkWifiSSID(wifiInfo.ssid, wifiInfo.gateIp, isSuccess)
        }
    }

    override fun pollCheckWifiSSID(
        ssidKeyWord: String,
        checkWifiListener: IAPCheckWifiSSIDListener?
    ) {
        // Once a P2P wait has started, the network is checked once instead of polling: if still on
        // the hotspot the listener gets true, the AP mode flag goes back to 0 and the P2P listener
        // is removed, and no timer is started.
        if (startDirect) {//热点搜索是否开启过连接
            val wifiInfo = CurrentWifiInfo()(ApplicationProxy.getApplication())
            val isWifiOK =
                (wifiInfo.ssid.lowercase().contains(ssidKeyWord)
                        && wifiInfo.gateIp != "0.0.0.0")

            ZJLog.i(TAG, "2_2.AP pollCheckWifiSSID 检查到已经开启过连接了 isWifiOK = $isWifiOK")
            if (isWifiOK) {
                checkWifiListener?.checkWifiSSID(wifiInfo.ssid, wifiInfo.gateIp, true)
                NativePass.setApModeFlag(0, wifiInfo.gateIp)
                HMViewerSdk.getInstance()
                    .unregisterDeviceP2PStatusListener(deviceP2PStatusListener)
                return
            } else {
                // Off the hotspot, so the flag is cleared and a later startDirect call registers
                // and waits from scratch.
                startDirect = false
            }
        }
        // Stored before the timer starts because checkWifiAction reads this field, not the
        // parameter.
        this.ssidKeyWord = ssidKeyWord

        ZJLog.i(TAG, "2_1.AP pollCheckWifiSSID 开启获取wifi信息的定时器")
        this.checkWifiListener = checkWifiListener
        // Stops any earlier timer so only one polling job exists; the job runs in a new IO scope
        // that only cancelCheckWifiTimer or release stops.
        cancelCheckWifiTimer()
        checkWifiTimerJob = CoroutineScope(Dispatchers.IO).startTimer(checkWifiTimerTime, checkWifiAction)
    }

    /**
     * Filters P2P reports down to the device at the current hotspot. On a match it stops the P2P
     * timeout and Wi-Fi timer, unregisters itself and publishes the id; it leaves the AP mode flag
     * at 1.
     */
    private val deviceP2PStatusListener = object : IDeviceP2PStatusListener {
        override fun onP2PStatus(did: String?, p2pSuccess: Boolean, errorCode: Int) {
            ZJLog.i(
                TAG,
                "2_2.AP 通过IP获取到Did onP2PStatus deviceId:$did ipDeviceId = $ipDeviceId gateIP = $gateIP p2pSuccess:$p2pSuccess"
            )
             if (p2pSuccess){
                 // Needs a non-empty id that differs from the one already stored and a known
                 // gateway; a repeat report for an accepted id is ignored.
                 if (!did.isNullOrEmpty() && this@HmApActivatorManager.ipDeviceId != did &&
                     this@HmApActivatorManager.gateIP.isNotEmpty()) {
                     val ipDeviceId = NativePass.getDeviceIdBySsid(this@HmApActivatorManager.gateIP)
                     ZJLog.i(
                         TAG,
                         "2_2.AP 通过IP获取到Did tempIpDeviceId = " + ipDeviceId + "   gateIP:" + this@HmApActivatorManager.gateIP
                     )
                     // The native lookup by gateway must return exactly the reported id, so P2P
                     // successes from other devices do not count.
                     if (!ipDeviceId.isNullOrEmpty() && ipDeviceId == did) {
                         ZJLog.i(TAG, "2_2.AP onDeviceConnect did = $did")
                         cancelWaitDeviceP2P()
                         cancelCheckWifiTimer()
                         HMViewerSdk.getInstance().unregisterDeviceP2PStatusListener(this)
                         this@HmApActivatorManager.ipDeviceId = did
                         this@HmApActivatorManager.connectP2PCallback?.onDeviceConnect(this@HmApActivatorManager.ipDeviceId)
                     }
                 }
             }
        }
    }

    /**
     * A repeat call either answers at once with the device id already found (no new wait or
     * timeout) or tears down the earlier wait, flag, listener and id before waiting again.
     */
    override fun startDirect(waitDeviceP2PSecond: Int,
        connectP2PCallback: IAPDeviceConnectCallback?) {
        this.connectP2PCallback = connectP2PCallback
        if (startDirect) {
            if (ipDeviceId.isNotEmpty()) {
                connectP2PCallback?.onDeviceConnect(ipDeviceId)
                return
            } else {
                ZJLog.i(TAG, "2_2.AP startDirect 之前有连接过 但没成功 重新等待设备P2P打通 gateIP = $gateIP")
                cancelWaitDeviceP2P()
                NativePass.setApModeFlag(0, gateIP)
                HMViewerSdk.getInstance()
                    .unregisterDeviceP2PStatusListener(deviceP2PStatusListener)
                ipDeviceId = ""
            }
        }


        ZJLog.i(
            TAG,
            "2_2.AP startDirect 注册设备监听 等待设备P2P打通 gateIP = $gateIP ipDeviceId = $ipDeviceId"
        )
        //监听p2p是否ok
        startDirect = true
        // Listener and AP mode flag 1 stay in place until a match, a later pollCheckWifiSSID or
        // release removes them; the timeout below resets only the flag.
        HMViewerSdk.getInstance().registerDeviceP2PStatusListener(deviceP2PStatusListener)
        NativePass.setApModeFlag(1, gateIP)

        cancelWaitDeviceP2P()
        // Timeout is given in seconds, e.g. 30 becomes a 30000 ms delay. The Main block is a child
        // of this job, so cancelWaitDeviceP2P on a match stops it; it calls the callback passed to
        // this call, not the field.
        waitDeviceP2PJob = CoroutineScope(Dispatchers.IO).launch {

            delay( waitDeviceP2PSecond * 1000L)
            launch(Dispatchers.Main) {
                ZJLog.i(TAG, "2_2.AP startDirect timeout ")
                connectP2PCallback?.onTimeout()
                NativePass.setApModeFlag(0, gateIP)
            }
        }
    }

    /**
     * Needs the device id from the P2P step; without it the callback gets ErrorEnum.ERR and no
     * request is made. A previous list request is cancelled before the new one.
     */
    override fun getAPDeviceWifiList(callback: IGetWiFiListCallback) {
        if (ipDeviceId.isEmpty()) {
            callback.onError(ErrorEnum.ERR.intValue())
            return
        }
        getWifiListTask?.cancelRequest()
        getWifiListTask = null

        ZJLog.i(TAG, "3.获取'AP设备'的wifi列表 ipDeviceId = $ipDeviceId")
        getWifiListTask = HMViewerSdk.getInstance().newDeviceOperationInstance().getWiFiList(
            ipDeviceId,
            object : IGetWiFiListCallback {
                override fun onSuccess(wifiList: List<WiFiBean>?) {
                    // Drops null entries, blank SSIDs and SSIDs starting with Glascam in any
                    // letter case; e.g. Home, an empty name and GLASCAM-AP-1 leave only Home. A
                    // null list stays null, and the log counts the unfiltered list.
                    val filteredList = wifiList?.filterNotNull()?.filter{
                        (it.wifiSSID?.isNotBlank() == true)
                    }?.filter { wiFi->
                        wiFi.wifiSSID?.startsWith("Glascam",true)==false
                    }

                    ZJLog.i(TAG, "3.获取'AP设备'的wifi列表 onSuccess size = ${wifiList?.size ?: 0}")
                    callback.onSuccess(filteredList)
                }

                override fun onError(errorCode: Int) {
                    ZJLog.i(TAG, "3.获取'AP设备'的wifi列表 onError = $errorCode")
                    callback.onError(errorCode)
                }
            })
    }

    /**
     * Checks the results of earlier steps: the device id from P2P, the bind code from init, plus
     * non-empty SSID and password; any miss resets the AP mode flag and reports ErrorEnum.ERR.
     */
    override fun sendWifiInfoToDevice(
        ssid: String, password: String, addDeviceListener: IAPAddDeviceListener?,
        timeoutSecond: Int
    ) {
        ZJLog.i(
            TAG,
            "startConfig ipDeviceId = $ipDeviceId ssid: $ssid password = ****** bindCode = $bindCode"
        )
        this.addDeviceListener = addDeviceListener
        if (ipDeviceId.isEmpty() || bindCode.isEmpty() || ssid.isEmpty() || password.isEmpty()) {
            NativePass.setApModeFlag(0, gateIP)
            addDeviceListener?.onError(
                ErrorEnum.ERR.intValue(), "Some parameters are null." +
                        "deviceId = $ipDeviceId ssid = $ssid password = $password bindCode = $bindCode"
            )
            return
        }

        // The bind listener goes on before the request, so a bind push arriving during the send is
        // caught; pushes for other bind codes are ignored by bindDeviceCallback.
        NativeInternal.getInstance().addBindDeviceListener(bindDeviceCallback)

        // The device receives the default time zone id and locale country code alongside the
        // credentials and bind code.
        val timeZone = TimeZone.getDefault()
        val timeZoneId = timeZone.id
        val country = Locale.getDefault().country ?: "CN"
        sendWifiInfoToDeviceTask?.cancelRequest()
        sendWifiInfoToDeviceTask = null
        sendWifiInfoToDeviceTask =
            HmSdk.sdkInstance.newDeviceOperationInstance().setDeviceWifiAndAddDevice(
                ipDeviceId,
                ssid,
                password,
                bindCode,
                timeZoneId,
                country,
                object : IResultCallback {
                    // Success only resets the flag; the outcome still comes from
                    // bindDeviceCallback or a status query, so the listener and countdown stay
                    // active.
                    override fun onSuccess() {
                        NativePass.setApModeFlag(0, gateIP)
                    }

                    // A send failure ends the flow: flag, bind listener and countdown are cleared
                    // before the error is reported.
                    override fun onError(errorCode: Int) {
                        NativePass.setApModeFlag(0, gateIP)
                        NativeInternal.getInstance().removeBindDeviceListener(bindDeviceCallback)
                        cancelWaitAddDeviceTimeout()
                        addDeviceListener?.onError(
                            ErrorEnum.ERR.intValue(),
                            "Failed to send wifi information, please re-configure the network"
                        )
                    }
                })
        // The countdown starts as soon as the request is issued, not when the device answers.
        startAddDeviceTimeout(timeoutSecond)
    }

    /**
     * Each one-second tick decrements the counter, maybe queries by bind code, reports the
     * remaining seconds, and at 0 resets the flag, stops the timer and reports TIME_OUT. With 120,
     * the first tick reports 119, queries run at 60 and 10, and the error fires on the tick that
     * reaches 0; with 200, queries run at 180, 120, 60 and 10.
     */
    private fun startAddDeviceTimeout(timeoutSecond: Int = 120) {
        cancelWaitAddDeviceTimeout()
        waitAddDeviceSecond = timeoutSecond// 单位：秒
        waitAddDeviceTimeoutJob = CoroutineScope(Dispatchers.IO)
            .startTimer (
                1000, 1000, {
                    // Each tick hands its work to a separate Main scope, so cancelling the timer
                    // job stops later ticks but not a tick already handed over.
                    CoroutineScope(Dispatchers.Main).launch {
                        waitAddDeviceSecond -= 1

                        if ((waitAddDeviceSecond > 0 && waitAddDeviceSecond % queryDeviceStatus == 0)  //60s
                            || waitAddDeviceSecond == 10) {
                            queryDeviceByBindCode()
                        }
                        addDeviceListener?.addDeviceCountDown(this@HmApActivatorManager.waitAddDeviceSecond)

                        if (waitAddDeviceSecond == 0) {
                            NativePass.setApModeFlag(0, gateIP)
                            cancelWaitAddDeviceTimeout()
                            addDeviceListener?.onError(ErrorEnum.TIME_OUT.intValue(), "The device distribution network times out")
                        }
                    }
                }
            )
    }



    /**
     * 绑定设备的回调
     */
    private val bindDeviceCallback = object : IBindDeviceListener {
        // Pushes for another bind code or without a device id are dropped, leaving the countdown
        // and queries running.
        override fun onBindDeviceResult(
            bindCode: String?,
            ownerId: String?,
            nickName: String?,
            deviceId: String?,
            errorCode: Int
        ) {
            ZJLog.e(
                TAG,
                "4_2.AP onBindDeviceResult bindCode: $bindCode, deviceId: $deviceId,errorCode:$errorCode,ownerId:$ownerId"
            )
            if (this@HmApActivatorManager.bindCode == bindCode) {
                if (!deviceId.isNullOrEmpty()) {
                    ZJLog.i(
                        TAG,
                        "4_2.AP onBindDeviceResult ---> checkBindDeviceResult errorCode = $errorCode deviceId = $deviceId ownerId = $ownerId nickName = $nickName"
                    )
                    checkBindDeviceResult(errorCode, deviceId, ownerId, nickName)
                }
            }
        }
    }



     /**
      * Queries the server by the current bindCode. An empty device id means not bound yet and
      * errors are only logged, so in both cases the countdown keeps going. A new user manager is
      * made per call, and the task is kept for release to cancel.
      */
     internal fun queryDeviceByBindCode() {
        ZJLog.i(TAG, "4_2. AP queryDeviceByBindCode")
        val task =
            HmSdk.sdkInstance.newUserInfoManager()
                .queryDeviceStatusById(
                    IDTypeEnum.BIND_CODE,
                    bindCode,
                    object : IQueryDeviceStatusListener {
                        override fun onError(errorCode: Int) {
                            ZJLog.i(TAG, "4_2. AP queryDeviceByBindCode onError errorCode = $errorCode")
                        }

                        override fun getDeviceStatusInfo(
                            errorCode: Int,
                            deviceId: String,
                            deviceStatus: DeviceStatusEnum,
                            ownerId: String,
                            nickName: String
                        ) {
                            if (deviceId.isNotEmpty()) {
                                ZJLog.i(TAG, "4_2. AP queryDeviceByBindCode ---> checkBindDeviceResult errorCode = $errorCode deviceId = $deviceId deviceStatus = $deviceStatus ownerId = $ownerId nickName = $nickName")
                                checkBindDeviceResult(errorCode, deviceId, ownerId, nickName)
                            } else {
                                ZJLog.i(TAG, "4_2. AP queryDeviceByBindCode did = NULL")
                            }
                        }
                    })
        taskList.add(task)
    }

    /**
     * 检查配网结果
     */
    private fun checkBindDeviceResult(
        code: Int,
        did: String,
        ownerId: String?,
        nickName: String?
    ) {

        // Removing the bind listener and stopping the countdown first means the first of push or
        // query to reach here ends the waiting.
        NativeInternal.getInstance().removeBindDeviceListener(bindDeviceCallback)
        cancelWaitAddDeviceTimeout()

        // 已添加过当前设备
        if (code == ErrorEnum.ERR_EXIST.intValue() ||
            ownerId == HmSdk.sdkInstance.newUserInfoManager().userId
        ) {
            // Branches run in order, so ownership wins over the code: ERR_EXIST or an owner equal
            // to the current user counts as added by self, then DEVICE_IS_IN_GROUP or any other
            // owner as added by other, and only SUCCESS with no owner reaches the group step; e.g.
            // SUCCESS with another user's ownerId is reported as added by other.
            addDeviceListener?.onAddedBySelf(did)
        } else if (code == ErrorEnum.DEVICE_IS_IN_GROUP.intValue() || !ownerId.isNullOrEmpty()) {
            // 有错误码 or 有归属者
            // 设备已被别人添加
            addDeviceListener?.onAddedByOther(did, ownerId, nickName)
        } else if (code == ErrorEnum.SUCCESS.intValue()) {
            checkGroup(did)
        } else {
            // Any other code is passed through unchanged to the listener.
            addDeviceListener?.onError(
                code,
                "checkBindDeviceResult Error Please refer to the document --> ErrorEnum.java or zj_err.h"
            )
        }
    }

    /**
     * 4_3. 添加设备到 group
     */

    private fun checkGroup(did: String) {
        // Gets the family group from autoCreateFamilyGroup; a null or empty gid is reported as
        // GROUPNOTHERE and the device is not added.
        val task = this.groupManager.autoCreateFamilyGroup(object : ICreateGroupCallback {
            override fun onSuccess(gid: String?, gToken: String?) {
                ZJLog.i(
                    TAG,
                    "4_3_1.autoCreateFamilyGroup onSuccess parentGid = $gid parentGToken = $gToken"
                )
                if (!gid.isNullOrEmpty()) {
                    deviceAddToGroup(gid, did)
                } else {
                    addDeviceListener?.onError(
                        ErrorEnum.GROUPNOTHERE.intValue(),
                        "checkGroup Error Please refer to the document --> ErrorEnum.java or zj_err.h"
                    )
                }
            }

            override fun onError(errorCode: Int) {
                ZJLog.i(TAG, "4_3_1.autoCreateFamilyGroup errorCode = $errorCode")
                addDeviceListener?.onError(
                    errorCode,
                    "checkGroup Error Please refer to the document --> ErrorEnum.java or zj_err.h"
                )
            }

        })
        // Only a non-null task is tracked for release.
        if (task != null) {
            taskList.add(task)
        }
    }

    /**
     * 将设备添加到对应的组
     */
    private fun deviceAddToGroup(gid: String, did: String) {
        val task =
            this.groupManager.addDeviceInGroup(gid, did, "", object : IResultCallback {
                override fun onSuccess() {
                    ZJLog.i(TAG, "4_3_3.addDeviceInGroup Success")
                    addDeviceListener?.addDeviceToGroupSuccess(did, gid)
                }

                override fun onError(errorCode: Int) {
                    ZJLog.i(TAG, "4_3_3.addDeviceInGroup errorCode = $errorCode")
                    addDeviceListener?.onError(
                        errorCode,
                        "addDeviceInGroup Error Please refer to the document --> ErrorEnum.java or zj_err.h"
                    )
                }
            })
        taskList.add(task)
    }

    /**
     * Resets fields first, then cancels the three tracked tasks, the task list and the three jobs,
     * removes both listeners and sets the viewer network type to WIFI; isRelease is set last.
     * ssidKeyWord becomes -ap, not its starting value, and pollCheckWifiSSID sets it again on the
     * next run.
     */
    override fun release() {
        checkWifiListener = null
        connectP2PCallback = null
        groupId = ""
        bindCode = ""
        gateIP = ""
        ssidKeyWord = "-ap"
        startDirect = false
        waitAddDeviceSecond = 120
        ipDeviceId = ""

        getBindCodeTask?.cancelRequest()
        getBindCodeTask = null
        getWifiListTask?.cancelRequest()
        getWifiListTask = null
        sendWifiInfoToDeviceTask?.cancelRequest()
        sendWifiInfoToDeviceTask = null
        taskList.forEach {
            it.cancelRequest()
        }
        taskList.clear()

        cancelWaitAddDeviceTimeout()
        cancelCheckWifiTimer()
        cancelWaitDeviceP2P()
        HMViewerSdk.getInstance().unregisterDeviceP2PStatusListener(deviceP2PStatusListener)
        NativeInternal.getInstance().removeBindDeviceListener(bindDeviceCallback)
        HMViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIFI.intValue())
        isRelease = true
    }

    /**
     * Each cancel helper also nulls its job, so calling it again or with no job running does
     * nothing.
     */
    private fun cancelCheckWifiTimer() {
        checkWifiTimerJob?.cancel()
        checkWifiTimerJob = null
    }

    private fun cancelWaitAddDeviceTimeout() {
        waitAddDeviceTimeoutJob?.cancel()
        waitAddDeviceTimeoutJob = null
    }

    private fun cancelWaitDeviceP2P() {
        waitDeviceP2PJob?.cancel()
        waitDeviceP2PJob = null
    }
}
