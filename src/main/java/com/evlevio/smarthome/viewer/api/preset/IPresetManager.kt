package com.evlevio.smarthome.viewer.api.preset

import android.content.Context
import android.graphics.Bitmap
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.config.PresetBean
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import java.io.IOException

//云台预设位管理接口
interface IPresetManager {

    /**
     * 判断设备是否支持预设位功能
     */
    fun isSupportPreset(deviceId: String?): Boolean

    /**
     * 判断设备是否支持智能巡航功能
     */
    fun isSupportIntelligentCruise(deviceId: String?): Boolean

    /**
     * 设置设备的连接方式（云或局域网）
     */
    fun setConnectMode(netWorkTypeEnum: NetWorkTypeEnum?)

    /**
     * 主动获取该设备的预置位列表
     */
    fun getPresetList(deviceId: String?): MutableList<PresetBean>

    /**
     * 预置位增加
     * @param deviceId 设备id
     * @param presetId 预置位id
     * @param presetName 预置位名称
     * @param bitmap 预置位图像
     * @param callback 回调句柄
     *
     * @throws IOException 图片文件操作异常
     */
    @Throws(IOException::class)
    fun addOnePreset(
        deviceId: String?,
        presetId: Int,
        presetName: String?,
        bitmap: Bitmap?,
        callback: IAddPresetCallback?
    )

    /**
     * 预置位增加
     * @param deviceId 设备id
     * @param presetId 预置位id
     * @param presetName 预置位名称
     * @param bitmap 预置位图像
     * @param isWatched 是否启用云台看护
     * @param watchedPollTime 云台看护空闲时间 单位：秒
     * @param callback 回调句柄
     *
     * @throws IOException 图片文件操作异常
     */
    @Throws(IOException::class)
    fun addOnePreset(
        deviceId: String?,
        presetId: Int,
        presetName: String?,
        bitmap: Bitmap?,
        isWatched: Boolean,
        watchedPollTime: Int,
        callback: IAddPresetCallback?
    )

    /**
     * 删除一个预置位
     * @param deviceId
     * @param presetId 要删除的预置位id
     * @param isWatched 是否启用了云台看护
     * @param callback 删除结果回调
     */
    fun deletePreset(
        deviceId: String?,
        presetId: Int,
        isWatched: Boolean,
        callback: IResultCallback?
    )

    /**
     * 删除一个巡航记录
     * @param deviceId
     * @param presetId 要删除的预置位id
     * @param resultCallback 删除结果回调
     */
    fun deleteWatchedPtz(
        context: Context?,
        deviceId: String?,
        presetId: Int,
        resultCallback: IResultCallback?
    )

    /**
     * 更新一个预置位
     * @param presetId 预置位id，要更新预置位的id
     * @param presetNewName 新的预置位名称
     * @param callback 更新回调，处理更新结果
     */
    fun updatePreset(
        deviceId: String?,
        presetId: Int,
        presetNewName: String?,
        picID: String?,
        callback: IResultCallback?
    )

    /**
     * 设置巡航
     * @param deviceId deviceId
     * @param presetId 预置位id
     * @param watchPollTime 云台看护空闲时间 单位：秒
     * @param resultCallback 设置结果回调，处理设置结果
     */
    fun setWatchedPtz(
        context: Context?,
        deviceId: String?,
        presetId: Int,
        watchPollTime: Int,
        resultCallback: IResultCallback?
    )

    /**
     * 设备到达预置位
     * @param deviceId deviceId
     * @param presetId 表示要到达的预置位id
     * @param callback 回调，结果返回
     */
    fun ctrlPtzToPresetPoint(deviceId: String?, presetId: Int, callback: IResultCallback?)

    /**
     * 获取预置位图片
     *
     * @param deviceID   设备ID
     * @param fileID     文件id
     * @param callback   callback
     */
    fun downloadPresetImage(
        deviceID: String?,
        fileID: String?,
        callback: IImageCloudDataCallback?
    ): ITask?
}
