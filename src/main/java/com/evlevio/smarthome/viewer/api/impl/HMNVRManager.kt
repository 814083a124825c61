/*
 * Manages an NVR and its channel sub-devices. Searching, binding, unbinding and swapping channels,
 * setting storage and formatting disks each start a request on a new BaseTask, with results going
 * to the given callback. Reads of storage, sub-device and channel configuration, and the
 * ignore-prompt setting, call native code synchronously and return its value directly.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.api.IHMNVRManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean
import com.evlevio.smarthome.viewer.callback.INVRBindSubDevCallback
import com.evlevio.smarthome.viewer.callback.INVRSearchSubDevCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.hm.pass.nativeimpl.NativeCmd
import com.hm.pass.nativeimpl.NativeDevice

class HMNVRManager : IHMNVRManager {

    override fun searchNVRSubDeviceList(deviceId: String, durationSec: Int,
        callback: INVRSearchSubDevCallback?): ITask {
        val baseTask = BaseTask()
        baseTask.startRequest({ NativeCmd.searchNVRSubDevice(deviceId, durationSec) }, callback)
        return baseTask
    }

    override fun bindNVRChannelList(deviceId: String, channelList: List<NvrChannelPairBean?>?,
        callback: INVRBindSubDevCallback?): ITask {
        val baseTask = BaseTask()
        // A null list becomes empty and null entries are dropped, so native code always receives a
        // non-null list of non-null pairs.
        baseTask.startRequest({ NativeCmd.bindNVRChannels(deviceId, channelList.orEmpty().filterNotNull()) }, callback)
        return baseTask
    }

    override fun exchangeChannel(deviceId: String?, channelA: Int, channelB: Int,
        callback: IResultCallback?): ITask? {
        // A null or empty id returns null without creating a task; this is the only method here
        // whose task can be null.
        if (deviceId == null || deviceId.isEmpty()) {
            return null
        }
        val baseTask = BaseTask()
        baseTask.startRequest(
            { NativeCmd.exchangeChannel(deviceId, channelA, channelB) }, callback)
        return baseTask
    }

    override fun setNVRStorage(deviceId: String, storage: NvrStorageBean?,
        callback: IResultCallback?): ITask {
        val baseTask = BaseTask()
        // A null storage is replaced by a default NvrStorageBean.
        baseTask.startRequest({ NativeCmd.setPeerStorage(deviceId, storage ?: NvrStorageBean()) }, callback)
        return baseTask
    }

    override fun getNvrStorage(deviceId: String): NvrStorageBean {
        return NativeDevice.getNvrStorage(deviceId)
    }

    override fun getSubDeviceInfoList(deviceId: String): List<NvrSubDevInfoBean> {
        return NativeDevice.getSubDeviceInfos(deviceId)
    }

    override fun setNVRIgnorePrompt(deviceId: String, enType: Int): Int {
        return NativeCmd.setNVRIngnorePrompt(deviceId, enType)
    }

    override fun getNvrChannelConfig(deviceId: String): NvrChannelConfigBean {
        return NativeDevice.getNvrChannelConfig(deviceId)
    }

    override fun unbindNVRChannel(deviceId: String, channelId: Int,
        callback: IResultCallback?): ITask {
        val baseTask = BaseTask()
        // The channel is named as deviceId and channelId joined by an underscore; for example,
        // "nvr1" and 3 give "nvr1_3".
        baseTask.startRequest({ NativeCmd.unbindNVRChannels(deviceId + "_" + channelId) }, callback)
        return baseTask
    }

    override fun formatNVRDisk(diskName: String, callback: IResultCallback?): ITask {
        val baseTask = BaseTask()
        // No device id is passed in; the lambda reads baseTask.deviceId when it runs, so the
        // device comes from the task itself.
        baseTask.startRequest(
            { NativeCmd.formatDisk(baseTask.deviceId, diskName) }, callback)
        return baseTask
    }
}
