/*
 * Declares pan-tilt control for a device. Capability checks and the preset list return at once;
 * every other call takes a nullable callback and returns an ITask, which TaskManager can hold and
 * cancel. startCtrlPtz moves the head by control type, step and speed until stopCtrlPtz is called.
 * Presets are addressed by presetId and may carry a picture id and, in one overload, a z value;
 * their images are uploaded, downloaded and deleted by file id. Cruises are controlled by
 * cruiseId. The watch point is set from a preset with a watch time and deleted with only a
 * deviceId. 3D positioning aims one camera by its camId at x, y.
 */
package com.evlevio.smarthome.viewer.api

import com.evlevio.smarthome.viewer.bean.config.CruiseBean
import com.evlevio.smarthome.viewer.bean.config.PresetBean
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum

/**
 * 云台控制管理.
 */
interface IHMPTZManager {
    /**
     * 是否支持云台.
     */
    fun isSupportPTZ(deviceId: String): Boolean

    /**
     * Adds a camera id to the support check, matching the camId used by startPeer3DPosition and by
     * the device config manager's getCameraInfo. A caller can use it to test one camera on a
     * device that has several, with the id taken from getCameraID.
     */
    fun isSupportPTZ(deviceId: String, camId: Int): Boolean

    /**
     * 是否支持预置点.
     */
    fun isSupportPreset(deviceId: String): Boolean

    /**
     * 是否支持智能巡航.
     */
    fun isSupportIntelligentCruise(deviceId: String): Boolean

    /**
     * 开始对设备云台进行控制.
     */
    fun startCtrlPtz(deviceId: String, ptzCtrlType: PTZCtrlTypeEnum, step: Int, speed: Int, callback: IResultCallback?): ITask

    /**
     * 停止云台转动.
     */
    fun stopCtrlPtz(deviceId: String, callback: IResultCallback?): ITask

    /**
     * 获取设备云台状态.
     */
    fun getPTZStatus(deviceId: String, callback: IPTZStatusCallback?): ITask

    /**
     * 对设备进行云台自检.
     */
    fun setPTZSelfCheck(deviceId: String, callback: IResultCallback?): ITask

    /**
     * 上传云台所在位置的图片到服务器
     */
    fun uploadPTZImageToCloud(deviceId: String, fileName: String, callback: IUploadFileCallback?): ITask

    /**
     * 设置预制位.
     */
    fun addPtzPresetPointWithZ(
        deviceId: String, presetId: Int, presetName: String?, picId: String?, callback: IResultCallback?
    ): ITask

    /**
     * 设置预制位.
     */
    fun addPtzPresetPointWithZ(
        deviceId: String, presetId: Int, presetName: String?, picId: String?, z: Double, callback: IResultCallback?
    ): ITask

    /**
     * 更新预制位.
     */
    fun updatePreset(
        deviceId: String, presetId: Int, presetNewName: String?, picID: String?, callback: IResultCallback?
    ): ITask

    /**
     * 重命名预制位名字.
     */
    fun setPtzPresetPointName(
        deviceId: String, presetId: Int, presetNewName: String?, picID: String?, callback: IResultCallback?
    ): ITask

    /**
     * 删除预制位.
     */
    fun deletePtzPresetPoint(deviceId: String, presetId: Int, callback: IResultCallback?): ITask

    /**
     * 获取预制位列表.
     */
    fun getPresetList(deviceId: String): MutableList<PresetBean>

    /**
     * 对设备进行云台移动到对应预制位.
     */
    fun ctrlPtzToPresetPoint(deviceId: String, presetId: Int, callback: IResultCallback?): ITask

    /**
     * 添加巡航.
     */
    fun addPtzCruise(deviceId: String, cruiseNode: CruiseBean, callback: IResultCallback?): ITask

    /**
     * 获取预制位图片.
     */
    fun downloadPtzJpg(deviceId: String, fileId: String, callback: IImageCloudDataCallback?): ITask

    /**
     * 删除预制位图片.
     */
    fun deletePtzPresetJpg(deviceId: String, fileId: String, callback: IResultCallback?): ITask

    /**
     * 删除巡航.
     */
    fun deletePtzCruise(deviceId: String, cruiseId: Int, callback: IResultCallback?): ITask

    /**
     * 控制巡航.
     */
    fun ctrlPtzToCruise(deviceId: String, cruiseId: Int, callback: IResultCallback?): ITask

    /**
     * 设置看守位.
     * @param deviceId 设备 id
     * @param presetId 预制位 id
     * @param watchTime 看守时间
     */
    fun setPtzWatchPoint(deviceId: String, presetId: Int, watchTime: Int, callback: IResultCallback?): ITask

    /**
     * 删除看守位.
     * @param deviceId 设备 id
     */
    fun deletePtzWatchPoint(deviceId: String, callback: IResultCallback?): ITask

    /**
     * 云台 3D 定位
     * @param deviceId 设备 id
     * @param camId 摄像头 id
     * @param x 坐标 x
     * @param y 坐标 y
     */
    fun startPeer3DPosition(deviceId: String, camId: Int, x: Int, y: Int, callback: IResultCallback?): ITask
}
