package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.PresetInfo
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.timePeriod.MultiLightTime
import com.hm.HmSdk
import com.hm.pass.bean.BulbInfo
import com.hm.pass.bean.BuzzerMng
import com.hm.pass.bean.CloudRecordInfo
import com.hm.pass.bean.DnSetInfo
import com.hm.pass.bean.TFCardInfo
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// Private handlers that read device, camera, lamp, buzzer, PTZ preset, cruise and storage
// information and return it to Flutter through a method channel result.
class IxveVanSetting : BaseModuleChannel() {

    private fun obtainCloudAbility(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u80fd\u529b---")
        val deviceId = call.argument<String>("deviceId")
        // A null id and an empty id both take the error branch, so the SDK is never queried
        // without a device id. Every handler in this class follows the same check.
        if (!deviceId.isNullOrEmpty()) {
            // CloudRecordInfo
            val cloudRecordInfo: CloudRecordInfo = getDeviceConfigInstance().getCloudRecordInfo(deviceId)

            // "purchased" is taken from isOpenCloud, so Flutter sees only whether cloud recording
            // is open for this device.
            result.success(mapOf(
                "Code" to 200, "Message" to "success", "Data" to mapOf(
                    "purchased" to cloudRecordInfo.isOpenCloud)
            ))
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * This handler reads TFCardInfo through a new TF card instance from HmSdk, while
     * getStorageInfo reads the same type through the device config instance.
     */
    private fun obtainTFcardAbility(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u80fd\u529b---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // TFCardInfo
            val tfCardModule: TFCardInfo = HmSdk.getSdkInstance().newTFCardInstance().getTfCardModule(deviceId)

            // Only the value 1 counts as true for both flags. For example, storageStatus 2 gives
            // hasTFcard false, as does any other code.
            result.success(mapOf(
                "Code" to 200, "Message" to "success", "Data" to mapOf(
                    "hasTFcard" to (tfCardModule.storageStatus == 1),
                    "isSupportTFCard" to (tfCardModule.storageAbility == 1)))
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * This is a synchronous read. The reply is sent before the method returns, and every field is
     * copied flat under Data.
     */
    private fun getDeviceInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u8bbe\u5907\u4fe1\u606f---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // DeviceBean
            val deviceInfo: DeviceBean = getDeviceConfigInstance().getDeviceInfo(deviceId)

            // osType and deviceType go through toInt(), so Flutter receives them as plain ints
            // whatever numeric type the bean uses.
            result.success(mapOf(
                "Code" to 200, "Message" to "success", "Data" to mapOf<String,Any>(
                "osType" to deviceInfo.osType.toInt(),
                "deviceType" to deviceInfo.deviceType.toInt(),
                "language" to deviceInfo.language,
                "SDKVersion" to deviceInfo.sdkVersion,
                "maxSessionCnt" to deviceInfo.maxSessionCount,
                "isSupportCloudFlag" to deviceInfo.supportCloudFlag,
                "isAutoSyncTime" to deviceInfo.autoSyncGmFlag,
                "timeMode" to deviceInfo.timeMode,
                "chanID" to deviceInfo.chanId,
                "dstArea" to deviceInfo.dstArea,
                "dst" to deviceInfo.dst,
                "deviceVersion" to deviceInfo.deviceVersion,
                "companyId" to deviceInfo.companyId,
                "appId" to deviceInfo.appId,
                "licence" to deviceInfo.license,
                "thirdSn" to deviceInfo.thirdSn,
                "deviceId" to deviceInfo.deviceId,
                "devMode" to deviceInfo.deviceModel,
                "orderId" to deviceInfo.orderId,
                "configMd5" to deviceInfo.configMd5,
                "hardwCfgMd5" to deviceInfo.hardConfigMd5,
                "humanoidframeOpenFlag" to deviceInfo.humanFrameSwitch))
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getBuzzerModule(call: MethodCall, result: MethodChannel.Result) {
        println("---\u8702\u9e23\u5668\u76f8\u5173\u914d\u7f6e\u4fe1\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // BuzzerMng
            val buzzerModule: BuzzerMng = getDeviceConfigInstance().getBuzzerModule(deviceId)

            result.success(mapOf(
                "Code" to 200, "Message" to "success", "Data" to mapOf<String,Any>(
                "isSupportSetVolume" to (buzzerModule.setVolumeAbility == 1),
                "isSupportClickAlarm" to buzzerModule.clickAlarmAbility,
                "alarmLampOpenFlag" to buzzerModule.lampFlag,
                "voicePlayAbility" to buzzerModule.voicePlayAbility,
                "ringToneDecodeAbility" to buzzerModule.ringToneDecAbility,
                "ringToneSetAbility" to buzzerModule.ringToneSetAbility,
                "timerBuzzerOpenFlag" to buzzerModule.timerBuzzer,
                "curVolume" to buzzerModule.curVolume,
                "alarmDuration" to buzzerModule.duration,
                "alarmFileName" to buzzerModule.fileName
            ))
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getPtzPresetInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u9884\u7f6e\u4f4d\u4fe1\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // PresetInfo
            val ptzPresetInfo: PresetInfo = getDeviceConfigInstance().getPtzPresetInfo(deviceId)
            // Presets
            val presetList = ptzPresetInfo.presetList.map { presetBean ->
                mapOf("presetId" to presetBean.presetId,
                      "presetName" to presetBean.name,
                      "pictureId" to presetBean.picId,
                      "isSelected" to presetBean.isWatched,
                      "ptzPoint" to mapOf("presetX" to presetBean.presetPoint.x, "presetY" to presetBean.presetPoint.y,"presetZ" to presetBean.presetPoint.z)
                )
            }
            // Each cruise is nested three levels deep: cruise, then its points and actions. An
            // empty cruiseList gives an empty list rather than an error.
            val cruiseList = ptzPresetInfo.cruiseList.map { cruiseBean ->
                // Cruise points
                val cruisePointList = cruiseBean.cruisePointList.map { cruisePointBean ->
                    mapOf(
                        "presetId" to cruisePointBean.presetId,
                        "speed" to cruisePointBean.speed,
                        "dwellTime" to cruisePointBean.dwellTime
                    )
                }
                // Cruise actions
                val actionList = cruiseBean.cruiseActionList.map { outputBean ->
                    mapOf(
                        "paramLen" to outputBean.param
                    )
                }
                // One map per cruise. The speed here is the cruise's own speed, separate from the
                // per-point speed in cruisePointList.
                mapOf(
                    "cruiseName" to cruiseBean.name,
                    "cruiseId" to cruiseBean.cruiseId,
                    "cruiseType" to cruiseBean.cruiseType,
                    "delayTime" to cruiseBean.delayTime,
                    "autoHome" to cruiseBean.autohome,
                    "speed" to cruiseBean.speed,
                    "cruisePointList" to cruisePointList,
                    "actionList" to actionList
                )
            }
            // The top-level "cruisePointList" key holds the whole cruise list. Each cruise inside
            // it has its own "cruisePointList" of points.
            result.success(
                mapOf("Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf(
                        "isSupportPreset" to ptzPresetInfo.isSupportPreset, // whether presets are supported
                        "WatchPresetId" to ptzPresetInfo.watchPresetId,     // watched preset id
                        "WatchPresetTime" to ptzPresetInfo.watchTime,       // dwell time at the watched preset
                        "ptzCtrlAbility" to ptzPresetInfo.ptzAbility,         // PTZ control ability
                        "isSupportCruise" to ptzPresetInfo.cruiseAbility,     // cruise ability
                        "presetList" to presetList,
                        "cruisePointList" to cruiseList  // cruises, each with its points and actions
                        )
                     )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getLamplightConfigInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u767d\u5149\u706f\u914d\u7f6e\u4fe1\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // BulbInfo
            val lamplightInfo: BulbInfo = getDeviceConfigInstance().getLamplightInfo(deviceId)
            // Light mode list
            val bulbModelList = lamplightInfo.bulbModelList.map { bulbModel ->
                mapOf(
                    "modelId" to bulbModel.modelID,
                    "modelName" to bulbModel.modelName,
                    "brightness" to bulbModel.brightness,
                    "colorTemp" to bulbModel.colorTemp
                )
            }
            result.success(
                mapOf("Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf(
                        "supportFlag" to lamplightInfo.supportFlag,   // supported abilities
                        "brightnessAbility" to lamplightInfo.brightnessAbility, // brightness ability
                        "colorTempAbility" to lamplightInfo.colorTempAbility,  // color temperature ability
                        "fullColorMode" to lamplightInfo.fullColorNode, // full color mode flag
                        "curModeId" to lamplightInfo.curModeID,    // current mode id
                        "curBrightness" to lamplightInfo.curBrightness,   // current brightness
                        "curColorTemp" to lamplightInfo.curColorTemp,   // current color temperature
                        "curColorTemp" to lamplightInfo.curColorTemp,
                        "curModelList" to bulbModelList  // light mode list
                    )
                )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getWhitelightInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u767d\u5149\u706f\u4fe1\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // BulbInfo
            val lamplightInfo: BulbInfo = getDeviceConfigInstance().getLamplightInfo(deviceId)
            // Whether the light is supported
            var supportlightFlag = lamplightInfo.supportFlag
            // Whether the light's time policy is on
            var openLightBool = MultiLightTime(deviceId, DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1).isTimePolicyOpen
            // Two separate sources are combined here: supportFlag comes from the lamp info, and
            // openLightBool comes from the time policy state.
            result.success(
                mapOf("Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf(
                        "supportlightFlag" to supportlightFlag,
                        "openLightBool" to openLightBool
                    ),
                )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun setWhitelightInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u8bbe\u7f6e\u767d\u5149\u706f\u4fe1\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        var openLigh = call.argument<Boolean>("openLightBool")

        // Default value
        if (openLigh == null) {
            openLigh = true
        }
        if (!deviceId.isNullOrEmpty()) {
            // This uses the same policy id, TIME_WHITE_LAMP_CTRL_1, that getWhitelightInfo reads,
            // so a later read reports the state set here.
            val multiLightTime = MultiLightTime(deviceId, DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1)
            // Switch the white light's time policy
            println("---\u8bbe\u7f6e\u767d\u5149\u706f\u5f00\u5173--$openLigh")
            // The reply is sent from the SDK callback rather than from this method, so the channel
            // result stays pending until onSuccess or onFailure runs, and exactly one of them must
            // answer it.
            multiLightTime.setTimePolicySwitch(openLigh, object : IResultCallback {
                override fun onSuccess(code: Int, content: String?) {
                    // Unlike the other handlers, Code is the SDK's own success code, not a fixed
                    // 200. The content is placed in a string template, so a null content reaches
                    // Flutter as the text "null".
                    result.success(
                        mapOf(
                            "Code" to code,
                            "Message" to "success",
                            "Data" to "$content",
                        )
                    )
                }

                override fun onFailure(errCode: Int, errMsg: String?) {
                    // The SDK error number is sent as text, e.g. 1001 becomes "1001". A null
                    // message becomes the text "null".
                    result.error(
                        "${errCode}",
                        "$errMsg",
                        null
                    )
                }
            })
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getInfraredLampInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u7ea2\u5916\u706f\u914d\u7f6e\u4fe1\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // DnSetInfo
            val infraredLampInfo: DnSetInfo = getDeviceConfigInstance().getInfraredLampInfo(deviceId)
            // The day, night and maximum brightness values come from the IIDR getters, which are
            // sent under the "IDR" keys shown.
            result.success(
                mapOf("Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf<String,Any>(
                        "supportFlag" to infraredLampInfo.uiSupportFlag,   // supported abilities
                        "irLedCtrlType" to infraredLampInfo.uiIrCutType, // infrared control type
                        "IDRMax" to infraredLampInfo.getIIDRMax(), // maximum brightness
                        "IDRDay" to infraredLampInfo.getIIDRDay(), // day brightness
                        "IDRNight" to infraredLampInfo.getIIDRNight(), // night brightness
                    )
                )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    private fun getStorageInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---\u83b7\u53d6\u5b58\u50a8\u914d\u7f6e\u4fe1\u606f---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // TFCardInfo
            val storageInfo: TFCardInfo = getDeviceConfigInstance().getStorageInfo(deviceId)
            // Fields are sent as the SDK returns them, unlike obtainTFcardAbility, which reduces
            // storageStatus and storageAbility to booleans.
            result.success(
                mapOf(
                    "Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf<String, Any>(
                        "storageAbility" to storageInfo.storageAbility,
                        "curFileSystem" to storageInfo.curFileSystem,
                        "recordStreamId" to storageInfo.recordStreamID,
                        "storageStatus" to storageInfo.storageStatus,
                        "storePath" to storageInfo.aucStorePath,
                        "duration" to storageInfo.duration,
                        "isRecordFull" to storageInfo.recordFull,
                    )
                )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }
}
