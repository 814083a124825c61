package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.api.IHMTFCardManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.hm.pass.bean.TFCardInfo
import com.hm.pass.callback.IGetTFCardInfoCallback
import com.hm.pass.nativeimpl.NativeCmd
import com.hm.pass.nativeimpl.NativeDevice

internal class HMTFCardManager : IHMTFCardManager {

    /**
     * 是否支持TF卡
     *
     * @param deviceId 设备id
     * @return 是否支持
     */
    override fun isSupportTFCard(deviceId: String): Boolean {
        val tfCardInfo = getTfCardModule(deviceId)
        // Any positive storageAbility counts as TF card support; zero or a negative value does
        // not.
        return tfCardInfo.storageAbility > 0
    }

    /**
     * [NativeDevice.getTfCardModule]
     *
     * @param deviceId 设备id
     * @return [TFCardInfo]
     */
    override fun getTfCardModule(deviceId: String): TFCardInfo {
        // This is read directly from NativeDevice without a task or callback, so it returns
        // synchronously.
        return NativeDevice.getTfCardModule(deviceId)
    }

    /**
     * 获取TF卡信息
     *
     * @param deviceId 设备id
     * @param callback [IGetTFCardInfoCallback]
     * @return [ITask]
     */
    override fun getTFCardInfo(deviceId: String, callback: IGetTFCardInfoCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.getTFCardInfo(deviceId)
        }, callback)
        return task
    }

    /**
     * 格式化磁盘
     *
     * @param deviceId 设备id
     * @param diskName 磁盘名称
     * @param callback 请求结果回调
     * @return [ITask]
     */
    override fun formatDisk(deviceId: String, diskName: String?, callback: IResultCallback?): ITask {
        val task = BaseTask()
        // Formatting gets a timeout of 10 * 60 = 600 in BaseTask's timeout unit. It is set before
        // startRequest is called.
        task.timeout = 10 * 60
        task.startRequest({
            // A null diskName is sent as an empty string.
            NativeCmd.formatDisk(deviceId, diskName ?: "")
        }, callback)
        return task
    }
}
