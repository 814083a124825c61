/*
 * Device configuration and state are read here for a device id. Most getters forward to one
 * NativeDevice call and return its bean unchanged, and none of them caches anything, so each call
 * queries again. getPeerAppSetting parses a JSON string into a bean and falls back to null.
 * getCurrDeviceStatus merges two status maps kept in NativeInternal, the device's awake support
 * and, as a fallback, the group device list. The camera helpers scan the camera list from
 * getCameraConfig and pick cameras by whether any of their lenses is a zoom lens.
 */
package com.evlevio.smarthome.viewer.api.impl

import android.text.TextUtils
import android.util.Log

import com.evlevio.smarthome.viewer.api.IHMDeviceConfigManager
import com.evlevio.smarthome.viewer.bean.config.AIInfoBean
import com.evlevio.smarthome.viewer.bean.config.AppSettingBean
import com.evlevio.smarthome.viewer.bean.config.CamMngBean
import com.evlevio.smarthome.viewer.bean.config.CameraBean
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.FenceBean
import com.evlevio.smarthome.viewer.bean.config.PresetInfo
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.internal.bean.ProtectionParamInternal
import com.evlevio.smarthome.viewer.util.JsonSerializer
import com.hm.HmSdk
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
import com.hm.pass.nativeimpl.NativeDevice

class HMDeviceConfigManager : IHMDeviceConfigManager {
    /**
     * No empty-id check is done here, unlike getCameraInfo.
     */
    override fun getDeviceInfo(deviceId: String): DeviceBean {
        return NativeDevice.getDeviceInfo(deviceId)
    }

    /**
     * Null is returned when the JSON is null or empty, when deserialization gives null, or when
     * any Exception is thrown. The raw JSON is logged first.
     */
    override fun getPeerAppSetting(deviceId: String): AppSettingBean? {
        try {
            val appSettingJson = NativeDevice.getPeerAppSettingJson(deviceId)
            Log.i("HMDeviceConfigManager", "getPeerAppSetting did = $deviceId json = $appSettingJson")
            if (appSettingJson.isNullOrEmpty()) {
                return null
            }
            val appSettingBean = JsonSerializer.deSerialize(appSettingJson, AppSettingBean::class.java)
            if (null != appSettingBean) {
                Log.i(
                    "HMDeviceConfigManager",
                    "getPeerAppSetting did = $deviceId AutoMode = ${appSettingBean.autoMode}"
                )
                return appSettingBean
            }
            return null
        } catch (e: Exception) {
            Log.e("HMDeviceConfigManager", "getPeerAppSetting did = $deviceId parse failed", e)
            return null
        }
    }

    /**
     * The status is decided in this order. An empty id gives OFFLINE. With no P2P entry, the
     * group-list presence is used, or OFFLINE if the device isn't found. With P2P true the result
     * is CANUSE, unless awake is supported and the status equals SLEEP's int. With P2P false and
     * no status, the result is SLEEP if awake is supported, otherwise OFFLINE. With P2P false and
     * a status, that status is mapped. Example: P2P true, supportAwake false and status SLEEP
     * gives CANUSE.
     */
    override fun getCurrDeviceStatus(deviceId: String): DeviceStatusEnum {
        if (!TextUtils.isEmpty(deviceId)) {
            val deviceStatus = NativeInternal.getInstance().deviceStatusMap[deviceId]
            val deviceP2PStatus = NativeInternal.getInstance().deviceP2PStatusMap[deviceId]
            // This is evaluated before branching, so the work-mode lookup runs even on the
            // group-list path, which ignores it.
            val isSupport =
                HmSdk.getSdkInstance().newDeviceConfigInstance().getLowPowerWorkModeInfo(deviceId).supportAwake()
            Log.i(
                "HMDeviceConfigManager",
                "getDS did = $deviceId deviceStatusInt = $deviceStatus deviceP2PStatus = $deviceP2PStatus supportAwake = $isSupport"
            )
            if (deviceP2PStatus == null) {
                // no P2P status yet: fall back to the presence reported in the group device list
                val deviceBeans = HmSdk.getSdkInstance().newGroupManager().deviceList
                if (deviceBeans.isNotEmpty()) {
                    for (deviceBean in deviceBeans) {
                        if (deviceBean.deviceId == deviceId) {
                            // The first device with a matching id wins, and its presence int is
                            // mapped through valueOfInt.
                            return DeviceStatusEnum.valueOfInt(deviceBean.presence)
                        }
                    }
                }
                return DeviceStatusEnum.OFFLINE
            } else if (deviceP2PStatus) {
                if (isSupport) {
                    // A null status, or any value other than SLEEP, falls through to CANUSE.
                    if (deviceStatus != null && deviceStatus == DeviceStatusEnum.SLEEP.intValue()) {
                        return DeviceStatusEnum.SLEEP
                    }
                }
                return DeviceStatusEnum.CANUSE
            } else if (deviceStatus == null) {
                return if (isSupport) {
                    DeviceStatusEnum.SLEEP
                } else {
                    DeviceStatusEnum.OFFLINE
                }
            } else {
                return DeviceStatusEnum.valueOfInt(deviceStatus)
            }
        }
        return DeviceStatusEnum.OFFLINE
    }

    override fun getCameraConfig(deviceId: String): CamMngBean {
        return NativeDevice.getCameraMng(deviceId)
    }

    override fun getCameraInfo(deviceId: String, camId: Int): CameraBean {
        // For an empty id a new default CameraBean is returned without calling native code.
        if (TextUtils.isEmpty(deviceId)) return CameraBean()
        return NativeDevice.getCamInfo(deviceId, camId)
    }

    /**
     * This defaults to camera id 0.
     */
    override fun getCameraInfo(deviceId: String): CameraBean {
        if (TextUtils.isEmpty(deviceId)) return CameraBean()
        return getCameraInfo(deviceId, 0)
    }

    override fun getCameraCount(deviceId: String): Int {
        // A fresh camera config is fetched on every call.
        return getCameraConfig(deviceId).getCameraCount()
    }

    override fun getCameraControlType(deviceId: String): CameraControlTypeEnum {
        val cameraMng = getCameraConfig(deviceId)
        return CameraControlTypeEnum.valueOfInt(cameraMng.getCameraWorkType())
    }

    /**
     * Cameras are checked in list order. With isZoom true, the id of the first camera having any
     * zoom lens is returned. With isZoom false, the first camera with no zoom lens, where a null
     * lens list counts as none, is returned. Example: cameras 1 (wide and zoom) and 2 (wide) give
     * 1 for true and 2 for false.
     */
    override fun getCameraID(deviceId: String, isZoom: Boolean): Int {
        val cameraMng = getCameraConfig(deviceId)
        for (cameraBean in cameraMng.getCameraList()) {
            val lensList = cameraBean.getLensList()
            var containsZoom = false
            if (lensList != null) {
                for (lensBean in lensList) {
                    val isZoomLens = cameraBean.isZoomLens(lensBean)
                    if (isZoomLens && isZoom) {
                        return cameraBean.camid
                    }
                    if (isZoomLens) {
                        containsZoom = true
                    }
                }
            }
            if (!isZoom && !containsZoom) {
                return cameraBean.camid
            }
        }
        // No match, including an empty camera list, yields 0, the same id getCameraInfo(deviceId)
        // uses.
        return 0
    }

    /**
     * The same selection is used as in getCameraID, but the bean is returned. With no match, the
     * first camera in the list is returned, and with an empty list camera 0 is read through
     * getCameraInfo.
     */
    override fun getCameraBean(deviceId: String, isZoom: Boolean): CameraBean {
        val cameraMng = getCameraConfig(deviceId)
        val finalBean = cameraMng.getCameraList()
        for (cameraBean in finalBean) {
            val lensList = cameraBean.getLensList()
            var containsZoom = false
            if (lensList != null) {
                for (lensBean in lensList) {
                    val isZoomLens = cameraBean.isZoomLens(lensBean)
                    if (isZoomLens && isZoom) {
                        return cameraBean
                    }
                    // Once a zoom lens is seen, this camera can no longer be returned for isZoom
                    // false.
                    if (isZoomLens) containsZoom = true
                }
            }
            if (!isZoom && !containsZoom) {
                return cameraBean
            }
        }
        if (finalBean.size > 0) {
            return finalBean[0]
        }
        return getCameraInfo(deviceId)
    }

    /**
     * This returns true as soon as any lens of any camera is a zoom lens. An empty list, or only
     * null lens lists, gives false.
     */
    override fun isZoomDevice(deviceId: String): Boolean {
        val cameraMng = getCameraConfig(deviceId)
        val finalBean = cameraMng.getCameraList()
        for (cameraBean in finalBean) {
            val lensList = cameraBean.getLensList()
            if (lensList != null) {
                for (lensBean in lensList) {
                    val isZoomLens = cameraBean.isZoomLens(lensBean)
                    if (isZoomLens) return true
                }
            }
        }
        return false
    }

    /**
     * From here through getLowPowerWorkModeInfo, each getter passes the id to one NativeDevice
     * module call and returns the bean with no empty-id check.
     */
    override fun getFenceInfo(deviceId: String): FenceBean {
        return NativeDevice.getFenceInfo(deviceId)
    }

    override fun getDeviceNetWorkInfo(deviceId: String): DevNetInfo {
        return NativeDevice.getNetWorkModule(deviceId)
    }

    override fun getDeviceAudioConfig(deviceId: String): AudioMng {
        return NativeDevice.getAudioModule(deviceId)
    }

    override fun getBuzzerModule(deviceId: String): BuzzerMng {
        return NativeDevice.getBuzzerModule(deviceId)
    }

    /**
     * The scenes mode is read from the device's protection parameters, returned as the internal
     * bean type.
     */
    override fun getScenesMode(deviceId: String): ProtectionParamInternal {
        return NativeDevice.getProtectionParam(deviceId)
    }

    override fun getPtzPresetInfo(deviceId: String): PresetInfo {
        return NativeDevice.getPresetInfo(deviceId)
    }

    override fun getLamplightInfo(deviceId: String): BulbInfo {
        return NativeDevice.getBulbModule(deviceId)
    }

    override fun getInfraredLampInfo(deviceId: String): DnSetInfo {
        return NativeDevice.getDNSetModule(deviceId)
    }

    override fun getStorageInfo(deviceId: String): TFCardInfo {
        return NativeDevice.getTfCardModule(deviceId)
    }

    override fun getBatteryInfo(deviceId: String): PowerInfo {
        return NativeDevice.getPowerModule(deviceId)
    }

    override fun getMotionInfo(deviceId: String): MotionInfo {
        return NativeDevice.getMotionModule(deviceId)
    }

    override fun getCloudSnapInfo(deviceId: String): CloudSnapInfo {
        return NativeDevice.getCloudSnapModule(deviceId)
    }

    override fun getPushEventConfigInfo(deviceId: String): EventStoreInfo {
        return NativeDevice.getEventStoreModule(deviceId)
    }

    override fun getCloudRecordInfo(deviceId: String): CloudRecordInfo {
        return NativeDevice.getCloudRecordModule(deviceId)
    }

    override fun getLowPowerWorkModeInfo(deviceId: String): WorkModeInfo {
        return NativeDevice.getWorkModeModule(deviceId)
    }

    override fun getRsvVideoConfigInfo(deviceId: String): VideoInfo {
        return VideoInfo()
    }

    /**
     * Like the earlier module getters, these last four each forward to a single NativeDevice call.
     */
    override fun getAIInfo(deviceId: String): AIInfoBean {
        return NativeDevice.getAIInfo(deviceId)
    }

    override fun getOTAConfigInfo(deviceId: String): OtaInfo {
        return NativeDevice.getOTAModule(deviceId)
    }

    override fun getLogConfigInfo(deviceId: String): LogInfo {
        return NativeDevice.getLogModule(deviceId)
    }

    override fun getStatusLampInfo(deviceId: String): LedStatusInfo {
        return NativeDevice.getStatusLedModule(deviceId)
    }
}
