/*
 * Keeps a per-device cache of the fish-feeding detection settings and writes changes back through
 * PaasNetManager. initDetect resets the cache, fetches the device model for the fish IoT module,
 * picks the fish entry, parses its buss JSON into FishDetectBuss and copies its fields into the
 * public properties; initDetectKT wraps this for coroutines. Each save method sends one or two
 * named commands through setDeviceGeneralModel and updates the matching local property only after
 * the request reports success. The two Disposables let a new init cancel an older one and let
 * onDestroy cancel pending requests.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hm.pass.bean.DetectArea
import com.hm.pass.bean.DetectPoint
import com.hm.pass.bean.DeviceIotCommand
import com.hm.pass.bean.IotModule
import com.hm.pass.net.PaasNetManager
import io.reactivex.disposables.Disposable
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class FishDetectHelper(private val deviceId: String) {

    /**
     * Fish entry found by the last successful init; it stays null after clearData when no fish
     * entry comes back.
     */
    var fishInnerIot: InnerIoTBean? = null

    var fishDetectBuss: FishDetectBuss = FishDetectBuss()

    //是否支持智慧投喂功能，支持则在此处记录
    var supportFishDetect = false
        private set
    //智慧投喂功能开关：1-开启 0-关闭，默认关闭
    var fishDetectOpenFlag = false
        private set

    //是否支持喂食高亮开关，支持则在此处记录
    var supportHighlightStatus = false
    //喂食高亮开关：1-开启 0-关闭，默认关闭
    var highlightStatus = false
        private set

    //智能投喂灵敏度（鱼过密度），默认低
    var fishSensitivity = Sensitivity.LOW
        private set

    //鱼种类：1--金鱼 2--热带鱼 3--其他类型/多种；
    //默认参数 0
    var fishSpecies = 0
        /**
         * Each assignment also sets the recommended water range: species 1 gives 18..22, species 2
         * gives 24..28, and any other value, including the default 0, gives 0..0.
         */
        private set(value) {
            field = value
            when(field){
                1->{
                    minWaterTemperature = 18
                    maxWaterTemperature = 22
                }
                2->{
                    minWaterTemperature = 24
                    maxWaterTemperature = 28
                }
                else->{
                    minWaterTemperature = 0
                    maxWaterTemperature = 0
                }
            }
        }

    //渲染类型（ShowUnit，只取1或2，其他值按1处理）
    var showUnit = 1
        private set

    //是否支持区域设置，默认支持
    var supportDetectArea = true
        private set

    //检测区域坐标（取detectAreaList中第一个区域的点）
    var detectRegionPoints = mutableListOf<DetectPoint>()
        private set

    //喂食计划（投喂计划时间段）
    var detectSchedule = mutableListOf<FeedTimeDuration>()
        private set

    //推荐温度
    private var minWaterTemperature = 0
    private var maxWaterTemperature = 0

    /**
     * Module list passed to getDeviceModel so that the request names only the fish IoT type.
     */
    private val fishIotModule = IotModule(AIIoTTypeEnum.AIIOT_TYPE_FISH.intValue(), 0)

    private val paasNetManager = PaasNetManager()

    //初始化请求的Disposable
    private var initDisposable: Disposable? = null

    //初始化请求的回调，请求结束或被取消后置空
    private var initCallback: IResultCallback? = null

    //保存请求的Disposable
    private var saveDisposable: Disposable? = null

    /**
     * Only one init is kept at a time: a call made while another is still running disposes the
     * older request and fails its callback with ERR before starting the new one.
     */
    fun initDetect(resultCB: IResultCallback? = null) {
        // Resets the fields before the request, so readers see default values until the reply
        // arrives.
        clearData()
        // True only when an earlier Disposable exists and is still live; a null or already
        // disposed one skips the cancel.
        if (initDisposable?.isDisposed == false){
            initDisposable?.dispose()
            initCallback?.onError(ErrorEnum.ERR.intValue())
        }
        initCallback = resultCB
        initDisposable = paasNetManager.getDeviceModel(
            deviceId,
            arrayListOf(fishIotModule),
            onSuccess = {
                initCallback = null
                var hasFishInner = false
                var hasFishObj: JsonObject? = null
                for (innerObj in it){
                    // Only the first fish entry is used, because break ends the loop there.
                    if (innerObj.ioTType == AIIoTTypeEnum.AIIOT_TYPE_FISH){
                        hasFishInner = true
                        fishInnerIot = innerObj

                        // The buss string is parsed twice: Gson fills the typed bean, and the raw
                        // JsonObject is kept to test which keys were actually sent.
                        fishDetectBuss = Gson().fromJson(innerObj.buss, FishDetectBuss::class.java)

                        hasFishObj = JsonParser().parse(innerObj.buss).asJsonObject
                        break
                    }
                }

                if (hasFishInner){
                    // Support is decided by key presence, because a missing key and a value of 0
                    // both leave the Gson field at its default; the switch counts as on only for
                    // the value 1.
                    if (hasFishObj != null && hasFishObj.has("FishStatus")){
                        supportFishDetect = true
                        fishDetectOpenFlag = fishDetectBuss.fishStatus == 1
                    }

                    if (hasFishObj != null && hasFishObj.has("HighlightStatus")){
                        supportHighlightStatus = true
                        highlightStatus = fishDetectBuss.highlightStatus == 1
                    }

                    fishSensitivity = Sensitivity.valueOfInt(fishDetectBuss.sensitive)

                    // A non-positive species falls back to defFishSpecies, and to 0 if that is
                    // also non-positive; for example, fishSpecies 0 with defFishSpecies 2 yields
                    // 2, which sets the range to 24..28.
                    fishSpecies = if (fishDetectBuss.fishSpecies <= 0){
                        if (fishDetectBuss.defFishSpecies <= 0) 0 else fishDetectBuss.defFishSpecies
                    }else{
                        fishDetectBuss.fishSpecies
                    }

                    // Any value other than 1 or 2, such as 0 or 3, is stored as 1.
                    showUnit = if (fishDetectBuss.showUnit == 1 || fishDetectBuss.showUnit == 2) fishDetectBuss.showUnit else 1

                    fishDetectBuss.detectAreaList.apply {
                        if (this.isNotEmpty()){
                            // Only the first area is read, and the property then refers to the
                            // same list object held inside fishDetectBuss.
                            detectRegionPoints = this[0].regionPoints
                        }
                    }

                    detectSchedule = fishDetectBuss.feedSchedule
                }

                resultCB?.onSuccess()
            },
            onFailure = {
                initCallback = null
                resultCB?.onError(ErrorEnum.ERR.intValue())
            }
        )
    }

    /**
     * Suspends until initDetect reports back and resumes with a code in both cases, SUCCESS or the
     * error code, so callers check the returned Int instead of catching an exception; a later
     * initDetect call ends this one with ERR.
     */
    suspend fun initDetectKT(): Int = suspendCancellableCoroutine { continuation ->
        initDetect(object : IResultCallback {
            override fun onSuccess() {
                continuation.resume(ErrorEnum.SUCCESS.intValue())
            }

            override fun onError(errorCode: Int) {
                continuation.resume(errorCode)
            }
        })
    }

    private fun clearData(){
        fishInnerIot = null

        supportFishDetect = false
        fishDetectBuss = FishDetectBuss()
        fishDetectOpenFlag = false
        highlightStatus = false
        fishSensitivity = Sensitivity.LOW
        fishSpecies = 0
        showUnit = 1
        supportDetectArea = true
    }

    /**
     * Sends FishStatus as "1" or "0"; fishDetectOpenFlag changes only inside onSuccess, so a
     * failed request leaves it unchanged.
     */
    fun saveStatus(status: Boolean, callback: IResultCallback?) {
        setDeviceGeneralModel(
            arrayListOf(DeviceIotCommand("FishStatus",  if (status) "1" else "0")),
            object : IResultCallback {
                override fun onSuccess() {
                    fishDetectOpenFlag = status
                    callback?.onSuccess()
                }

                override fun onError(errorCode: Int) {
                    callback?.onError(errorCode)
                }
            }
        )
    }

    fun saveHighlightStatus(status: Boolean, callback: IResultCallback?) {
        setDeviceGeneralModel(
            arrayListOf(DeviceIotCommand("HighlightStatus",  if (status) "1" else "0")),
            object : IResultCallback {
                override fun onSuccess() {
                    highlightStatus = status
                    callback?.onSuccess()
                }

                override fun onError(errorCode: Int) {
                    callback?.onError(errorCode)
                }
            }
        )
    }

    /**
     * Sends the int value of the sensitivity under the Sensitive key.
     */
    fun saveSensitivity(sensitivity: Sensitivity, callback: IResultCallback?) {
        setDeviceGeneralModel(
            arrayListOf(DeviceIotCommand("Sensitive",  sensitivity.intValue())),
            object : IResultCallback {
                override fun onSuccess() {
                    fishSensitivity = sensitivity
                    callback?.onSuccess()
                }
                override fun onError(errorCode: Int) {
                    callback?.onError(errorCode)
                }
            }
        )
    }

    fun saveFishSpecies(fishSpecies: Int, callback: IResultCallback?) {
        setDeviceGeneralModel(
            arrayListOf(DeviceIotCommand("FishSpecies",  fishSpecies)),
            object : IResultCallback {
                override fun onSuccess() {
                    // Qualified so that the property setter runs and updates the water range,
                    // instead of assigning the parameter of the same name.
                    this@FishDetectHelper.fishSpecies = fishSpecies
                    callback?.onSuccess()
                }
                override fun onError(errorCode: Int) {
                    callback?.onError(errorCode)
                }
            }
        )
    }

    fun saveShowUnit(showUnit: Int, callback: IResultCallback?) {
        setDeviceGeneralModel(
            arrayListOf(DeviceIotCommand("ShowUnit",  showUnit)),
            object : IResultCallback {
                override fun onSuccess() {
                    // Stored as given, without the 1-or-2 check that init applies.
                    this@FishDetectHelper.showUnit = showUnit
                    callback?.onSuccess()
                }
                override fun onError(errorCode: Int) {
                    callback?.onError(errorCode)
                }
            }
        )
    }

    /**
     * Always sends a single area with id "1"; an empty point list sets DetectAreaStatus to "0"
     * while still sending the empty area.
     */
    fun saveDetectArea(detectPoints: MutableList<DetectPoint>, callback: IResultCallback?) {
        val detectAreaList = mutableListOf<DetectArea>()
        detectAreaList.add(DetectArea("1",  detectPoints))
        setDeviceGeneralModel(
            arrayListOf(
                DeviceIotCommand("DetectAreaStatus", if (detectPoints.isEmpty()) "0" else "1"),
                DeviceIotCommand("DetectAreaList", detectAreaList)
            ),
            object : IResultCallback {
                override fun onSuccess() {
                    this@FishDetectHelper.detectRegionPoints = detectPoints
                    callback?.onSuccess()
                }
                override fun onError(errorCode: Int) {
                    callback?.onError(errorCode)
                }
            }
        )
    }

    fun saveFeedDuration(detectTimeList: ArrayList<FeedTimeDuration>, callback: IResultCallback?) {
        setDeviceGeneralModel(
            arrayListOf(DeviceIotCommand("FeedSchedule", detectTimeList)),
            object : IResultCallback {
                override fun onSuccess() {
                    // Copies into the existing list instead of replacing the reference, so every
                    // holder of detectSchedule, including the list taken from fishDetectBuss at
                    // init, sees the new entries.
                    detectSchedule.clear()
                    detectSchedule.addAll(detectTimeList)

                    callback?.onSuccess()
                }
                override fun onError(errorCode: Int) {
                    callback?.onError(errorCode)
                }
            }
        )
    }

    /**
     * Every save goes through here with the fish IoT type and 0; saveDisposable holds only the
     * latest request, so onDestroy can cancel just that one.
     */
    private fun setDeviceGeneralModel(detailList: MutableList<DeviceIotCommand>, callback: IResultCallback?) {
        saveDisposable = paasNetManager.setDeviceGeneralModel(
            deviceId,
            AIIoTTypeEnum.AIIOT_TYPE_FISH.intValue(), 0,
            detailList,
            callback
        )
    }

    /**
     * Cancels the init request and the latest save; this method does not itself notify the
     * callbacks of the cancelled requests.
     */
    fun onDestroy(){
        if (initDisposable?.isDisposed == false){
            initDisposable?.dispose()
        }

        if (saveDisposable?.isDisposed == false){
            saveDisposable?.dispose()
        }
    }
}
