/*
 * Loads a pet feeder's settings for one device and writes changes back through PaasNetManager.
 * initDetect resets local state, fetches the device model and copies the first pet-feeder entry
 * into the public fields. Each setter sends one command and updates its matching field only after
 * the request succeeds. Manual feeding sends a command without touching local state. Call
 * onDestroy to dispose the pending load and the latest save.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hm.pass.bean.DeviceIotCommand
import com.hm.pass.bean.DeviceIotParam
import com.hm.pass.bean.IotModule
import com.hm.pass.net.PaasNetManager
import io.reactivex.disposables.Disposable

class PetFeederHelper(private val deviceId: String) {

    /**
     * True only after initDetect finds a pet-feeder entry; clearData resets it to false.
     */
    var supportPetFeeder: Boolean = false
        private set

    var petFeederInnerIot: InnerIoTBean? = null
    var petFeederBuss: PetFeederBuss = PetFeederBuss()

    var autoFeedSwitch: Boolean = false
    var feedSpeed: Int = 1
    var feedScheduleList: ArrayList<PetFeedSchedule> = arrayListOf()

    private val petFeederIotModule: IotModule =
        IotModule(
            AIIoTTypeEnum.AIIOT_TYPE_PET_FEEDER.intValue(), 0)


    private val paasNetManager = PaasNetManager()

    private var initDisposable: Disposable? = null
    private var saveDisposable: Disposable? = null

    fun initDetect(resultCB: IResultCallback? = null) {

        // Resetting first means a failed or empty fetch leaves defaults instead of stale values.
        clearData()

        // Cancels an earlier load that is still running, so its callback can't overwrite this one.
        if (initDisposable != null && !initDisposable!!.isDisposed) {
            initDisposable?.dispose()
        }

        initDisposable =
            paasNetManager.getDeviceModel(deviceId, mutableListOf(petFeederIotModule), {
                for (bean in it) {
                    if (bean.ioTType != AIIoTTypeEnum.AIIOT_TYPE_PET_FEEDER) continue
                    petFeederInnerIot = bean
                    // Gson fills only the keys present in buss; absent ones keep the PetFeederBuss
                    // defaults.
                    petFeederBuss = Gson().fromJson(bean.buss, PetFeederBuss::class.java)
                    JsonParser().parse(bean.buss).asJsonObject

                    supportPetFeeder = true
                    // The device stores the switch as 1 or 0; any other value reads as off.
                    autoFeedSwitch = petFeederBuss.AutoFeedSwitch == 1
                    feedSpeed = petFeederBuss.FeedSpeed
                    // This shares the parsed list, so later edits to feedScheduleList also change
                    // petFeederBuss.FeedSchedule.
                    feedScheduleList = petFeederBuss.FeedSchedule
                    break
                }
                // This reports success even when no pet-feeder entry came back; check
                // supportPetFeeder to tell the two apart.
                resultCB?.onSuccess()
            }, {
                resultCB?.onError(ErrorEnum.ERR.intValue())
            })
    }

    private fun clearData() {
        supportPetFeeder = false

        autoFeedSwitch = false
        feedSpeed = 1
        // Clears the list in place, which also empties a schedule shared with petFeederBuss.
        feedScheduleList.clear()

    }

    /**
     * Asks the device to feed feedVolume now; any failure reaches the caller as ErrorEnum.ERR, not
     * the original code.
     */
    fun ctrlManualFeeding(feedVolume: Int, callback: IResultCallback) {
        paasNetManager.generalCmdCtrlDevice(deviceId, AIIoTTypeEnum.AIIOT_TYPE_PET_FEEDER.intValue(), 0,
            DeviceIotParam("PetFeed", hashMapOf(
                Pair("CtrlType", 1), Pair("FeedVolume", feedVolume))), object : IResultCallback {
                override fun onSuccess() = callback.onSuccess()

                override fun onError(errorCode: Int) {
                    callback.onError(ErrorEnum.ERR.intValue())
                }
            })
    }

    fun setAutoFeedSwitch(flag: Boolean, callback: IResultCallback?) {
        val parms = mutableListOf<DeviceIotCommand>()
        // Sent as "1" or "0", matching how initDetect reads AutoFeedSwitch == 1.
        parms.add(DeviceIotCommand("AutoFeedSwitch", if(flag) "1" else "0"))
        setDeviceGeneralModel(parms, object : IResultCallback {
            override fun onSuccess() {
                autoFeedSwitch = flag
                callback?.onSuccess()
            }

            override fun onError(errorCode: Int) {
                callback?.onError(errorCode)
            }
        })
    }

    fun setFeedScheduleList(scheduleList: List<PetFeedSchedule>, callback: IResultCallback?) {
        val parms = mutableListOf<DeviceIotCommand>()
        parms.add(DeviceIotCommand("FeedSchedule", scheduleList))
        setDeviceGeneralModel(parms, object : IResultCallback {
            override fun onSuccess() {
                // Copying before clearing means passing feedScheduleList itself doesn't wipe its
                // own source.
                val newSchedule = ArrayList(scheduleList)
                feedScheduleList.clear()
                feedScheduleList.addAll(newSchedule)
                callback?.onSuccess()
            }

            override fun onError(errorCode: Int) {
                callback?.onError(errorCode)
            }
        })
    }

    fun setFeedSpeed(speed: Int, callback: IResultCallback?) {
        val parms = mutableListOf<DeviceIotCommand>()
        parms.add(DeviceIotCommand("FeedSpeed", speed.toString()))
        setDeviceGeneralModel(parms, object : IResultCallback {
            override fun onSuccess() {
                // The local value changes only after the device accepts the command.
                feedSpeed = speed
                callback?.onSuccess()
            }

            override fun onError(errorCode: Int) {
                callback?.onError(errorCode)
            }
        })
    }

    private fun setDeviceGeneralModel(
        params: List<DeviceIotCommand>,
        callback: IResultCallback
    ) {
        // Keeps only the most recent save request for onDestroy to dispose.
        saveDisposable = paasNetManager.setDeviceGeneralModel(deviceId, AIIoTTypeEnum.AIIOT_TYPE_PET_FEEDER.intValue(), 0, params, callback)
    }

    fun onDestroy() {
        if (initDisposable != null && !initDisposable!!.isDisposed) {
            initDisposable?.dispose()
        }
        if (saveDisposable != null && !saveDisposable!!.isDisposed) {
            saveDisposable?.dispose()
        }
    }

}
