package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import com.hm.pass.bean.LogInfo
import com.hm.pass.bean.OtaInfo
import com.hm.pass.utils.CollectLogManager
import com.hm.pass.utils.DeviceTimeRecordHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Each handler answers its call once: an INVALID_INPUT error when a required argument is missing
 * or empty, otherwise a map with Code, Message and Data, either sent directly or later by the
 * callback object handed to the SDK.
 */
class IxveVanSetting : BaseModuleChannel() {



    /**
     * 获取OTA的配置信息
     */
    private fun getOTAConfigInfo(call: MethodCall, result: Result) {
        println("---获取OTA配置信息---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        val data = getDeviceConfigInstance().getOTAConfigInfo(deviceId)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to data.toMap()
            )
        )
    }

    /**
     * The key spellings are the contract with the Dart side and are kept even where they differ
     * from the property names.
     */
    private fun OtaInfo.toMap(): Map<String, Any> {
        return mapOf(
            "otaAblity" to this.otaAblity,
            "modelId" to this.modelId,
            "platformInfoChange" to this.platformInfoChange
        )
    }
    /**
     * The key "logCollectAblity" is spelled differently from the property logCollectAbility. Keep
     * the key as it is.
     */
    fun LogInfo.toMap(): Map<String, Any> {
        return mapOf(
            "logCollectAblity" to this.logCollectAbility
        )
    }

    /**
     * 获取日志的配置信息
     */
    private fun getLogConfigInfo(call: MethodCall, result: Result) {
        println("---获取日志配置信息---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        val data = getDeviceConfigInstance().getLogConfigInfo(deviceId)
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to data.toMap()
            )
        )
    }
    private fun sendCollectLog(call: MethodCall, result: Result) {
        println("---发送设备日志---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // Failure is still reported through result.success, with Code -1 and no Data, so the Dart
        // side must check Code rather than expect a PlatformException.
        CollectLogManager(deviceId = deviceId, reqKey = "YOUR_LOG_PASSWORD").startCollectLog(
            onSuccess = { pathStr ->
                result.success(
                    mapOf(
                        "Code" to 200,
                        "Message" to "success",
                        "Data" to mapOf(
                            "logPath" to pathStr,
                        )
                    )
                )
            },
            onFailure = {
                result.success(
                    mapOf(
                        "Code" to -1,
                        "Message" to "failed",
                    )
                )
            }
        )
    }

    /**
     * 发送app日志
     */
    private fun sendAppLog(call: MethodCall, result: Result) {
        println("---发送app日志---")
        // No deviceId is passed here, unlike sendCollectLog. The reply format is the same: a
        // logPath on success, Code -1 on failure.
        CollectLogManager(reqKey = "YOUR_LOG_PASSWORD").startCollectLog(
            onSuccess = { pathStr ->
                result.success(
                    mapOf(
                        "Code" to 200,
                        "Message" to "success",
                        "Data" to mapOf(
                            "logPath" to pathStr,
                        )
                    )
                )
            },
            onFailure = {
                result.success(
                    mapOf(
                        "Code" to -1,
                        "Message" to "failed",
                    )
                )
            }
        )
    }

    //获取设备内置IoT的列表
    private fun getInnerIotList(call: MethodCall, result: Result) {
        println("---获取设备内置IoT列表---")

        // The null default followed by isEmpty gives the same check as isNullOrEmpty in the other
        // handlers.
        val deviceId = call.argument<String>("deviceId") ?: ""
        if (deviceId.isEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // A null list from the SDK throws NullPointerException here instead of replying with an
        // error map.
        val rData  = getIoTInstance().getInnerIotList(deviceId)!!
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to rData.map {
                    mapOf(
                        "iotType" to it.iotType,
                        "IotId" to it.ioTId,
                        "openFlag" to it.openFlag,
                        "propBuffLen" to it.buss,
                        "propInfo" to it.prop,
                        "stAlgorithmList" to it.algorithmNodeList.map { algo ->
                            mapOf(
                                "algorithmId" to algo.algorithmId,
                                "workType" to algo.workType,
                                "baseAlgorithmId" to algo.baseAlgorithmId
                            )
                        },
                    )
                }
            )
        )
    }
    //根据IotType 获取单独的Iot配置
    private fun getInnerIotInfo(call: MethodCall, result: Result) {
        println("---根据IotType获取单独的IOT配置---")

        val deviceId = call.argument<String>("deviceId") ?: ""
        // When iotType is missing it defaults to 1000, and the int is converted with
        // AIIoTTypeEnum.valueOfInt.
        val iotType = call.argument<Int>("iotType") ?: 1000
        if (deviceId.isEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        val rData  = getIoTInstance().getInnerIotInfo(deviceId, AIIoTTypeEnum.valueOfInt(iotType))
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to mapOf(
                    "iotType" to rData.iotType,
                    "IotId" to rData.ioTId,
                    "openFlag" to rData.openFlag,
                    "bussInfoDic" to rData.buss,
                    "propInfo" to rData.prop,
                    "stAlgorithmList" to rData.algorithmNodeList.map {
                        mapOf(
                            "algorithmId" to it.algorithmId,
                            "workType" to it.workType,
                            "baseAlgorithmId" to it.baseAlgorithmId
                        )
                    },
                )
            )
        )

    }

    //设置状态指示灯开关
    private fun setInnerStateLampSwitch(call: MethodCall, result: Result) {
        println("---设置状态指示灯开\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val switchFlag  = call.argument<Boolean>("switchFlag") ?: false
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "deviceId is required", null)
            return
        }
        // With the ?. call, a null IoT instance skips the SDK call, and result is then never
        // answered. The same holds for every handler below that uses getIoTInstance()?.
        getIoTInstance()?.setInnerStateLampSwitch(deviceId, switchFlag,  SetInnerStateLampSwitchCallback(result))
    }
    //设置内置IoT 属性Buss
    private fun setInIoTBuss(call: MethodCall, result: Result) {
        println("---设置内置IoT属性Buss---")
        val deviceId = call.argument<String>("deviceId")
        // iotId is read as Long here, while the other handlers read it as Int. The type must match
        // what the codec delivers for the value sent.
        val iotId = call.argument<Long>("iotId") ?: 0L
        val buss  = call.argument<String>("buss") ?: ""
        val iotType = call.argument<Int>("iotType") ?: 0
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "deviceId is required", null)
            return
        }
        getIoTInstance()?.setInIoTBuss(deviceId,AIIoTTypeEnum.valueOfInt(iotType),  iotId, buss, SetInIoTBussCallback(result))

    }

    //添加 IoT 外设
    private fun addAIIoTToHubWithIOTType(call: MethodCall, result: Result) {
        println("--- 添加 IoT 外设---")
        val deviceId = call.argument<String>("deviceId")
        val iotType  = call.argument<Int>("iotType") ?: 1000
        // Missing iotType and iotId default to 1000 and 1. The same defaults are used by the
        // remove, open-flag and name handlers.
        val iotId = call.argument<Int>("iotId") ?: 1
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.addAIIoTToHubWithIOTType(deviceId,AIIoTTypeEnum.valueOfInt(iotType), iotId, AddAIIoTToHubWithIOTTypeCallback(result) )
    }
    //删除IoT 外设
    private fun removeAIIoTFromHubWithIOTType(call: MethodCall, result: Result) {
        println("---删除 IoT 外设---")
        val deviceId = call.argument<String>("deviceId")
        val iotType  = call.argument<Int>("iotType") ?: 1000
        val iotId = call.argument<Int>("iotId") ?: 1
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.removeAIIoTFromHubWithIOTType(deviceId,AIIoTTypeEnum.valueOfInt(iotType), iotId, RemoveAIIoTFromHubWithIOTTypeCallback(result))

    }
    //删除设备所有 IoT 外设
    private fun removeAllAIIoTFromHub(call: MethodCall, result: Result) {
        println("--- 删除设备所\ufffd?IoT 外设---")
        val deviceId = call.argument<String>("deviceId")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.removeAllAIIoTFromHub(deviceId, RemoveAllAIIoTFromHubCallback(result))
    }
    // 设置外置 IoT 状态
    private fun setAIIoTOpenFlagInHubWithIOTType(call: MethodCall, result: Result) {
        println("---设置外置 IoT 状\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val iotType  = call.argument<Int>("iotType") ?: 1000
        val iotId = call.argument<Int>("iotId") ?: 1
        val openFlag = call.argument<Boolean>("openFlag") ?: false
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.setAIIoTOpenFlagInHubWithIOTType(deviceId,AIIoTTypeEnum.valueOfInt(iotType), iotId, openFlag, SetAIIoTOpenFlagInHubWithIOTTypeCallback(result))

    }
//    设置外置 IoT 名称
    private fun setAIIoTNameInHubWithIOTType(call: MethodCall, result: Result) {
        println("---设置外接 IoT 名称---")
        val deviceId = call.argument<String>("deviceId")
        val iotType  = call.argument<Int>("iotType") ?: 1000
        val iotId = call.argument<Int>("iotId") ?: 1
        val name = call.argument<String>("name")
        // Both deviceId and name are required, and either one missing gives the same INVALID_INPUT
        // error.
        if (deviceId.isNullOrEmpty() || name.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.setAIIoTNameInHubWithIOTType(deviceId,AIIoTTypeEnum.valueOfInt(iotType), iotId, name, SetAIIoTNameInHubWithIOTTypeCallback(result) )
    }

    //搜索IoT 子设备
    private fun searchAIIoT(call: MethodCall, result: Result) {
        println("--- 搜索 IoT 子设\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val iotId = call.argument<Int>("iotId") ?: 1
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.searchAIIoT(deviceId, iotId,  SearchAIIoTCallback(result))
    }
    //获取IoT 状态
    private fun getIotStatus(call: MethodCall, result: Result) {
        println("--- 获取 IoT 状\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        val iotType = call.argument<Int>("iotType")  ?: 0

        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.getIotStatus(deviceId,   GetIotStatusCallback(result) )
    }
    //设置一键报警状态
    private fun setOneKeyAlarmStatus(call: MethodCall, result: Result) {
        println("---设置一键报\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        // isOpen defaults to true, whereas switchFlag and openFlag elsewhere default to false.
        val isOpen = call.argument<Boolean>("isOpen") ?: true
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.setOneKeyAlarmStatus(deviceId, isOpen, SetOneKeyAlarmStatusCallback(result))
    }
    //设置喇叭音量
    private fun setBuzzerVolume(call: MethodCall, result: Result) {
        println("---设置扬声器音\ufffd?--")
        val deviceId = call.argument<String>("deviceId")
        // When progressVolume is absent, 100 is sent.
        val progressVolume = call.argument<Int>("progressVolume") ?: 100
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.setBuzzerVolume(deviceId, progressVolume, SetBuzzerVolumeCallback(result))
    }
    //设置扫描频率
    private fun setCamScanFreQuery(call: MethodCall, result: Result) {
        println("---设置扫描频率---")
        val deviceId = call.argument<String>("deviceId")
        val scanFrequency = call.argument<Int>("scanFrequency") ?: 100
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getIoTInstance()?.setCamScanFreQuery(deviceId, scanFrequency, SetCamScanFreQueryCallback(result))
    }
    /**
     * This first helper carries the literal text "deviceId" and the all-records policy. The first
     * setRecordQuality call replaces it.
     */
    private var recordHelper:DeviceTimeRecordHelper =
        DeviceTimeRecordHelper("deviceId", RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY)
    //设置清晰度
    private fun setRecordQuality(call: MethodCall, result: Result) {
        println("---设置清晰度---")
        val deviceId = call.argument<String>("deviceId")
        val streamId = call.argument<Int>("streamId") ?: 0
        println("---初始化录像定时策\ufffd?--")
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        // A new helper is built for the given device on every call, with the local-record policy,
        // and replaces the one held in the field. Later users of recordHelper see only the device
        // from the most recent call.
        recordHelper =
            DeviceTimeRecordHelper(
                deviceId,
                RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY
            )
        // initData is called on the fresh helper before the stream change is sent. streamId falls
        // back to 0 when the argument is absent.
        recordHelper.initData()

        recordHelper.changeLocalStreamId(streamId, SetRecordQualityCallback(result) )
    }
}
