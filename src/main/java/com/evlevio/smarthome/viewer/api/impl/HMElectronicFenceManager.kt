/*
 * Adds, deletes and changes electronic fence regions on a device through NativeCmd. Each change is
 * a request on its own BaseTask, which is returned so the caller can hold it, and the result goes
 * to the given callback. The detection direction enum is passed to native code as its intValue().
 * Reading the current fences is synchronous through NativeDevice.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.api.IHMElectronicFenceManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.config.FenceBean
import com.evlevio.smarthome.viewer.bean.config.FenceInfoBean
import com.evlevio.smarthome.viewer.bean.config.FencePointBean
import com.evlevio.smarthome.viewer.callback.IModifyfenceResult
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.FenceDetectAbilityEnum
import com.hm.pass.nativeimpl.NativeCmd
import com.hm.pass.nativeimpl.NativeDevice

class HMElectronicFenceManager : IHMElectronicFenceManager {

    override fun addFenceCoordinate(deviceId: String,
        fancePoints: List<FencePointBean>, direction: FenceDetectAbilityEnum,
        callback: IModifyfenceResult?): ITask {
        val baseTask = BaseTask()
        baseTask.startRequest(
            { NativeCmd.addFenceCoordinate(deviceId, direction.intValue(), fancePoints) },
            callback)
        return baseTask
    }

    override fun delFenceCoordinate(
        deviceId: String,
        fanceInfos: List<FenceInfoBean>,
        callback: IResultCallback?
    ): ITask {
        val baseTask = BaseTask()
        // Deletion takes whole FenceInfoBean entries rather than point lists.
        baseTask.startRequest({ NativeCmd.delFenceCoordinate(deviceId, fanceInfos) }, callback)
        return baseTask
    }

    override fun changeFenceCoordinate(
        deviceId: String, regionId: Int, direction: FenceDetectAbilityEnum,
        fancePoints: List<FencePointBean>,
        callback: IResultCallback?
    ): ITask {
        val baseTask = BaseTask()
        baseTask.startRequest(
            {
                // The region is identified by regionId, and the direction and points are sent
                // alongside it.
                NativeCmd.changeFenceCoordinate(deviceId, regionId, direction.intValue(),
                    fancePoints)
            }, callback)
        return baseTask
    }

    override fun getFenceInfo(deviceId: String): FenceBean {
        // Returns straight from native code, with no task or callback.
        return NativeDevice.getFenceInfo(deviceId)
    }
}
