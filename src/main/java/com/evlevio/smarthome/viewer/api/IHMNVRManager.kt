package com.evlevio.smarthome.viewer.api

import com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean
import com.evlevio.smarthome.viewer.callback.INVRBindSubDevCallback
import com.evlevio.smarthome.viewer.callback.INVRSearchSubDevCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback

/**
 * NVR 管理类.
 */
interface IHMNVRManager {
    /**
     * 获取 NVR 通道信息.
     */
    fun getNvrChannelConfig(deviceId: String): NvrChannelConfigBean

    /**
     * 获取 NVR 硬盘信息.
     */
    fun getNvrStorage(deviceId: String): NvrStorageBean

    /**
     * 格式化 NVR 硬盘.
     */
    fun formatNVRDisk(diskName: String, callback: IResultCallback?): ITask

    /**
     * 搜索附近的子设备.
     */
    fun searchNVRSubDeviceList(
        deviceId: String, durationSec: Int, callback: INVRSearchSubDevCallback?
    ): ITask

    /**
     * 绑定链接 NVR 的子设备.
     */
    fun bindNVRChannelList(
        deviceId: String, channelList: List<NvrChannelPairBean?>?, callback: INVRBindSubDevCallback?
    ): ITask

    /**
     * 解绑定链接 NVR 的子设备.
     */
    fun unbindNVRChannel(deviceId: String, channelId: Int, callback: IResultCallback?): ITask

    /**
     * 设置 NVR 硬盘操作状态.
     */
    fun setNVRStorage(deviceId: String, storage: NvrStorageBean?, callback: IResultCallback?): ITask

    /**
     * 设置 NVR 忽略绑定搜索
     */
    fun setNVRIgnorePrompt(deviceId: String, enType: Int): Int

    /**
     * 设置 NVR 节点交换.
     */
    fun exchangeChannel(deviceId: String?, channelA: Int, channelB: Int, callback: IResultCallback?): ITask?

    /**
     * 获取 NVR 通道列表.
     */
    fun getSubDeviceInfoList(deviceId: String): List<NvrSubDevInfoBean>
}
