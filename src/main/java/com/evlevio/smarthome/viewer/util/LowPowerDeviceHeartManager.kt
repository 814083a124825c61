/*
 * Keeps one low-power device reachable by repeatedly asking the SDK for its current network info
 * on an IO coroutine timer (startTimer with 3000). The device id, the running timer and the last
 * network request are shared state in this singleton. startDeviceHeart stores the id and starts
 * polling. pauseDeviceHeart stops polling but keeps the id, so resumeDeviceHeart can send an awake
 * request and restart polling. stopDeviceHeart also clears the id, and any tick that then sees an
 * empty id stops itself. A registered listener can block polling through canHeartExt.
 */
package com.evlevio.smarthome.viewer.util

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.hm.utils.startTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * 设置低功耗设备心跳
 */
object LowPowerDeviceHeartManager {

    private var heartJob: Job? = null
    private var listener: OnDeviceHeartListener? = null
    private var netWorkTask: ITask? = null
    /**
     * Empty means no device, and both timers treat it as a signal to stop.
     */
    private var currLowPowerDeviceId: String = ""

    fun registerOnDeviceHeartStatus(listener: OnDeviceHeartListener) {
        this.listener = listener
    }

    fun startDeviceHeart(deviceId: String?) {
        if (deviceId.isNullOrEmpty()) return
        synchronized(this) {
            if (currLowPowerDeviceId != deviceId) {
                currLowPowerDeviceId = deviceId
            }
            // When the listener refuses, the new id is still kept, so a later resumeDeviceHeart
            // targets it.
            if (null != listener && !listener!!.canHeartExt()) {
                stopJob()
                return
            }
            // Cancels the previous timer and its pending request so only one heartbeat runs at a
            // time.
            stopJob()
            heartJob = CoroutineScope(Dispatchers.IO).startTimer(3000) {
                if (currLowPowerDeviceId.isEmpty()) {
                    stopDeviceHeart()
                    return@startTimer
                }
                netWorkTask = HMViewerSdk.getInstance().newDeviceOperationInstance()
                    .getCurNetworkInfo(currLowPowerDeviceId, StartDeviceHeartCallback())
            }
        }
    }

    fun resumeDeviceHeart() {
        // Since && binds tighter than ||, this returns when the listener refuses or when no id has
        // been stored.
        if (null != listener && !listener!!.canHeartExt() || currLowPowerDeviceId.isEmpty()) {
            stopJob()
            return
        }
        HMViewerSdk.getInstance().newDeviceOperationInstance()
            .awakeLowPowerDevice(currLowPowerDeviceId, ResumeAwakeCallback())
        // The awake request is sent before this cancel, so it is not tracked in netWorkTask and is
        // never cancelled here.
        stopJob()
        heartJob = CoroutineScope(Dispatchers.IO).startTimer(3000) {
            if (currLowPowerDeviceId.isEmpty()) {
                stopDeviceHeart()
                return@startTimer
            }
            netWorkTask = HMViewerSdk.getInstance().newDeviceOperationInstance()
                .getCurNetworkInfo(currLowPowerDeviceId, ResumeDeviceHeartCallback())
        }
    }


    fun pauseDeviceHeart() {
        stopJob()
    }

    fun stopDeviceHeart() {
        stopJob()
        currLowPowerDeviceId = ""
    }

    /**
     * Clears both handles; whichever is already null is skipped.
     */
    private fun stopJob() {
        heartJob?.cancel()
        heartJob = null
        netWorkTask?.cancelRequest()
        netWorkTask = null
    }

}
