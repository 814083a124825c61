package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.CamMngBean
import com.evlevio.smarthome.viewer.bean.config.CameraBean
import com.evlevio.smarthome.viewer.bean.config.LensBean
import com.evlevio.smarthome.viewer.bean.config.SimBean
import com.evlevio.smarthome.viewer.bean.config.StreamBean
import com.evlevio.smarthome.viewer.bean.config.VideoCircleBean
import com.evlevio.smarthome.viewer.bean.config.VideoDistortionBean
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class IxveVanSetting : BaseModuleChannel() {
    private fun getBatteryInfo(call: MethodCall, result:MethodChannel.Result){
        println("---获取电池配置信息---")
        val deviceId = call.argument<String>("deviceId")
        // The `deviceId == null` half lets the compiler smart-cast `deviceId` to a non-null String
        // below. The error result ends the call, so the same channel result is never answered
        // twice.
        if (deviceId?.isEmpty() == true || deviceId == null) {
            result.error("INVALID_INPUT", " required", null)
            return

        }
        val batteryInfo = getDeviceConfigInstance().getBatteryInfo(deviceId)
        // Every success reply uses the same envelope: "Code" 200, "Message" "success", and the
        // payload under "Data". Keys are sent exactly as written, so renaming one changes what the
        // Flutter side receives.
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf(
            "batteryType" to batteryInfo.energyType,
            "maxCapacity" to batteryInfo.maxCapacity,
            "isGetChargingPowerLevel" to batteryInfo.supplyShowPowerAbility,
            "powerLevel" to batteryInfo.powerLevel,
            "isPowerSupply" to batteryInfo.powersupply,
        )))
    }
    private fun getCloudRecordInfo(call: MethodCall, result:MethodChannel.Result){
        println("---获取云存记录模块---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId?.isEmpty() == true || deviceId == null) {
            result.error("INVALID_INPUT", " required", null)
            return

        }
        val cloudRecordInfo = getDeviceConfigInstance().getCloudRecordInfo(deviceId)
        // Each stored event entry is reduced to its `loopDays` alone. An empty source list yields
        // an empty "storageList", not null.
        val eventStoreInfoList = cloudRecordInfo.eventStoreInfoList.map { eventStoreInfo ->
            mapOf(
                "loopDays" to eventStoreInfo.loopDays
            )
        }
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf(
            "isHasCloud" to cloudRecordInfo.uiSupportFlag,
            "storageAbility" to cloudRecordInfo.uiStorageAbility,
            "streamId" to cloudRecordInfo.uiStreamID,
            "duration" to cloudRecordInfo.uiDuration,
            "storageList" to eventStoreInfoList,

        )))
    }
    private fun getLowPowerWorkModeInfo(call: MethodCall, result:MethodChannel.Result){
        println("---获取低功耗设备能力模\uFFFD?--")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId?.isEmpty() == true || deviceId == null) {
            result.error("INVALID_INPUT", " required", null)
            return

        }
        val lowPowerWorkModeInfo = getDeviceConfigInstance().getLowPowerWorkModeInfo(deviceId)
        // Each energy mode becomes one map. "paramDict" holds a list with one map per output bean,
        // not a dictionary.
        val energyModeList = lowPowerWorkModeInfo.energyModeList.map { energyMode ->
            mapOf(
                "modelId" to energyMode.uiModelId,
                "uplevel" to energyMode.uiUplevel,
                "downLevel" to energyMode.uiDownLevel,
                "paramDict" to energyMode.outPutBeanList.map { outputBean ->
                    mapOf(
                        "IOTType" to outputBean.ioTType,
                        "IotId" to outputBean.ioTId,
                        "param" to outputBean.param,
                    )
                }
            )
        }

        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf(
            "awakeAbility" to lowPowerWorkModeInfo.uiAwakeAbility,
            "switchAbility" to lowPowerWorkModeInfo.uiSwitchAbility,
            "aOVAbility" to lowPowerWorkModeInfo.uiAOVAbility,
            "curModelId" to lowPowerWorkModeInfo.uiCurModelId,
            "workType" to lowPowerWorkModeInfo.uiWorkType,
            "sleepWaitTime" to lowPowerWorkModeInfo.uiSleepWaitTime,
            "modelList" to energyModeList,
        )))
    }
    private fun getStatusLampInfo(call: MethodCall, result:MethodChannel.Result){
        println("---获取状态指示灯---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId?.isEmpty() == true || deviceId == null) {
            result.error("INVALID_INPUT", " required", null)
            return

        }
        val statusLampInfo = getDeviceConfigInstance().getStatusLampInfo(deviceId)
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf(
            "isSupportStatusLamp" to statusLampInfo.ledStatusAbility,
            "statusLampFlag" to statusLampInfo.ledStatus,
        )))
    }
    /**
     * `resolution` and `encodeType` pass through `toInt()` so the channel always carries a plain
     * int for them, whatever numeric type the bean holds.
     */
    private fun toMap(videoParam: VideoParamBean): Map<String, Any> {
        return mapOf(
            "resolution" to videoParam.resolution.toInt(),
            "width" to videoParam.videoWidth,
            "height" to videoParam.videoHeight,
            "videoEncodeType" to videoParam.encodeType.toInt(),
            "smartEncFlag" to videoParam.isSmartEncode,
            "quality" to videoParam.quality,
            "bitrate" to videoParam.bitRate,
            "framerate" to videoParam.frameRate,
            "frameInterval" to videoParam.frameInterval,
            "rateType" to videoParam.rateType
        )
    }
    private fun toMap(videoCircle: VideoCircleBean): Map<String, Any>{
        return mapOf(
            "radius" to videoCircle.radius,
            "angle" to videoCircle.angle,
            "Cc1x" to videoCircle.c1X,
            "Cc1y" to videoCircle.c1y,
            "Cc2x" to videoCircle.c2x,
            "Cc2y" to videoCircle.c2y,
        )
    }
    private fun toMap(videoDistortion: VideoDistortionBean): Map<String, Any>{
        return mapOf(
            "Fx" to videoDistortion.fx,
            "Fy" to videoDistortion.fy,
            "a" to videoDistortion.fa,
            "b" to videoDistortion.fb,
            "scale" to videoDistortion.scale,
        )
    }
    /**
     * When `videoParam`, `videoCircle` or `videoDistortion` is absent, the key is still present
     * with a null value. That is why the result type is `Map<String, Any?>`.
     */
    fun toMap(bean: StreamBean): Map<String, Any?> {
        return mapOf(
            "streamId" to bean.streamId,
            "resolutionAbility" to bean.resolutionAbility.toInt(),
            "capAbility" to bean.capAbility,
            "videoParam" to bean.videoParam?.let { toMap(it) },
            "videoCircle" to bean.videoCircle?.let { toMap(it) }, // 处理可能为 null 的情况
            "distortion" to bean.videoDistortion?.let { toMap(it) } // 处理可能为 null 的情况
        )
    }
    /**
     * Keys such as "lenId" and "focalLenth" are spelled as the receiver reads them. Correcting
     * them here alone would break the mapping.
     */
    fun toMap(bean: LensBean): Map<String, Any> {
        return mapOf(
            "lenId" to bean.lensId,
            "lenType" to bean.lensType.toInt(),
            "lenName" to bean.lensName,
            "focalLenth" to bean.focalLength,
            "minFocalLenth" to bean.minfocalLength,
            "maxFocalLenth" to bean.maxfocalLength,
        )
    }
    /**
     * Both `streamerList` and `lensList` may be null. Their keys then map to null instead of an
     * empty list, and each element goes through the matching `toMap` overload.
     */
    fun toMap(bean: CameraBean): Map<String, Any?> {
        return mapOf(
            "cameraId" to bean.camid,
            "streamCount" to bean.streamCount,
            "isSupportSetOSD" to bean.isSupportSetOSD,
            "inversionAbility" to bean.inversionAbility,
            "mirrorAbility" to bean.mirrorAbility,
            "antiFlickerAbility" to bean.antiFlickerAbility,
            "isSupportWDR" to bean.isSupportWDR,
            "isSupportHDR" to bean.isSupportHDR,
            "supportPrivacyMaskAbility" to bean.isSupportPrivacyMaskAbility,
            "supportOSD" to bean.isSupportOSD,
            "isSupportHumanRegion" to bean.humanRegionAbility,
            "isSupportPTZ" to bean.isSupportPtz,
            "isSupport3DPosition" to bean.support3dpositon,
            "cameraOpenFlag" to bean.isCameraOpenFlag,
            "curInversionType" to bean.curInversionType,
            "curMirrorType" to bean.curMirrorType,
            "curScanFrequery" to bean.curScanFrequency,
            "WDRFlag" to bean.isWdrOpenFlag,
            "playMode" to bean.playMode,
            "curIRWorkMode" to bean.curIRWorkMode.toInt(),
            "osdSwitch" to bean.isCustomOsdSwitch,
            "osdPosition" to bean.osdPosition,
            "customOsdSwitch" to bean.isCustomOsdSwitch,
            "osdName" to bean.osdName,
            "curLensId" to bean.curLensId,
            "lensMaxCount" to bean.lensMaxCount,
            "zoomAbility" to bean.zoomAbility,
            "curZoom" to bean.curZoom,
            "rectifyAbility" to bean.rectifyAbility,
            "combineFlag" to bean.combineFlag,
            "streamList" to bean.streamerList?.map { toMap(it) }, // 处理可能为 null 的情况
            "lensList" to bean.lensList?.map { toMap(it) } // 处理可能为 null 的情况
        )
    }
    /**
     * `cameraList` is mapped without a null guard, unlike the nested lists in `CameraBean`. Each
     * camera is expanded through the `CameraBean` overload.
     */
    fun toMap(bean: CamMngBean): Map<String, Any> {
        return mapOf(
            "cameraCount" to bean.cameraCount,
            "cameraWorkType" to bean.cameraWorkType,
            "cameraList" to bean.cameraList.map { toMap(it) }
        )
    }
    private fun getCameraConfig(call: MethodCall, result:MethodChannel.Result){
        println("---获取镜头配置---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId?.isEmpty() == true || deviceId == null) {
            result.error("INVALID_INPUT", " required", null)
            return

        }
        val cameraConfig = getDeviceConfigInstance().getCameraConfig(deviceId)
        // The trailing comma after the "Data" entry is legal Kotlin and adds no map entry.
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to cameraConfig.let { toMap(it) }, ))
    }
    private fun getCameraInfo(call: MethodCall, result:MethodChannel.Result){
        println("---获取镜头信息---")
        val deviceId = call.argument<String>("deviceId")
        // A missing "cameraId" falls back to camera 0 rather than failing. Only `deviceId` is
        // validated.
        var cameraId:Int = call.argument<Int>("cameraId") ?: 0
        if (deviceId?.isEmpty() == true || deviceId == null) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        val cameraInfo = getDeviceConfigInstance().getCameraInfo(deviceId, cameraId)
        result.success(mapOf("Code" to 200, "Message" to "success","Data" to  cameraInfo.let { toMap(it) }))
    }
    /**
     * A null `SimBean` gives a null map rather than an empty one, so callers must handle the
     * absence themselves.
     */
    private fun toMap(simBean: SimBean?): Map<String, Any>? {
        return simBean?.let {
            mapOf(
                "SIMSlotId" to it.simSlotId,
                "IMSI" to it.getiMsi(),
                "ICCID" to it.getiCcid()
            )
        }
    }
}
