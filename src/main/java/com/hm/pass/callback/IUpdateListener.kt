package com.hm.pass.callback

import com.evlevio.smarthome.viewer.constant.OldUpdateModeEnum
import com.evlevio.smarthome.viewer.old.constant.UpdateStatus

/**
 * Every report carries deviceId, so one listener can serve several devices. Each result also
 * carries an error Int instead of going to a separate failure method.
 */
interface IUpdateListener {

    /**
     * 同步检查版本信息
     *
     * @param deviceId
     * @param updateMode
     * @param newVersion
     * @param packageSize
     * @param error
     */
    fun onCheckVersion(deviceId: String, updateMode : OldUpdateModeEnum, newVersion: String,packageSize:Int, error: Int)

    /**
     * 添加了新的可升级设备
     */
    fun onCanUpDateToHmDevice(deviceId: String)

    /**
     * 当前升级状态
     *
     * @param deviceId
     * @param status
     * @param percent
     * @param error
     */
    fun onUpdateStatus(deviceId: String, status: UpdateStatus,percent:Int,error:Int)

    /**
     * 下载文件状态
     *
     * @param deviceId
     * @param percent
     * @param error
     */
    fun onDownloadStatus(deviceId: String,percent:Int,error:Int)
}
