/*
 * Adds a device through its own Wi‑Fi access point in three stages: poll the phone's current Wi‑Fi
 * until it is on the device's AP, wait for the device to come online over P2P, then fetch the
 * device's Wi‑Fi list and send it credentials with a bind code. The stages share mutable state:
 * gateIP is captured by the polling timer, startDirect marks that the P2P wait has begun, and
 * ipDeviceId is set only once the P2P status is confirmed. getAPDeviceWifiList and
 * sendWifiInfoToDevice need that id, so pollCheckWifiSSID and startDirect must run first. release
 * resets the state for the next session.
 */
package com.hm.saas.activator.ap

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.WiFiBean
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.hm.HmSdk
import com.hm.pass.nativeimpl.NativePass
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

class HmNoSaasApActivatorManager private constructor() : IHMNoSaasApAddManager {
    val TAG = "HmApActivatorManager"
    private val deviceP2PStatusListener = object : IDeviceP2PStatusListener{
        override fun onP2PStatus(deviceId: String?, p2pSuccess: Boolean, errorCode: Int) {
            HmLogUtils.i(TAG, "2_2.AP onP2PStatus deviceId:$deviceId ipDeviceId = $ipDeviceId gateIP = $gateIP p2pSuccess:$p2pSuccess")
            // Only a successful status for a new, non-empty id counts, and only once a gateway IP
            // is known. The native layer then resolves a device id from gateIP, and the two ids
            // must match. On a match both jobs stop and this listener unregisters itself, so the
            // match runs at most once per registration.
            if (p2pSuccess && !deviceId.isNullOrEmpty() && ipDeviceId!=deviceId && gateIP.isNotEmpty() && gateIP.isNotEmpty()){
                val tempIpDeviceId = NativePass.getDeviceIdBySsid(gateIP)
                HmLogUtils.i(TAG, "2_2.AP 通过IP获取到Did tempIpDeviceId = $tempIpDeviceId")
                if (!tempIpDeviceId.isNullOrEmpty() && tempIpDeviceId == deviceId){
                    HmLogUtils.i(TAG, "2_2.AP onDeviceConnect did = $deviceId")
                    cancelWaitDeviceP2P()
                    cancelCheckWifiTimer()
                    HmSdk.getSdkInstance().unregisterDeviceP2PStatusListener(this)
                    // Caching the id lets a later startDirect report the device at once and
                    // unlocks the Wi‑Fi list and send calls.
                    ipDeviceId = deviceId
                    connectP2PCallback?.onDeviceConnect(ipDeviceId)
                }
            }
        }
    }
    private var waitDeviceP2PJob: Job? = null
    private var addDeviceListener: IAPNoSaasAddDeviceListener? = null
    private var checkWifiListener: IAPCheckWifiSSIDListener? = null
    var gateIP =""
    private var ssidKeyWord = "-AP"
    private var startDirect = false
    private var checkWifiTimerJob: Job? = null
    private var ipDeviceId = ""
    /**
     * Runs on every timer tick. gateIP is refreshed on every tick, even after startDirect, but
     * results are reported only before startDirect is set.
     */
    private val checkWifiAction: (()->Unit) = {
        val wifiInfo = CurrentWifiInfo().invoke(ApplicationProxy.application)
        gateIP = wifiInfo.gateIp
        if (!startDirect){
            val isSuccess = wifiInfo.ssid.lowercase().contains(ssidKeyWord) && wifiInfo.gateIp!="0.0.0.0"
            HmLogUtils.d("dhl","isSuccess = $isSuccess ${wifiInfo.ssid} ${wifiInfo.gateIp}")
            checkWifiListener?.checkWifiSSID(wifiInfo.ssid, wifiInfo.gateIp, isSuccess)
        }
    }


    /**
     * Period handed to startTimer for the Wi‑Fi polling job.
     */
    private var checkWifiTimerTime = 2000L
    override fun pollCheckWifiSSID(ssidKeyWord: String, checkWifiListener: IAPCheckWifiSSIDListener?){
        // If the P2P wait already started, the connection is rechecked once. When it still
        // matches, success is reported directly, AP mode is cleared and the P2P listener is
        // dropped, and no timer starts. Otherwise the flag resets and normal polling begins.
        if (startDirect){
            val wifiInfo = CurrentWifiInfo().invoke(ApplicationProxy.application)
            val isSuccess = wifiInfo.ssid.lowercase().contains(ssidKeyWord) && wifiInfo.gateIp!="0.0.0.0"
            HmLogUtils.i(TAG, "2_2.AP pollCheckWifiSSID 检查到已经开启过连接了 isWifiOK = $isSuccess")
            if (isSuccess){
                checkWifiListener?.checkWifiSSID(wifiInfo.ssid, wifiInfo.gateIp, true)
                NativePass.setApModeFlag(0, wifiInfo.gateIp)
                HmSdk.getSdkInstance().unregisterDeviceP2PStatusListener(deviceP2PStatusListener)
                return
            }else{
                startDirect = false
            }
        }
        this.ssidKeyWord = ssidKeyWord
        HmLogUtils.i(TAG, "2_1.AP pollCheckWifiSSID 开启获取wifi信息的定时器")
        this.checkWifiListener = checkWifiListener
        // Cancelling first keeps at most one polling job alive across repeated calls.
        cancelCheckWifiTimer()
        checkWifiTimerJob = CoroutineScope(Dispatchers.IO).startTimer(checkWifiTimerTime, checkWifiAction)
    }

    private var connectP2PCallback :IAPDeviceConnectCallback?=null
    override fun startDirect(waitDeviceP2PSecond:Int,connectP2PCallback:IAPDeviceConnectCallback?) {
        this.connectP2PCallback = connectP2PCallback
        // A repeat call returns the cached id if the device already connected. Otherwise the
        // earlier wait, AP flag and listener are torn down before a fresh start.
        if (startDirect){
            if (ipDeviceId.isNotEmpty()){
                connectP2PCallback?.onDeviceConnect( ipDeviceId)
                return
            }else{
                HmLogUtils.i(TAG, "2_2.AP startDirect 之前有连接过 但没成功 重新等待设备P2P打通 gateIP = $gateIP")
                cancelWaitDeviceP2P()
                NativePass.setApModeFlag(0, gateIP)
                HmSdk.getSdkInstance().unregisterDeviceP2PStatusListener(deviceP2PStatusListener)
                ipDeviceId = ""
            }
        }
        HmLogUtils.i(TAG, "2_2.AP startDirect 注册设备监听 等待设备P2P打通 gateIP = $gateIP ipDeviceId = $ipDeviceId")
        startDirect = true
        HmSdk.getSdkInstance().registerDeviceP2PStatusListener(deviceP2PStatusListener)
        // The gateIP from the polling timer is handed to the native AP flag. If it is still empty,
        // the listener rejects every status, so only the timeout can fire.
        NativePass.setApModeFlag(1, gateIP)
        cancelWaitDeviceP2P()
        // The timeout is waitDeviceP2PSecond times 1000 ms, so 60 gives 60000 ms. On expiry
        // onTimeout is posted on the main dispatcher and AP mode is cleared. A confirmed P2P match
        // cancels this job first.
        waitDeviceP2PJob = CoroutineScope(Dispatchers.IO).launch {
            delay(waitDeviceP2PSecond*1000L)
            launch(Dispatchers.Main) {
                HmLogUtils.i(TAG, "2_2.AP startDirect timeout ")
                connectP2PCallback?.onTimeout()
                NativePass.setApModeFlag(0, gateIP)
            }
        }
    }
    override fun getAPDeviceWifiList(callback: IGetWiFiListCallback) {
        // Without a confirmed device id the request is refused with the generic error code.
        if (ipDeviceId.isEmpty()) {
            callback.onError(ErrorEnum.ERR.intValue())
            return;
        }

        // Cancelling any earlier request means only the latest callback reaches a caller.
        getWifiListTask?.cancelRequest()
        getWifiListTask = null
        HmLogUtils.i(TAG, "3.获取'AP设备'的wifi列表 ipDeviceId = $ipDeviceId")
        getWifiListTask = HmSdk.getSdkInstance().newDeviceOperationInstance().getWiFiList(ipDeviceId,
            object : IGetWiFiListCallback {
                override fun onSuccess(wifiList: List<WiFiBean?>?) {
                    var l = wifiList?.filterNotNull()
                    // Drops null entries, blank SSIDs and SSIDs starting with "Glascam" in any
                    // case. The log below reports the size before filtering.
                    l = l?.filter { !(it.wifiSSID.isNullOrBlank() || it.wifiSSID.startsWith("Glascam",true)) }
                    HmLogUtils.i(TAG, "3.获取'AP设备'的wifi列表 onSuccess size = ${wifiList?.size?:0}")
                    callback.onSuccess(l)
                }

                override fun onError(errorCode: Int) {
                    HmLogUtils.i(TAG, "3.获取'AP设备'的wifi列表 onError = $errorCode")
                    callback.onError(errorCode)
                }
            })
    }

    private var getWifiListTask: ITask? = null

    private var sendWifiInfoToDeviceTask: ITask? = null

    override fun sendWifiInfoToDevice(
        ssid: String,
        password: String,
        bindCode: String,
        addDeviceListener: IAPNoSaasAddDeviceListener?
    ) {
        HmLogUtils.i(TAG, "startConfig ipDeviceId = $ipDeviceId ssid: $ssid password = ****** bindCode = $bindCode")
        this.addDeviceListener = addDeviceListener
        // An empty id or argument clears AP mode and fails at once, without contacting the device.
        if (ipDeviceId.isEmpty() || bindCode.isEmpty() || ssid.isEmpty() || password.isEmpty()) {
            NativePass.setApModeFlag(0, gateIP)
            addDeviceListener?.onError(ErrorEnum.ERR.intValue(),
                "Some parameters are null.deviceId = $ipDeviceId ssid = $ssid password = $password bindCode = $bindCode")
            return;
        }
        // The default locale's region code and the default time zone id are sent along with the
        // credentials.
        val country = Locale.getDefault().country ?: "CN"
        sendWifiInfoToDeviceTask?.cancelRequest()
        sendWifiInfoToDeviceTask = null
        sendWifiInfoToDeviceTask = HmSdk.getSdkInstance().newDeviceOperationInstance()
            .setDeviceWifiAndAddDevice(ipDeviceId, ssid, password, bindCode, TimeZone.getDefault().id, country, object : IResultCallback {
                // Both outcomes clear AP mode, so the native flag is reset however configuration
                // ends.
                override fun onSuccess() {
                    NativePass.setApModeFlag(0, gateIP)
                    addDeviceListener?.sendWifiInfoSuccess()
                }
                override fun onError(errorCode: Int) {
                    NativePass.setApModeFlag(0, gateIP)
                    // The device's error code is replaced by the generic code and a fixed message.
                    addDeviceListener?.onError(
                        ErrorEnum.ERR.intValue(),"Failed to send wifi information, please re-configure the network")
                }
            });
    }


    private val taskList = mutableListOf<ITask>()
    //释放函数
    override fun release() {
        checkWifiListener = null
        connectP2PCallback = null
        gateIP = ""
        ssidKeyWord = "-ap"
        startDirect = false
        ipDeviceId=""
        getWifiListTask?.cancelRequest()
        getWifiListTask = null
        sendWifiInfoToDeviceTask?.cancelRequest()
        sendWifiInfoToDeviceTask = null
        for (task in taskList){
            task.cancelRequest()
        }
        taskList.clear()
        cancelCheckWifiTimer()
        cancelWaitDeviceP2P()
        HmSdk.getSdkInstance().unregisterDeviceP2PStatusListener(deviceP2PStatusListener)
    }

    private fun cancelCheckWifiTimer(){
        checkWifiTimerJob?.cancel()
        checkWifiTimerJob = null
    }
    private fun cancelWaitDeviceP2P(){
        waitDeviceP2PJob?.cancel()
        waitDeviceP2PJob = null
    }

    //单例对象
    companion object {
        /**
         * One lazily created instance holds all session state, and the private constructor
         * prevents others. Callers share it, so release should run between add flows.
         */
        val instance by lazy { HmNoSaasApActivatorManager() }
    }
}
