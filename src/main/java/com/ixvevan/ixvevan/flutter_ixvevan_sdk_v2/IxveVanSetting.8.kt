package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.bean.config.AlgorithmNodeBean
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.util.LowPowerDeviceHeartManager
import com.hm.HmSdk
import com.hm.pass.utils.DeviceDetectHelper
import com.hm.pass.utils.DeviceTimeRecordHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class IxveVanSetting(
) : BaseModuleChannel() {

    /**
     * This query returns synchronously, so the handler answers the result itself instead of
     * passing it to a callback.
     */
    private fun getDeviceUpGrade(call: MethodCall, result: MethodChannel.Result) {
        println("---获取设备当前的升级状\uFFFD?--")

        val deviceId = call.argument<String>("deviceId")

        // isNullOrEmpty rejects both null and "", and after the early return deviceId is
        // smart-cast to a non-null String for the SDK call.
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }


        // 调用 HMSdk 方法
        val updateStatusBean = getDeviceOTAInstance().getDeviceUpGrade(deviceId)
        // A null updateStatus is sent as -1, so the Dart side always gets an int there and can
        // treat -1 as "no status".
        val data = mapOf(
            "updateStatus" to (updateStatusBean.updateStatus?.intValue() ?: -1),
            "percent" to updateStatusBean.percent
        )
        // Replies use the same envelope as the other handlers: Code 200, Message "success", and
        // the payload under Data.
        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to data
            )
        )

    }

    private fun startUpgrade(call: MethodCall, result: MethodChannel.Result) {
        println("---开始升\uFFFD?--")
        val deviceId = call.argument<String>("deviceId")
        // 验证输入参数
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        // The reply comes later through StartUpgradeCallback. Do not also answer result here,
        // because a Flutter MethodChannel.Result takes only one reply.
        getDeviceOTAInstance().startUpgrade(deviceId, StartUpgradeCallback(result))
    }

    private fun stopUpgrade(call: MethodCall, result: MethodChannel.Result) {
        println("---停止升级---")
        val deviceId = call.argument<String>("deviceId")
        // 验证输入参数
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        getDeviceOTAInstance().stopUpgrade(deviceId, StopUpgradeCallback(result))
    }

    // 获取设备存储配置
    private fun getTfCardModule(call: MethodCall, result: MethodChannel.Result) {
        println("---存储相关配置---")

        val deviceId = call.argument<String>("deviceId")
        // 验证输入参数
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        // 调用 HMSdk 方法
        val tfCardInfoModule = HmSdk.getSdkInstance().newTFCardInstance()
            .getTfCardModule(deviceId)

        // The keys copy the module's field names as they are, so renaming a field here changes
        // what the Dart side reads.
        val tfCardInfo = mapOf(
            "aucStorePath" to tfCardInfoModule.aucStorePath,
            "duration" to tfCardInfoModule.duration,
            "storageAbility" to tfCardInfoModule.storageAbility,
            "storageStatus" to tfCardInfoModule.storageStatus,
            "curFileSystem" to tfCardInfoModule.curFileSystem,
            "recordFull" to tfCardInfoModule.recordFull,
            "fileSysAbility" to tfCardInfoModule.fileSysAbility,
            "loopRecord" to tfCardInfoModule.loopRecord,
            "recordStreamID" to tfCardInfoModule.recordStreamID
        )

        result.success(
            mapOf(
                "Code" to 200,
                "Message" to "success",
                "Data" to tfCardInfo
            )
        )

    }

    private fun getTFCardInfo(call: MethodCall, result: MethodChannel.Result) {
        println("---获取设备存储卡容\uFFFD?--")
        val deviceId = call.argument<String>("deviceId")
        // 验证输入参数
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        // 获取 getTFCardInfo
        HmSdk.getSdkInstance().newTFCardInstance()
            .getTFCardInfo(deviceId, TfCardInfoCallback(result))
    }

    private fun formatDisk(call: MethodCall, result: MethodChannel.Result) {
        println("---格式设备存储\uFFFD?--")
        val deviceId = call.argument<String?>("deviceId")

        // 验证输入参数
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        HmSdk.getSdkInstance().newTFCardInstance()
            .formatDisk(deviceId, "", FormatDiskCallback(result))
    }

    private fun removeDevice(call: MethodCall, result: MethodChannel.Result) {
        println("---删除设备---")
        val groupId = call.argument<String?>("groupId")
        val deviceId = call.argument<String?>("deviceId")

        // 验证输入参数
        if (groupId.isNullOrEmpty() || deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        // RemoveDeviceCallback owns the reply from here on.
        getGroupManager().removeDevice(groupId, deviceId, RemoveDeviceCallback(result))

    }

    private fun setDeviceName(call: MethodCall, result: MethodChannel.Result) {
        println("---修改设备名称---")
        val groupId = call.argument<String?>("groupId")
        val deviceId = call.argument<String?>("deviceId")
        val deviceName = call.argument<String?>("deviceName")

        // All three arguments must be non-empty, and the SDK is called only in the else branch.
        if (groupId.isNullOrEmpty() || deviceId.isNullOrEmpty() || deviceName.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        } else {
            println("---执行修改设备名称接口---")
            getGroupManager().setDeviceName(
                groupId, deviceId, deviceName,
                SetDeviceNameCallback(result)
            )
        }
    }

    /**
     * 停止设备保活功能
     */
    private fun stopKeepAlive(call: MethodCall, result: MethodChannel.Result) {
        println("---停止保活---")
        LowPowerDeviceHeartManager.stopDeviceHeart()
    }


    /**
     * 生成设备分享二维码
     *
     * @param call Flutter 方法调用
     * @param result Flutter 结果回调
     */
    private fun generateDeviceShareQr(call: MethodCall, result: MethodChannel.Result) {
        println("---二维码分享---")
        val groupId = call.argument<String>("groupId")
        // 验证输入参数
        if (groupId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        // The share code is built from groupId alone. No deviceId is read for this call.
        ShareManager.createDeviceShareQR(groupId, ShareQrListener(result))
    }


    private fun setDeviceWifi(call: MethodCall, result: MethodChannel.Result) {
        println("---切换wifi---")
        // Missing deviceId, wifiName or wifiPsw are passed on as empty strings rather than
        // rejected, so the SDK sees whatever was sent, or "".
        val deviceId = call.argument<String>("deviceId") ?: ""
        val wifiName = call.argument<String>("wifiName") ?: ""
        val wifiPsw = call.argument<String>("wifiPsw") ?: ""
        getDeviceOperationInstance().setDeviceWifi(
            deviceId, wifiName, wifiPsw,
            SetDeviceWifiCallback(result)
        )
    }

    /**
     * 设置设备铃声
     */
    private fun setPushSoundFile(call: MethodCall, result: MethodChannel.Result) {
        println("---上传铃声文件到设备端---")

        val deviceId = call.argument<String>("deviceId")
        // fullFilePath is read only when filePath is absent or null. An empty filePath is not
        // replaced by it and is rejected below.
        val filePath = call.argument<String>("filePath")
            ?: call.argument<String>("fullFilePath")
        // 验证输入参数
        if (deviceId.isNullOrEmpty() || filePath.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "deviceId and filePath are required", null)
            return
        }
        val pushSoundFileCallback = PushSoundFileCallback(result)
        getDeviceOperationInstance().pushPeerSoundFile(deviceId, filePath, pushSoundFileCallback)
    }

    // ========== IoT 设备控制 ==========
    /**
     * 设置人形检测开关
     */
    private fun setHumanoidOpenFlag(call: MethodCall, result: MethodChannel.Result) {
        println("---设置人形检测开关---")
        val deviceId = call.argument<String>("deviceId") ?: ""
        // If openFlag is absent or null it becomes false, so a call without it switches humanoid
        // detection off.
        val openFlag = call.argument<Boolean?>("openFlag") ?: false
        getIoTInstance().setHumanoidframeOpenFlag(
            deviceId, openFlag,
            SetHumanoidOpenFlagCallback(result)
        )
    }

    /**
     * 将 TimePolicyBean 转换为 Map
     */
    private fun TimePolicyBean.toMap(): Map<String, Any?> {
        // The keys here are spelled "IOTType" and "IotId", which differs from "IoTType" and
        // "IoTId" in InnerIoTBean.toMap. Dart readers must match each spelling exactly. A null
        // outputList is sent as null, not as an empty list.
        return mapOf(
            "openFlag" to this.isOpenFlag,
            "policyId" to this.policyId,
            "policyName" to this.policyName,
            "weekFlag" to this.weekFlag,
            "startTime" to this.startTime,
            "endTime" to this.endTime,
            "day" to this.day,
            "loopType" to this.loopType,
            "outputList" to this.outputList?.map { output ->
                mapOf(
                    "IOTType" to output.ioTType,
                    "IotId" to output.ioTId,
                    "param" to output.param
                )
            }
        )
    }

    /**
     * 将 AlgorithmNodeBean 转换为 Map
     */
    private fun AlgorithmNodeBean?.toMap(): Map<String, Any?>? {
        // A null node maps to null, so algorithmNodeList may contain null entries.
        return this?.let { node ->
            mapOf(
                "algorithmId" to node.algorithmId,
                "workType" to node.workType,
                "baseAlgorithmId" to node.baseAlgorithmId
            )
        }
    }

    /**
     * 将 InnerIoTBean 转换为 Map
     */
    fun InnerIoTBean.toMap(): Map<String, Any?> {
        // A null algorithmNodeList is sent as null.
        return mapOf(
            "IoTType" to this.ioTType,
            "IoTId" to this.ioTId,
            "openFlag" to this.openFlag,
            "supportFlag" to this.isSupportFlag,
            "prop" to this.prop,
            "buss" to this.buss,
            "algorithmNodeList" to this.algorithmNodeList?.map { node -> node.toMap() }
        )
    }

    /**
     * 将 DeviceTimeRecordHelper 转换为 Map
     */
    fun DeviceTimeRecordHelper.toMap(): Map<String, Any?> {
        // diyPolicyList is mapped without a null guard, and each policy goes through
        // TimePolicyBean.toMap.
        return mapOf(
            "isAllDay" to this.isAllDay,
            "isCloseAllPolicy" to this.isCloseAllPolicy,
            "canAppendDiyPolicy" to this.canAppendDiyPolicy,
            "localRecordStreamId" to this.localRecordStreamId,
            "diyPolicyList" to this.diyPolicyList.map { it.toMap() }
        )
    }

    /**
     * 将 DeviceDetectHelper 转换为 Map
     */
    fun DeviceDetectHelper.toMap(): Map<String, Any?> {
        // motionSensitivity is sent as its name string. alarmTimeDuration is nested as a map with
        // "start" and "end" keys. Region points become a list of {x, y} maps, kept in the helper's
        // order.
        return mapOf(
            "detectSwitch" to this.detectSwitch,
            "supportMotionDetect" to this.supportMotionDetect,
            "motionDetectSwitch" to this.motionDetectSwitch,
            "supportMotionTrace" to this.supportMotionTrace,
            "motionTraceSwitch" to this.motionTraceSwitch,
            "supportHumanDetect" to this.supportHumanDetect,
            "humanDetectSwitch" to this.humanDetectSwitch,
            "supportHumanTrace" to this.supportHumanTrace,
            "humanTraceSwitch" to this.humanTraceSwitch,
            "supportAITrance" to this.supportAITrance,
            "aiTraceSwitch" to this.aiTraceSwitch,
            "motionSensitivity" to this.motionSensitivity.name,
            "supportBuzzer" to this.supportBuzzer,
            "buzzerSwitch" to this.buzzerSwitch,
            "buzzerSoundName" to this.buzzerSoundName,
            "buzzerLoopCnt" to this.buzzerLoopCnt,
            "whiteLampAlarmSwitch" to this.whiteLampAlarmSwitch,
            "recordDuration" to this.recordDuration,
            "isAllDay" to this.isAllDay,
            "startTime" to this.startTime,
            "endTime" to this.endTime,
            "weekFlag" to this.weekFlag,
            "alarmTimeDuration" to mapOf(
                "start" to this.alarmTimeDuration.startTime,
                "end" to this.alarmTimeDuration.endTime
            ),
            "supportDetectArea" to this.supportDetectArea,
            "detectRegionPoints" to this.detectRegionPoints.map { point ->
                mapOf("x" to point.x, "y" to point.y)
            }
        )
    }


}
