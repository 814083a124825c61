/*
 * Runs QR-code device onboarding. init fetches a bind code and registers a native bind listener,
 * generateQRCode puts that code into the QR payload with the Wi-Fi credentials, and
 * startAddDeviceTimeout runs a countdown that also polls device status by bind code. The native
 * push and the poll both lead to checkBindDeviceResult, which reports who owns the device or an
 * error; otherwise it creates the family group and adds the device to it. All state lives in one
 * shared instance, so init's success callback must arrive before generateQRCode reads bindCode,
 * and release resets the state and cancels pending requests.
 */
package com.hm.saas.activator.qr

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.hm.HmSdk
import com.hm.saas.api.IHMGroupManager
import com.hm.saas.api.IHMUserInfoManager
import com.hm.saas.callback.IBindDeviceListener
import com.hm.saas.callback.ICreateGroupCallback
import com.hm.saas.callback.IGetBindCodeCallback
import com.hm.saas.callback.IQueryDeviceStatusListener
import com.hm.saas.constant.IDTypeEnum
import com.hm.utils.startTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class HmQRActivatorManager : IHMQRAddManager {
    private val TAG = "HmQRActivatorManager"
    companion object {
        /**
         * Lazily created singleton, so every caller shares the same bind code, listener, countdown
         * and task list.
         */
        val instance: HmQRActivatorManager by lazy { HmQRActivatorManager() }
    }
    private val userManager: IHMUserInfoManager = HmSdk.sdkInstance.newUserInfoManager()
    private val groupManager: IHMGroupManager = HmSdk.sdkInstance.newGroupManager()
    private var getBindCodeTask: ITask? = null  // 获取绑定码的任务
    private var waitAddDeviceTimeoutJob: Job? = null // 设备配网等待超时
    /**
     * Only init's success callback sets this and only release clears it; push results carrying any
     * other code are ignored.
     */
    private var bindCode: String = ""  // 绑定的动态码
    /**
     * Remaining seconds, overwritten by startAddDeviceTimeout, lowered by one each tick and reset
     * to 120 by release.
     */
    internal var waitAddDeviceSecond =
        120 // 等待设备加入的时间
    /**
     * Polling interval in seconds: with a 120-second countdown, ticks reach 60 (60 % 60 == 0) and
     * 10, so two polls fire, and 0 is excluded by the > 0 check.
     */
    internal var queryDeviceStatus: Int = 60 // 查询设备添加的状态
    internal var addDeviceListener: IQRAddDeviceListener? = null
    /**
     * Pending status-query and group requests; tasks are only added here, and release cancels and
     * clears them all at once.
     */
    private val taskList: MutableList<ITask> = mutableListOf()

    // 设备绑定回调
    private val bindDeviceCallback = object : IBindDeviceListener {
        override fun onBindDeviceResult(bindCode: String?, ownerId: String?, nickName: String?, deviceId: String?, errorCode: Int) {
            ZJLog.e(TAG, "4_2.QR onBindDeviceResult bindCode: ${bindCode}, deviceId: ${deviceId},errorCode:${errorCode},ownerId:${ownerId}")
            // The native listener can report bindings for other bind codes, so only a result
            // matching this code with a non-empty device id is handled.
            if (this@HmQRActivatorManager.bindCode == bindCode && !deviceId.isNullOrEmpty()) {
                ZJLog.i(
                    TAG,
                    "4_2.QR onBindDeviceResult ---> checkBindDeviceResult errorCode = $errorCode deviceId = $deviceId ownerId = $ownerId nickName = $nickName"
                )
                checkBindDeviceResult(errorCode, deviceId, ownerId, nickName)
            }
        }
    }

    /**
     * 初始化
     */
    override fun init(callback: IQRAddDeviceListener?) {
        addDeviceListener = callback
        ZJLog.i(TAG, "1.QR initActivator  readyGetBindCode")
        // Cancels any earlier bind-code request before a new one is started on re-init.
        getBindCodeTask?.run {
            cancelRequest()
        }
        getBindCodeTask = null
        getBindCodeTask = userManager.getDeviceBindCode(2, "", object :
            IGetBindCodeCallback {
            override fun onSuccess(bindCode: String?) {
                if (!bindCode.isNullOrEmpty()) {
                    ZJLog.i(TAG, "1.QR initActivator getBindCode Success bindCode = $bindCode")
                    this@HmQRActivatorManager.bindCode = bindCode
                    callback?.getBindCodeSuccess()
                } else {
                    ZJLog.i(TAG, "1.QR initActivator getBindCode Success but bindCode = NULL")
                    callback?.onError(ErrorEnum.ERR.intValue(),"getBindCode null")
                }
            }

            override fun onError(errorCode: Int) {
                ZJLog.i(TAG, "1.QR initActivator getBindCode error errorCode = $errorCode")
                callback?.onError(errorCode,"getBindCode err = $errorCode")
            }
        })
        // Added on every init; checkBindDeviceResult and release remove it again.
        NativeInternal.getInstance().addBindDeviceListener(bindDeviceCallback)
    }


    /**
     * 生成二维码
     */
    override fun generateQRCode(ssid: String, password: String, is4GCamera:Boolean, onlySetWifi:Boolean): String {
        return HMGenerateQR.generateQRCode(bindCode, ssid, password, is4GCamera, onlySetWifi)
    }

    override fun startAddDeviceTimeout(timeoutSecond: Int, callback: IQRCountDownListener?) {
        cancelWaitAddDeviceTimeout()
        waitAddDeviceSecond = timeoutSecond
        // Each tick switches to the main dispatcher, so the counter, polling and listener
        // callbacks all run on the main thread.
        waitAddDeviceTimeoutJob = CoroutineScope(Dispatchers.IO).startTimer(1000,1000) {
            CoroutineScope(Dispatchers.Main).launch {
                waitAddDeviceSecond -= 1
                // 每隔queryDeviceStatus秒以及剩余10秒时，主动查询一次设备的状态
                if((waitAddDeviceSecond>0 && waitAddDeviceSecond % queryDeviceStatus == 0) || waitAddDeviceSecond==10){
                    queryDeviceByBindCode()
                }
                callback?.addDeviceCountDown(waitAddDeviceSecond)
                // 倒计时结束，配网超时
                if (waitAddDeviceSecond == 0) {
                    // Stops the timer before reporting, so no further tick can fire and report the
                    // timeout a second time.
                    cancelWaitAddDeviceTimeout()
                    addDeviceListener?.onError(ErrorEnum.TIME_OUT.intValue(),"The device distribution network times out")

                }
            }
        }
    }


    /**
     * 停止等待设备绑定的超时
     */
    internal fun cancelWaitAddDeviceTimeout(){
        waitAddDeviceTimeoutJob?.cancel()
        waitAddDeviceTimeoutJob = null
    }

    /**
     * Undoes init and startAddDeviceTimeout: it clears the bind code, resets the countdown,
     * cancels every tracked request, unregisters the bind listener and sets the viewer network
     * type back to Wi-Fi.
     */
    override fun release() {
        bindCode = ""
        waitAddDeviceSecond = 120
        getBindCodeTask?.run {
            cancelRequest()
        }
        getBindCodeTask = null
        taskList.forEach{
            it.cancelRequest()
        }
        taskList.clear()
        cancelWaitAddDeviceTimeout()
        NativeInternal.getInstance()
            .removeBindDeviceListener(bindDeviceCallback)
        HMViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIFI.intValue())
    }


    /**
     * 查询添加设备后的设备，主要用于定时查询，和设备回调做一个兜底检查
     */
    internal fun queryDeviceByBindCode() {
        ZJLog.i(TAG, "4_2. QR queryDeviceByBindCode")
        val task =
            HmSdk.sdkInstance.newUserInfoManager().queryDeviceStatusById(IDTypeEnum.BIND_CODE, bindCode, object :
                IQueryDeviceStatusListener {
                override fun getDeviceStatusInfo(errorCode: Int, deviceId: String, deviceStatus: DeviceStatusEnum, ownerId: String, nickName: String) {
                    // An empty device id means the device has not bound yet; it is only logged,
                    // and a later poll, push or the timeout settles the outcome.
                    deviceId.length.takeIf { it > 0 }?.let {
                        ZJLog.i(TAG, "4_2. QR queryDeviceByBindCode ---> checkBindDeviceResult errorCode = $errorCode deviceId = $deviceId deviceStatus = $deviceStatus ownerId = $ownerId nickName = $nickName")
                        checkBindDeviceResult(errorCode, deviceId, ownerId, nickName)
                    } ?: let {
                        ZJLog.i(TAG, "4_2. QR queryDeviceByBindCode did = NULL errorCode = $errorCode")
                    }
                }

                // Only logged, as the countdown keeps running and a later poll, push or timeout gives the result.
                override fun onError(errorCode: Int) {
                    ZJLog.i(TAG, "4_2. QR queryDeviceByBindCode onError errorCode = $errorCode")
                }
            })
        taskList.add(task)
    }

    /**
     * 绑定的结果，也不一定是都是自己的，所以需要判断
     */
    private fun checkBindDeviceResult(errorCode:Int, deviceId: String, ownerId: String?, nickName: String?) {
        // Removing the listener and stopping the countdown first keeps later pushes and ticks from
        // reporting a second result.
        NativeInternal.getInstance().removeBindDeviceListener(bindDeviceCallback)
        cancelWaitAddDeviceTimeout()
        // Checks run in order: ERR_EXIST or the current user's id gives self; then
        // DEVICE_IS_IN_GROUP or any non-empty ownerId gives other; then SUCCESS goes on to
        // grouping. For example, SUCCESS with ownerId "u2" (not the current user) calls
        // onAddedByOther, while SUCCESS with a null ownerId calls checkGroup.
        if(errorCode == ErrorEnum.ERR_EXIST.intValue() || ownerId == HmSdk.sdkInstance.newUserInfoManager().userId){
            addDeviceListener?.onAddedBySelf(deviceId)
        }else if(errorCode == ErrorEnum.DEVICE_IS_IN_GROUP.intValue() || !ownerId.isNullOrEmpty()){
            addDeviceListener?.onAddedByOther(deviceId, ownerId, nickName)
        }
        else{
            if(errorCode==ErrorEnum.SUCCESS.intValue()) {
                checkGroup(deviceId)
            }else{
                // Any other error code with no owner is passed on unchanged to the listener.
                addDeviceListener?.onError(errorCode, "checkBindDeviceResult Error Please refer to the document --> ErrorEnum.java or zj_err.h")
            }
        }

    }

    /**
     * 尝试创建默认设备组
     */
    private fun checkGroup(deviceId: String) {
        // 创建家庭亲友分组
        val task = groupManager.autoCreateFamilyGroup(object : ICreateGroupCallback {
            override fun onSuccess(parentGid: String?, parentGToken: String?) {
                ZJLog.i(TAG, "4_3_1.autoCreateFamilyGroup onSuccess parentGid = $parentGid parentGToken = $parentGToken")
                // Without a group id the device cannot be placed, so GROUPNOTHERE is reported
                // instead.
                if (!parentGid.isNullOrEmpty()) {
                    deviceAddToGroup(parentGid, deviceId)
                } else {
                    addDeviceListener?.onError(ErrorEnum.GROUPNOTHERE.intValue(),"checkGroup Error Please refer to the document --> ErrorEnum.java or zj_err.h")
                }
            }

            override fun onError(errorCode: Int) {
                ZJLog.i(TAG, "4_3_1.autoCreateFamilyGroup errorCode = $errorCode")
                addDeviceListener?.onError(errorCode,"checkGroup Error Please refer to the document --> ErrorEnum.java or zj_err.h")
            }
        })
        // The create-group task can be null here, and it is only tracked when it is not.
        task?.run {
            taskList.add(task)
        }
    }

    /**
     *  设备添加到组
     */
    private fun deviceAddToGroup(parentGid: String, deviceId: String) {
        // Last step of a fresh binding: on success the listener gets both the device id and the
        // group id.
        val task = groupManager
            .addDeviceInGroup(parentGid, deviceId, "", object : IResultCallback {
                override fun onSuccess() {
                    ZJLog.i(TAG, "4_3_3.addDeviceInGroup Success")
                    addDeviceListener?.addDeviceToGroupSuccess(deviceId, parentGid)
                }

                override fun onError(errorCode: Int) {
                    ZJLog.i(TAG, "4_3_3.addDeviceInGroup errorCode = $errorCode")
                    addDeviceListener?.onError(errorCode,"addDeviceInGroup Error Please refer to the document --> ErrorEnum.java or zj_err.h")
                }
            })
        taskList.add(task)
    }
}
