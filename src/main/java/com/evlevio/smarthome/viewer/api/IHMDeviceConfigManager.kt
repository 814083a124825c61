package com.evlevio.smarthome.viewer.api

import com.evlevio.smarthome.viewer.bean.config.AIInfoBean
import com.evlevio.smarthome.viewer.bean.config.AppSettingBean
import com.evlevio.smarthome.viewer.bean.config.CamMngBean
import com.evlevio.smarthome.viewer.bean.config.CameraBean
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.FenceBean
import com.evlevio.smarthome.viewer.bean.config.PresetInfo
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.internal.bean.ProtectionParamInternal
import com.hm.pass.bean.AudioMng
import com.hm.pass.bean.BulbInfo
import com.hm.pass.bean.BuzzerMng
import com.hm.pass.bean.CloudRecordInfo
import com.hm.pass.bean.CloudSnapInfo
import com.hm.pass.bean.DevNetInfo
import com.hm.pass.bean.DnSetInfo
import com.hm.pass.bean.EventStoreInfo
import com.hm.pass.bean.LedStatusInfo
import com.hm.pass.bean.LogInfo
import com.hm.pass.bean.MotionInfo
import com.hm.pass.bean.OtaInfo
import com.hm.pass.bean.PowerInfo
import com.hm.pass.bean.TFCardInfo
import com.hm.pass.bean.VideoInfo
import com.hm.pass.bean.WorkModeInfo
import com.hm.pass.constant.CameraControlTypeEnum

/**
 * 设备配置管理器.
 */
interface IHMDeviceConfigManager {
    /**
     * 获取设备配置的 AI 信息.
     */
    fun getAIInfo(deviceId: String): AIInfoBean

    /**
     * 获取设备的摄像头个数.
     */
    fun getCameraCount(deviceId: String): Int

    /**
     * 获取摄像头的 ID.
     */
    fun getCameraID(deviceId: String, isZoom: Boolean): Int

    /**
     * 获取设备摄像头信息.
     */
    fun getCameraInfo(deviceId: String): CameraBean

    /**
     * 根据设备摄像头的 ID 获取摄像头信息.
     */
    fun getCameraInfo(deviceId: String, camId: Int): CameraBean

    /**
     * 获取摄像头配置.
     */
    fun getCameraConfig(deviceId: String): CamMngBean

    /**
     * 获取设备本地参数.
     */
    fun getDeviceInfo(deviceId: String): DeviceBean

    /**
     * 获取当前设备的状态.
     */
    fun getCurrDeviceStatus(deviceId: String): DeviceStatusEnum

    /**
     * 获取红外灯配置信息.
     */
    fun getInfraredLampInfo(deviceId: String): DnSetInfo

    /**
     * 获取状态灯配置信息.
     */
    fun getStatusLampInfo(deviceId: String): LedStatusInfo

    /**
     * 获取低功耗工作模式配置信息.
     */
    fun getLowPowerWorkModeInfo(deviceId: String): WorkModeInfo

    /**
     * 获取灯光配置信息.
     */
    fun getLamplightInfo(deviceId: String): BulbInfo

    /**
     * 获取电池信息.
     */
    fun getBatteryInfo(deviceId: String): PowerInfo

    /**
     * 获取存储配置信息.
     */
    fun getStorageInfo(deviceId: String): TFCardInfo

    /**
     * 获取蜂鸣器模块配置.
     */
    fun getBuzzerModule(deviceId: String): BuzzerMng

    /**
     * 获取预制点.
     */
    fun getPtzPresetInfo(deviceId: String): PresetInfo

    /**
     * 是否支持可变焦.
     */
    fun isZoomDevice(deviceId: String): Boolean

    /**
     * 获取电子围栏配置信息.
     */
    fun getFenceInfo(deviceId: String): FenceBean

    /**
     * 获取设备配置的 Motion 信息.
     */
    fun getMotionInfo(deviceId: String): MotionInfo

    /**
     * 获取设备音频配置信息.
     */
    fun getDeviceAudioConfig(deviceId: String): AudioMng

    /**
     * 获取场景模式配置.
     */
    fun getScenesMode(deviceId: String): ProtectionParamInternal

    /**
     * 获取摄像头 Bean.
     * @param deviceId   [String] 设备 id
     * @param isZoom 是否为变焦摄像头
     */
    fun getCameraBean(deviceId: String, isZoom: Boolean): CameraBean

    /**
     * 获取设备网络类型.
     */
    fun getDeviceNetWorkInfo(deviceId: String): DevNetInfo

    /**
     * 获取 OTA 配置信息.
     */
    fun getOTAConfigInfo(deviceId: String): OtaInfo

    /**
     * 获取设备控制方式.
     */
    fun getCameraControlType(deviceId: String): CameraControlTypeEnum

    /**
     * 获取本地定时录像配置.
     */
    fun getRsvVideoConfigInfo(deviceId: String): VideoInfo

    /**
     * 获取云抓拍配置信息.
     */
    fun getCloudSnapInfo(deviceId: String): CloudSnapInfo

    /**
     * 获取云录制信息.
     */
    fun getCloudRecordInfo(deviceId: String): CloudRecordInfo

    /**
     * 获取日志信息.
     */
    fun getLogConfigInfo(deviceId: String): LogInfo

    /**
     * 获取推送事件配置信息.
     */
    fun getPushEventConfigInfo(deviceId: String): EventStoreInfo

    /**
     * 获取对端本地信息设置.
     */
    fun getPeerAppSetting(deviceId: String): AppSettingBean?
}
