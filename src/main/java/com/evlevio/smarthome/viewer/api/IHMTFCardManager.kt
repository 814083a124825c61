package com.evlevio.smarthome.viewer.api

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.hm.pass.bean.TFCardInfo
import com.hm.pass.callback.IGetTFCardInfoCallback

/**
 * TF card access. getTFCardInfo answers through a callback, while getTfCardModule returns a
 * TFCardInfo directly, or null.
 */
interface IHMTFCardManager {
    /**
     * 获取设备是否支持 TF 卡.
     */
    fun isSupportTFCard(deviceId: String): Boolean

    /**
     * 获取 TF 卡信息.
     */
    fun getTFCardInfo(deviceId: String, callback: IGetTFCardInfoCallback?): ITask

    fun getTfCardModule(deviceId: String): TFCardInfo

    /**
     * 格式化 TF 卡.
     * @param deviceId 设备 id
     * @param diskName disk name
     * @param callback callback
     */
    fun formatDisk(deviceId: String, diskName: String?, callback: IResultCallback?): ITask
}
