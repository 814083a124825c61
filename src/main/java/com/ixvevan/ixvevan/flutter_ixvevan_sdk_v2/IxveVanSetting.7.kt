package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.IRModeEnum
import com.evlevio.smarthome.viewer.constant.SoundFileType
import com.evlevio.smarthome.viewer.util.LowPowerDeviceHeartManager
import com.hm.HmSdk
import com.hm.pass.bean.SoundFileId
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result

// Handlers that forward device setting, Wi-Fi, camera, sound and firmware requests to the SDK managers.
class IxveVanSetting : BaseModuleChannel() {

    /**
     * ---设置夏令时地区---
     * @param call 包含参数：deviceId(String), dstZone(String), timeMode(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setDstZone(call: MethodCall, result: Result) {
        println("---设置夏令时地区---")
        val deviceId = call.argument<String>("deviceId")
        val dstZone = call.argument<String>("dstZone")
        val timeMode = call.argument<Int>("timeMode")
        if (!deviceId.isNullOrEmpty()) {
            // A missing dstZone is sent as an empty string, and a missing timeMode as 0.
            getDeviceOperationInstance().setDstZone(
                deviceId,
                dstZone ?: "",
                timeMode ?: 0,
                setDstZoneCallback(result)
            )
        } else {
            // Every invalid-input branch in this class reports the same code and message, without
            // naming the missing field.
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---获取设备扫描出的WiFi列表---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun getWiFiList(call: MethodCall, result: Result) {
        println("---获取设备扫描出的WiFi列表---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().getWiFiList(
                deviceId,
                getWiFiListCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---获取设备当前网络信息---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun getCurNetworkInfo(call: MethodCall, result: Result) {
        println("---获取设备当前网络信息---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().getCurNetworkInfo(
                deviceId,
                getCurNetworkInfoCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---设置设备Camera麦克风状态---
     * @param call 包含参数：deviceId(String), micStatus(Int, 默认0), camId(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setDeviceMicStatus(call: MethodCall, result: Result) {
        println("---设置设备Camera麦克风状态---")
        val deviceId = call.argument<String>("deviceId")
        val micStatus = call.argument<Int>("micStatus") ?: 0
        val camId = call.argument<Int>("camId") ?: 0
        // Only 1 turns the microphone on. 0, any other number, or a missing argument all send
        // false.
        val micStatusBool = micStatus == 1
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setDeviceMicStatus(
                deviceId,
                micStatusBool,
                camId,
                setDeviceMicStatusCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---设置Camera镜头状态---
     * @param call 包含参数：deviceId(String), openFlag(Int, 默认0), camId(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setCamOpenFlag(call: MethodCall, result: Result) {
        println("---设置Camera镜头状态---")
        val deviceId = call.argument<String>("deviceId")
        val openFlag = call.argument<Int>("openFlag") ?: 0
        val camId = call.argument<Int>("camId") ?: 0
        // Only 1 opens the lens. Every other value, including a missing one, sends false.
        val openFlagBool = openFlag == 1
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setCamOpenFlag(
                deviceId,
                openFlagBool,
                camId,
                setCamOpenFlagCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }
    
    /**
     * ---设置Camera镜头红外光源模式---
     * @param call 包含参数：deviceId(String), irMode(Int, 默认0), camId(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setCamIRMode(call: MethodCall, result: Result) {
        println("---设置Camera镜头红外光源模式---")
        val deviceId = call.argument<String>("deviceId")
        val irMode = call.argument<Int>("irMode") ?: 0
        val camId = call.argument<Int>("camId") ?: 0
        // The mode is converted before deviceId is checked, so the conversion also runs on calls
        // that are rejected. A missing irMode is converted from 0.
        val irModeEnum = IRModeEnum.vauleOfInt(irMode)
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setCamIRMode(
                deviceId,
                irModeEnum,
                camId,
                setCamIRModeCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }
    
    /**
     * ---设置画面翻转，上下---
     * @param call 包含参数：deviceId(String), rotateType(Int, 默认1), camId(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setCamInversionRotateType(call: MethodCall, result: Result) {
        println("---设置画面翻转，上下---")
        val deviceId = call.argument<String>("deviceId")
        // The same rotateType value is read again by setCamMirrorRotateType after this call
        // succeeds.
        val rotateType = call.argument<Int>("rotateType") ?: 1
        val camId = call.argument<Int>("camId") ?: 0
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setCamInversionRotateType(
                deviceId,
                rotateType,
                camId,
                object : IResultCallback {
                // Success does not answer Flutter here. The same call and result go on to the
                // mirror step, and that step's callback sends the single reply. Answering here as
                // well would reply twice to one method call.
                override fun onSuccess() {
                    // 上下翻转成功后，继续设置左右镜像
                    setCamMirrorRotateType(call, result)
                }
                    
                    // A failed up/down flip is returned through result.success with the SDK error
                    // code in "Code", not through result.error. The mirror step is then never run.
                    override fun onError(errorCode: Int) {
                        result.success(
                            mapOf(
                                "Code" to errorCode,
                                "Message" to "fail",
                                "Data" to emptyMap<String, Any>()
                            )
                        )
                    }
                }
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }
    
    /**
     * ---设置画面翻转，左右镜像---
     * @param call 包含参数：deviceId(String), rotateType(Int, 默认8), camId(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setCamMirrorRotateType(call: MethodCall, result: Result) {
        println("---设置画面翻转，左右镜像---")
        val deviceId = call.argument<String>("deviceId")
        // With no rotateType, the up/down step defaults to 1 and this step defaults to 8. That
        // matches what a value of 1 maps to below.
        val rotateType = call.argument<Int>("rotateType") ?: 8 // 默认值
        val camId = call.argument<Int>("camId") ?: 0

        // The incoming rotateType is remapped before it reaches the SDK: 1 becomes 8, 2 becomes 4,
        // and any other value passes through unchanged. When this runs chained from
        // setCamInversionRotateType, the same argument first went to the up/down call. So
        // rotateType=2 sends 2 to the inversion call and 4 here.
        val deviceRotateType = when(rotateType) {
            1 -> 8
            2 -> 4
            else -> rotateType
        }
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setCamMirrorRotateType(
                deviceId,
                deviceRotateType,
                camId,
                setCamMirrorRotateTypeCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---设置宽动态---
     * @param call 包含参数：deviceId(String), openFlag(Int, 默认0), camId(Int, 默认0)
     * @param result 用于返回结果给Flutter
     */
    private fun setDeviceCameraWDR(call: MethodCall, result: Result) {
        println("---设置宽动态---")
        val deviceId = call.argument<String>("deviceId")
        // The flag is read from "openFlag", not from a key named period. Only 1 enables WDR.
        val period = call.argument<Int>("openFlag") ?: 0
        val camId = call.argument<Int>("camId") ?: 0
        val wdrEnabled = period == 1
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setDeviceCameraWDR(
                deviceId,
                wdrEnabled,
                camId,
                setDeviceCameraWDRCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---重启设备---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun rebootDevice(call: MethodCall, result: Result) {
        println("---重启设备---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().rebootDevice(
                deviceId,
                rebootDeviceCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    // ==================== 音频相关实现 ====================

    /**
     * ---播放报警提示---
     * @param call 包含参数：deviceId(String), soundName(String)
     * @param result 用于返回结果给Flutter
     */
    private fun playSound(call: MethodCall, result: Result) {
        println("---播放报警提示---")
        val deviceId = call.argument<String>("deviceId")
        val soundName = call.argument<String>("soundName")
        // Both deviceId and soundName must be non-empty, or the sound call is skipped.
        if (deviceId.isNullOrEmpty() || soundName.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getAudioManager().playSound(deviceId, soundName, playSoundCallback(result))
    }
    
    /**
     * ---获取设备端报警提示音列表---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun getSoundList(call: MethodCall, result: Result) {
        println("---获取设备端报警提示音列表---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            getAudioManager().getSoundList(deviceId, getSoundListCallback(result))
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }
    
    /**
     * ---删除报警提示音---
     * @param call 包含参数：deviceId(String), soundName(String)
     * @param result 用于返回结果给Flutter
     */
    private fun deleteSound(call: MethodCall, result: Result) {
        println("---删除报警提示音---")
        val deviceId = call.argument<String>("deviceId")
        val soundName = call.argument<String>("soundName")
        // Both deviceId and soundName must be non-empty, or no delete request is made.
        if (deviceId.isNullOrEmpty() || soundName.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }
        getAudioManager().deleteSound(deviceId, soundName, deleteSoundCallback(result))
    }

    /**
     * ---获取设备端报警提示音列表---
     * @param call 包含参数：无
     * @param result 用于返回结果给Flutter
     */
    private fun getCloudAudioList(call: MethodCall, result: Result) {
        println("---获取设备端报警提示音列表---")
        // No arguments are read. The list is fetched through the user info manager, not a device.
        HmSdk.getSdkInstance().newUserInfoManager().getCloudSoundList(getCloudAudioListCallback(result))
    }

    /**
     * ---上传本地提示音接口---
     * @param call 包含参数：soundFormat(Int, 默认0), filePath(String), soundDescInfo(String)
     * @param result 用于返回结果给Flutter
     */
    private fun uploadCustomSoundFile(call: MethodCall, result: Result) {
        println("---上传本地提示音接口---")

        val soundFormat = call.argument<Int>("soundFormat") ?: 0
        // A missing filePath is passed on as an empty string. No argument here is validated before
        // upload.
        val filePath = call.argument<String>("filePath") ?: ""
        val soundDescInfo = call.argument<String>("soundDescInfo") ?: ""
        // soundDescInfo arrives as a string and must parse as an integer. "3" gives 3, while an
        // empty, missing or non-numeric value such as "abc" gives 0.
        val soundDescInfoInt = soundDescInfo.toIntOrNull() ?: 0

        println("---uploadCustomSoundFile params: soundFormat=$soundFormat, filePath=$filePath, soundDescInfo=$soundDescInfo, soundDescInfoInt=$soundDescInfoInt---")
        HmSdk.getSdkInstance().newUserInfoManager().uploadCustomSoundFile(soundFormat,filePath, SoundFileType.getSoundFileTypeByJsonString(soundDescInfoInt),uploadCustomSoundFileCallback(result));
    }

    /**
     * ---删除自定义提示音---
     * @param call 包含参数：soundList(List<Map>) 包含fileId字段
     * @param result 用于返回结果给Flutter
     */
    private fun deleteCustomSoundFile(call: MethodCall, result: Result) {
        println("---删除自定义提示音---")

        // A null or empty list is rejected. The return inside run leaves the whole method, so no
        // delete request is sent.
        val soundList = call.argument<List<Map<String, Any?>>>("soundList").takeUnless { it.isNullOrEmpty() } ?: run {
            result.error("INVALID_INPUT", "soundList required", null)
            return
        }
        // 将 List<Map<String, Any?>> 转换为 List<SoundFileId>
        val soundFileIdList = soundList.map { soundMap ->
            val fileId = soundMap["fileId"] as? String ?: ""
            SoundFileId(fileId)
        }

        // 调用 SDK 删除接口
        HmSdk.getSdkInstance().newUserInfoManager().deleteCustomSound(soundFileIdList, deleteCustomSoundFileCallback(result));
    }

    /**
     * ---修改信息---
     * @param call 包含参数：fileID(String), newName(String)
     * @param result 用于返回结果给Flutter
     */
    private fun modifyCloudSoundInfo(call: MethodCall, result: Result) {
        println("---修改信息---")

        // Neither value is checked. Missing arguments reach the SDK as empty strings.
        val fileID = call.argument<String>("fileID") ?: ""
        val newName = call.argument<String>("newName") ?: ""

        // 调用 SDK 修改接口
        HmSdk.getSdkInstance().newUserInfoManager().modifyCloudSoundInfo(fileID,newName,modifyCloudSoundInfoCallback(result));
    }

    /**
     * ---通知设备下载云端音频到设备---
     * @param call 包含参数：deviceId(String), fileID(String), fileName(String)
     * @param result 用于返回结果给Flutter
     */
    private fun noticeDevDownloadsoundfile(call: MethodCall, result: Result) {
        println("---通知设备下载云端音频到设备---")
        val deviceId = call.argument<String>("deviceId")
        // Only deviceId is required. A missing fileID or fileName is sent as an empty string.
        val fileID = call.argument<String>("fileID") ?: ""
        val fileName = call.argument<String>("fileName") ?: ""

        // The check comes after the other arguments are read, and it returns early so nothing
        // reaches the audio manager.
        if (deviceId.isNullOrEmpty()) {
            result.error("INVALID_INPUT", " required", null)
            return
        }

        getAudioManager().noticeDevDownloadSoundFile(deviceId, fileID, fileName, noticeDevDownloadsoundfileCallback(result))
    }

    /**
     * ---获取设置当前支持的蜂鸣器音频类型---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun getBuzzerAudioType(call: MethodCall, result: Result) {
        println("---获取设置当前支持的蜂鸣器音频类型---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // This is a direct return value, not a callback. The reply is always Code 200 once
            // deviceId is present.
            val audioType: Int = getAudioManager().getBuzzerAudioType(deviceId)
            result.success(
                mapOf(
                    "Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf("type" to audioType)
                )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---唤醒设备---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun awakeLowPowerDevice(call: MethodCall, result: Result) {
        println("---唤醒设备---")
        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // The heartbeat starts before the wake request is sent, whatever that request's
            // outcome is. This method does not stop it on failure.
            LowPowerDeviceHeartManager.startDeviceHeart(deviceId)
            getDeviceOperationInstance().awakeLowPowerDevice(
                deviceId,
                awakeLowPowerDeviceCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---切换设备的工作模式---
     * @param call 包含参数：deviceId(String), workType(Int, 默认0), modelId(Int, 默认1)
     * @param result 用于返回结果给Flutter
     */
    private fun setEnergyModelWorkType(call: MethodCall, result: Result) {
        println("---切换设备的工作模式---")
        val deviceId = call.argument<String>("deviceId")
        val workType = call.argument<Int>("workType") ?: 0
        // workType defaults to 0 and modelId defaults to 1 when absent.
        val modelId = call.argument<Int>("modelId") ?: 1
        
        if (!deviceId.isNullOrEmpty()) {
            getDeviceOperationInstance().setEnergyModelWorkType(
                deviceId,
                workType,
                modelId,
                setEnergyModelWorkTypeCallback(result)
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    // ==================== 设备OTA相关实现 ====================

    /**
     * ---获取设备固件版本---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun getDeviceFirmwareVersion(call: MethodCall, result: Result) {
        println("---获取设备固件版本---")

        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // The version is read synchronously and wrapped with Code 200. Whatever the SDK
            // returns, including null, is placed under "version".
            val deviceFirmwareVersion = getDeviceOTAInstance().getDeviceFirmwareVersion(deviceId)
            result.success(
                mapOf(
                    "Code" to 200,
                    "Message" to "success",
                    "Data" to mapOf("version" to deviceFirmwareVersion)
                )
            )
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

    /**
     * ---检查设备固件是否有新的版本---
     * @param call 包含参数：deviceId(String)
     * @param result 用于返回结果给Flutter
     */
    private fun checkDevFirmwareVersion(call: MethodCall, result: Result) {
        println("---检查设备固件是否有新的版本---")

        val deviceId = call.argument<String>("deviceId")
        if (!deviceId.isNullOrEmpty()) {
            // The answer arrives through the callback. Nothing is replied here directly.
            getDeviceOTAInstance().checkDevFirmwareVersion(deviceId, checkDevFirmwareVersionCallback(result))
        } else {
            result.error("INVALID_INPUT", " required", null)
        }
    }

}
