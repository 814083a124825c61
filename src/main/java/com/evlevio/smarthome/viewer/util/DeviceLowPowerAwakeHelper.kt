/*
 * Wakes one low-power device, chosen by the id given at construction, and can then wait until the
 * SDK reports it usable. Both the callback form and the suspending form read the device's awake
 * ability from the SDK config. They send a remote awake request only when that ability holds the
 * REMOTE_AWAKE bits, and otherwise report success at once. After a successful awake,
 * checkDeviceCanUse polls the device status on an IO timer and posts the result on the main
 * dispatcher. The awake task and the polling job live in fields shared by all calls, so a newer
 * call replaces them and release cancels whichever is current.
 */
package com.evlevio.smarthome.viewer.util

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.hm.utils.startTimer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class DeviceLowPowerAwakeHelper(val deviceId: String) {

    /**
     * Current polling job; each checkDeviceCanUse call cancels and replaces it, and release or
     * coroutine cancellation cancels it.
     */
    private var waitCanUseJob: Job? = null
    /**
     * Handle of the latest awake request, kept so release and coroutine cancellation can call
     * cancelRequest on it.
     */
    private var awakeDeviceTask: ITask? = null
    // Number of 50 ms polls to wait for the device to become usable
    private var lowPowerCount = 500

    /**
     * Reports success when no remote awake is needed, when the awake request succeeds with
     * waitCanUse false, or when the device reaches CANUSE; any awake error code is passed through
     * unchanged.
     */
    fun awakeDevice(waitCanUse: Boolean = true, callback: IResultCallback? = null) {
        val deviceState =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCurrDeviceStatus(deviceId)
        ZJLog.d("lowPowerConsumption", "deviceState = $deviceState")
        // An empty id skips the SDK lookup and counts as NOT_SUPPORT, which leads to immediate
        // success below.
        val awakeAbility: AwakeAbilityEnum = if (!TextUtils.isEmpty(deviceId)) {
            val lowPowerWorkModeInfo =
                HMViewerSdk.getInstance().newDeviceConfigInstance().getLowPowerWorkModeInfo(deviceId)
            lowPowerWorkModeInfo.awakeAbility
        } else {
            AwakeAbilityEnum.NOT_SUPPORT
        }
        // Infix and binds tighter than ==, so this is true only when every bit of REMOTE_AWAKE is
        // set in the device's ability value.
        if (awakeAbility.intValue() and AwakeAbilityEnum.REMOTE_AWAKE.intValue() == AwakeAbilityEnum.REMOTE_AWAKE.intValue()) {
            awakeDeviceTask =
                HMViewerSdk.getInstance().newDeviceOperationInstance().awakeLowPowerDevice(deviceId, object : IResultCallback {
                    override fun onSuccess() {
                        //等待设备可用
                        if (waitCanUse) {
                            checkDeviceCanUse(callback)
                        } else {
                            callback?.onSuccess()
                        }
                    }

                    override fun onError(errorCode: Int) {
                        callback?.onError(errorCode)
                    }
                })
        } else {
            // Devices without remote awake are reported ready with no request and no status
            // polling.
            callback?.onSuccess()
        }

    }

    /**
     * Returns true wherever awakeDevice would report success, and false on any awake error or
     * polling timeout; error codes are not passed on.
     */
    suspend fun awakeDeviceKT(
        waitCanUse: Boolean = true
    ): Boolean = suspendCancellableCoroutine{ continuation ->
        // 标记是否已经完成（避免重复调用 resume）
        val isCompleted = AtomicBoolean(false)

        // Only the first outcome may resume the continuation, so a second result or a late
        // callback cannot resume it again.
        fun tryResume(result: Boolean) {
            if (isCompleted.compareAndSet(false, true) && continuation.isActive) {
                continuation.resume(result)
            }
        }
        val deviceState =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCurrDeviceStatus(deviceId)
        ZJLog.d("lowPowerConsumption", "deviceState = $deviceState")
        val awakeAbility: AwakeAbilityEnum = if (!TextUtils.isEmpty(deviceId)) {
            val lowPowerWorkModeInfo =
                HMViewerSdk.getInstance().newDeviceConfigInstance().getLowPowerWorkModeInfo(deviceId)
            lowPowerWorkModeInfo.awakeAbility
        } else {
            AwakeAbilityEnum.NOT_SUPPORT
        }
        if (awakeAbility.intValue() and AwakeAbilityEnum.REMOTE_AWAKE.intValue() == AwakeAbilityEnum.REMOTE_AWAKE.intValue()) {
            awakeDeviceTask =
                HMViewerSdk.getInstance().newDeviceOperationInstance().awakeLowPowerDevice(deviceId, object : IResultCallback {
                    override fun onSuccess() {
                        if (waitCanUse) {
                            checkDeviceCanUse(object : IResultCallback{
                                override fun onSuccess() {
                                    tryResume(true)
                                }

                                override fun onError(errorCode: Int) {
                                    tryResume(false)
                                }
                            })
                        } else {
                            tryResume(true)
                        }
                    }

                    override fun onError(errorCode: Int) {
                        tryResume(false)
                    }
                })
        } else {
            tryResume(true)
        }

        // Cancelling the waiting coroutine stops both the pending awake request and the status
        // polling.
        continuation.invokeOnCancellation {
            awakeDeviceTask?.cancelRequest()
            waitCanUseJob?.cancel()
        }
    }

    /**
     * Starts a fresh status poll in which each timer tick spends one of 500 attempts reading the
     * device status. It succeeds on CANUSE and fails with TIME_OUT once the attempts run out, and
     * results are posted to Dispatchers.Main.
     */
    internal fun checkDeviceCanUse(callback: IResultCallback?) {
        lowPowerCount = 500
        // Cancelling the earlier job keeps one poller per helper, so a caller still waiting on
        // that job may never get a result.
        waitCanUseJob?.cancel()
        waitCanUseJob = CoroutineScope(Dispatchers.IO).startTimer(50) {
            if (lowPowerCount > 0) {
                lowPowerCount--
                val status =
                    HMViewerSdk.getInstance().newDeviceConfigInstance().getCurrDeviceStatus(deviceId)
                // Example: if the status first reads CANUSE on the third tick, lowPowerCount is
                // 497, success is posted, and the job cancels itself.
                if (status == DeviceStatusEnum.CANUSE) {
                    callback?.let {
                        CoroutineScope(Dispatchers.Main).launch {
                            it.onSuccess()
                        }
                    }
                    waitCanUseJob?.cancel()
                }
            } else {
                // Reached once 500 ticks pass without CANUSE; the caller gets ErrorEnum.TIME_OUT's
                // int value.
                callback?.let {
                    CoroutineScope(Dispatchers.Main).launch {
                        it.onError(ErrorEnum.TIME_OUT.intValue())
                    }
                }
                waitCanUseJob?.cancel()
            }
        }
    }

    /**
     * Cancels the current request and polling without notifying any pending callback.
     */
    fun release() {
        awakeDeviceTask?.cancelRequest()
        waitCanUseJob?.cancel()
    }
}
