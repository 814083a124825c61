/*
 * Declares operations that add, change, read and delete a device's electronic fence regions, given
 * as lists of FencePointBean with a detection direction.
 */
package com.evlevio.smarthome.viewer.api

import com.evlevio.smarthome.viewer.bean.config.FenceBean
import com.evlevio.smarthome.viewer.bean.config.FenceInfoBean
import com.evlevio.smarthome.viewer.bean.config.FencePointBean
import com.evlevio.smarthome.viewer.callback.IModifyfenceResult
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.FenceDetectAbilityEnum

/**
 * Only getFenceInfo returns a FenceBean directly; the other three return an ITask. Adding reports
 * through IModifyfenceResult, while changing and deleting use IResultCallback.
 * changeFenceCoordinate finds the region by regionId and takes direction before the points, the
 * reverse of addFenceCoordinate.
 */
interface IHMElectronicFenceManager {
    /**
     * 添加电子围栏点.
     */
    fun addFenceCoordinate(
        deviceId: String, fancePoints: List<FencePointBean>,
        direction: FenceDetectAbilityEnum, callback: IModifyfenceResult?
    ): ITask

    /**
     * 修改电子围栏.
     */
    fun changeFenceCoordinate(
        deviceId: String, regionId: Int, direction: FenceDetectAbilityEnum,
        fancePoints: List<FencePointBean>, callback: IResultCallback?
    ): ITask

    /**
     * 获取电子围栏信息.
     */
    fun getFenceInfo(deviceId: String): FenceBean

    /**
     * 删除电子围栏点.
     */
    fun delFenceCoordinate(
        deviceId: String, fanceInfos: List<FenceInfoBean>,
        callback: IResultCallback?
    ): ITask
}
