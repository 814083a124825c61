/*
 * Exposes device firmware upgrade operations: synchronous reads of the current version and the
 * upgrade status, plus check, start and stop requests. Each request runs on a new BaseTask that is
 * returned to the caller. Upgrade status comes from the same NativeInternal map that
 * CheckDevFirmwareVersionCallback consults. Progress listeners are registered directly with HmSdk.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.api.IHMDeviceOTAManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.UpGradeStatusBean
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener
import com.hm.HmSdk
import com.hm.pass.nativeimpl.NativeCmd

class HMDeviceOTAManager : IHMDeviceOTAManager {
    override fun getDeviceFirmwareVersion(deviceId: String): String {
        // An empty id returns an empty string without querying the SDK.
        if (deviceId.isEmpty()) {
            return ""
        }
        return HmSdk.sdkInstance.newDeviceConfigInstance().getDeviceInfo(deviceId).deviceVersion
    }

    override fun getDeviceUpGrade(deviceId: String): UpGradeStatusBean {
        val upGradeStatusMap = NativeInternal.getInstance().upGradeStatusMap
        if (upGradeStatusMap.containsKey(deviceId)) {
            // A missing or null entry yields a fresh default bean, so callers never get null; the
            // new bean is not stored in the map.
            return upGradeStatusMap[deviceId] ?: UpGradeStatusBean()
        }
        return UpGradeStatusBean()
    }

    override fun checkDevFirmwareVersion(
        deviceId: String,
        callback: ICheckVersionCallback?
    ): ITask {
        val baseTask = BaseTask()
        // The caller's callback is wrapped so that NO_UPDATE and NEED_UPDATE results are
        // reconciled with the cached upgrade state first.
        baseTask.startRequest({ NativeCmd.checkVersion(deviceId) },
            CheckDevFirmwareVersionCallback(deviceId, callback))
        return baseTask
    }

    override fun startUpgrade(deviceId: String, callback: IResultCallback?): ITask {
        val baseTask = BaseTask()
        baseTask.startRequest(StartUpgradeRequestCallback(deviceId), callback)
        return baseTask
    }

    override fun stopUpgrade(deviceId: String, callback: IResultCallback?): ITask {
        val baseTask = BaseTask()
        baseTask.startRequest(StopUpgradeRequestCallback(deviceId), callback)
        return baseTask
    }

    override fun registerUpgradeStatusListener(listener: IUpgradeProgressListener) {
        HmSdk.sdkInstance.registerUpgradeStatusListener(listener)
    }

    override fun unregisterUpgradeStatusListener(listener: IUpgradeProgressListener) {
        HmSdk.sdkInstance.unregisterUpgradeStatusListener(listener)
    }
}
