/*
 * Implements the PTZ manager with two patterns. Capability and preset queries read from a device
 * configuration instance taken from the HMViewerSdk singleton and return plain values at once.
 * Every command method builds a fresh BaseTask, hands it a lambda that wraps one NativeCmd or
 * NativeMedia call together with the caller's callback, and returns that task. The class holds no
 * fields, so its methods share no state and can be called in any order.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.IHMPTZManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.config.CruiseBean
import com.evlevio.smarthome.viewer.bean.config.PresetBean
import com.evlevio.smarthome.viewer.bean.config.PresetInfo
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum
import com.hm.pass.nativeimpl.NativeCmd
import com.hm.pass.nativeimpl.NativeMedia

/**
 * PTZ设备管理器实现类
 *
 */
internal class HMPTZManager : IHMPTZManager {

    /**
     * 是否支持云台（设备是否具有云台的能力）
     *
     * @param deviceId 设备id
     * @return 是否支持
     */
    override fun isSupportPTZ(deviceId: String): Boolean {
        // Reads the device-level camera bean from configuration instead of sending a command, so
        // the answer is what the configuration holds when this runs.
        val bean = HMViewerSdk.getInstance()
            .newDeviceConfigInstance()
            .getCameraBean(deviceId, true)
        return bean.isSupportPtz
    }

    /**
     * 查询摄像头是否支持云台功能
     *
     * @param deviceId 设备id
     * @param camId 摄像头通道
     * @return 是否支持
     */
    override fun isSupportPTZ(deviceId: String, camId: Int): Boolean {
        // Unlike the single-argument overload, this reads the camera info for one channel, so a
        // device can report PTZ on some channels and not on others.
        val info = HMViewerSdk.getInstance()
            .newDeviceConfigInstance()
            .getCameraInfo(deviceId, camId)
        return info.isSupportPtz
    }

    /**
     * 控制云台转向(指定摄像机)
     *
     * @param deviceId    设备id
     * @param ptzCtrlType [PTZCtrlTypeEnum]
     * @param step        步长
     * @param speed       速度
     * @param callback    [IResultCallback]
     * @return [ITask]
     */
    override fun startCtrlPtz(
        deviceId: String,
        ptzCtrlType: PTZCtrlTypeEnum,
        step: Int,
        speed: Int,
        callback: IResultCallback?
    ): ITask {
        // Each call gets its own task, so two requests never share a task or its callback.
        val task = BaseTask()
        task.startRequest({
            // The direction enum travels to the native layer as its intValue(), and the step is
            // passed through unchanged.
            NativeCmd.startCtrlPtz(deviceId, ptzCtrlType.intValue(), step)
        }, callback)
        return task
    }

    /**
     * 停止持续云台操作命令
     *
     * @param deviceId 设备id
     * @param callback [IResultCallback]
     * @return [ITask]
     */
    override fun stopCtrlPtz(deviceId: String, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            // Ends the ongoing movement started by startCtrlPtz; it takes only the device id, so
            // it applies to the whole device rather than one direction.
            NativeCmd.stopCtrlPtz(deviceId)
        }, callback)
        return task
    }

    /**
     * 云台自检
     *
     * @param deviceId 设备id
     * @param callback [IResultCallback]
     * @return [ITask]
     */
    override fun setPTZSelfCheck(deviceId: String, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.setPTZSelfCheck(deviceId)
        }, callback)
        return task
    }

    /**
     * 获取云台状态信息
     *
     * @param deviceId 设备id
     * @param callback [IPTZStatusCallback]
     * @return [ITask]
     */
    override fun getPTZStatus(deviceId: String, callback: IPTZStatusCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.getPTZStatus(deviceId)
        }, callback)
        return task
    }

    /**
     * 点击画面队云台操作
     *
     * @param deviceId 设备id
     * @param x        x坐标
     * @param y        y坐标
     * @param callback [IResultCallback]
     * @return [ITask]
     */
    override fun startPeer3DPosition(
        deviceId: String,
        camId: Int,
        x: Int,
        y: Int,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // The camera channel goes to the native call along with the tapped x and y
            // coordinates, whereas startCtrlPtz takes no channel.
            NativeCmd.startPeer3DPosition(deviceId, camId, x, y)
        }, callback)
        return task
    }

    /**
     * 查询是否支持预置点
     *
     * @param deviceId 设备id
     * @return 是否支持
     */
    override fun isSupportPreset(deviceId: String): Boolean {
        // Preset support, the preset list and the cruise ability all come from the same PTZ preset
        // info read.
        val presetInfo: PresetInfo = HMViewerSdk.getInstance()
            .newDeviceConfigInstance()
            .getPtzPresetInfo(deviceId)
        return presetInfo.isSupportPreset
    }

    /**
     * 获取预置点列表
     *
     * @param deviceId 设备id
     * @return [PresetBean]
     */
    override fun getPresetList(deviceId: String): MutableList<PresetBean> {
        val presetInfo: PresetInfo = HMViewerSdk.getInstance()
            .newDeviceConfigInstance()
            .getPtzPresetInfo(deviceId)
        val presetLists = presetInfo.presetList
        // Null and empty both yield a new empty ArrayList, so callers never receive null.
        if (presetLists.isNullOrEmpty()) return ArrayList()
        presetLists?.let {
            if (it.size > 1) {
                // Sorts the list in place by ascending presetId; sortBy is stable, so beans with
                // equal ids keep their order. A single-element list is skipped because it is
                // already ordered.
                it.sortBy { bean ->
                    bean.presetId
                }
            }
            // Recomputes the watch flags on every call. With ids 3, 1, 2, watchPresetId 2 and
            // watchTime 30, the result is 1, 2, 3. Bean 2 gets isWatched true and poll time 30,
            // and beans 1 and 3 get false and 0. If several beans share the watch id, each of them
            // is marked.
            it.forEach { bean ->
                if (bean.presetId == presetInfo.watchPresetId) {
                    bean.isWatched = true
                    bean.watchPointPollTime = presetInfo.watchTime
                } else {
                    bean.isWatched = false
                    bean.watchPointPollTime = 0
                }
            }
        }
        // Non-null here because the empty-or-null case has already returned.
        return presetLists!!
    }

    /**
     * 云台转到[presetId]位置
     *
     * @param presetId 预置点id
     */
    override fun ctrlPtzToPresetPoint(
        deviceId: String,
        presetId: Int,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.ctrlPtzToPresetPoint(deviceId, presetId)
        }, callback)
        return task
    }

    /**
     * 添加预置点
     *
     * @param presetId   预置点id
     * @param presetName 预置点名称
     * @param picId      预置点图片
     * @param z          焦距
     * @param callback   [IResultCallback]
     * @return [ITask]
     */
    override fun addPtzPresetPointWithZ(
        deviceId: String,
        presetId: Int,
        presetName: String?,
        picId: String?,
        z: Double,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // A null name or picture id is sent as an empty string, since the native call takes
            // non-null strings.
            NativeCmd.addPtzPresetPointWithZ(deviceId, presetId, presetName ?: "", picId ?: "", z)
        }, callback)
        return task
    }

    override fun addPtzPresetPointWithZ(
        deviceId: String,
        presetId: Int,
        presetName: String?,
        picId: String?,
        callback: IResultCallback?
    ): ITask {
        // Delegates to the full overload with a zoom value of 0.0.
        return addPtzPresetPointWithZ(deviceId, presetId, presetName, picId, 0.0, callback)
    }

    override fun updatePreset(
        deviceId: String,
        presetId: Int,
        presetNewName: String?,
        picID: String?,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // Reuses the native rename call; as in the add methods, a null name or picture id
            // becomes an empty string.
            NativeCmd.setPtzPresetPointName(deviceId, presetId, presetNewName ?: "", picID ?: "")
        }, callback)
        return task
    }

    /**
     * 删除预置点
     *
     * @param presetId 预置点id
     * @return [ITask]
     */
    override fun deletePtzPresetPoint(
        deviceId: String,
        presetId: Int,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.deletePtzPresetPoint(deviceId, presetId)
        }, callback)
        return task
    }

    /**
     * 设置看点
     *
     * @param presetId  预置点id
     * @param watchTime 看点时间
     * @return [ITask]
     */
    override fun setPtzWatchPoint(
        deviceId: String,
        presetId: Int,
        watchTime: Int,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // The watchTime stored on the device surfaces in getPresetList as watchPointPollTime
            // on the bean whose id matches watchPresetId.
            NativeCmd.setPtzWatchPoint(deviceId, presetId, watchTime)
        }, callback)
        return task
    }

    /**
     * 删除看点
     *
     * @return [ITask]
     */
    override fun deletePtzWatchPoint(deviceId: String, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            // Takes no preset id, because the preset info carries a single watchPresetId.
            NativeCmd.deletePtzWatchPoint(deviceId)
        }, callback)
        return task
    }

    /**
     * pTZ预置点图片上传至服务端
     *
     * @param fileName 文件名称
     * @return [ITask]
     */
    override fun uploadPTZImageToCloud(
        deviceId: String,
        fileName: String,
        callback: IUploadFileCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // Uses NativeMedia rather than NativeCmd, and reports through an IUploadFileCallback
            // instead of a plain result callback.
            NativeMedia.uploadPTZImageToCloud(deviceId, fileName)
        }, callback)
        return task
    }

    /**
     * 删除服务上存储的云台预置点快照图片和截图
     *
     * @param fileId 文件id
     * @return [ITask]
     */
    override fun deletePtzPresetJpg(
        deviceId: String,
        fileId: String,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // Removes the stored image by its fileId; the preset itself is removed separately
            // through deletePtzPresetPoint.
            NativeMedia.deletePtzPresetJpg(deviceId, fileId)
        }, callback)
        return task
    }

    /**
     * 获取ptz截图
     *
     * @param fileId   文件id
     * @param callback [IImageCloudDataCallback]
     * @return [ITask]
     */
    override fun downloadPtzJpg(
        deviceId: String,
        fileId: String,
        callback: IImageCloudDataCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // The image comes back through IImageCloudDataCallback rather than as a return value;
            // the returned task only tracks the request.
            NativeMedia.downloadPtzJpg(deviceId, fileId)
        }, callback)
        return task
    }

    /**
     * 是否支持智能巡航
     *
     * @return Boolean
     */
    override fun isSupportIntelligentCruise(deviceId: String): Boolean {
        val presetInfo = HMViewerSdk.getInstance()
            .newDeviceConfigInstance()
            .getPtzPresetInfo(deviceId)
        // Only a cruiseAbility of exactly 1 counts as supported, so 0 or any other value returns
        // false.
        return presetInfo.cruiseAbility == 1
    }

    /**
     * 云台转到[cruiseId]位置
     *
     * @param cruiseId 巡航id
     * @param callback [IResultCallback]
     * @return [ITask]
     */
    override fun ctrlPtzToCruise(deviceId: String, cruiseId: Int, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            // Starts the cruise identified by cruiseId; it takes no callback-specific data beyond
            // the plain result.
            NativeCmd.ctrlPtzToCruise(deviceId, cruiseId)
        }, callback)
        return task
    }

    /**
     * 添加云台巡航
     *
     * @param cruiseNode 巡航信息
     * @param callback [IResultCallback]
     * @return [ITask]
     */
    override fun addPtzCruise(deviceId: String, cruiseNode: CruiseBean, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            // The CruiseBean is handed to the native layer as the caller built it, with no checks
            // or defaults applied here.
            NativeCmd.addPtzCruise(deviceId, cruiseNode)
        }, callback)
        return task
    }

    /**
     * 删除云台巡航
     *
     * @param cruiseId 巡航id
     * @param callback [IResultCallback]
     * @return [ITask]
     */
    override fun deletePtzCruise(deviceId: String, cruiseId: Int, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            // Takes only the cruise id, unlike addPtzCruise, which needs the full CruiseBean.
            NativeCmd.deletePtzCruise(deviceId, cruiseId)
        }, callback);
        return task
    }

    override fun setPtzPresetPointName(deviceId: String, presetId: Int, presetNewName: String?, picID: String?, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            // Unlike updatePreset, null is not replaced here. presetNewName and picID must be
            // non-null, or the !! operators throw NullPointerException when the lambda runs.
            NativeCmd.setPtzPresetPointName(deviceId, presetId, presetNewName!!, picID!!)
        }, callback);
        return task
    }
}
