package com.evlevio.smarthome.viewer.api

import com.evlevio.smarthome.viewer.bean.UpGradeStatusBean
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener

/**
 * 设备升级管理类.
 */
interface IHMDeviceOTAManager {
    /**
     * 获取设备实时升级状态.
     */
    fun getDeviceUpGrade(deviceId: String): UpGradeStatusBean

    /**
     * 获取设备固件版本.
     */
    fun getDeviceFirmwareVersion(deviceId: String): String

    /**
     * 检查设备是否有新版本.
     */
    fun checkDevFirmwareVersion(deviceId: String, callback: ICheckVersionCallback?): ITask

    /**
     * 设置升级进度的监听.
     */
    fun registerUpgradeStatusListener(listener: IUpgradeProgressListener)

    /**
     * 取消升级进度的监听.
     */
    fun unregisterUpgradeStatusListener(listener: IUpgradeProgressListener)

    /**
     * 开始升级设备.
     */
    fun startUpgrade(deviceId: String, callback: IResultCallback?): ITask

    /**
     * 停止设备升级.
     */
    fun stopUpgrade(deviceId: String, callback: IResultCallback?): ITask
}
