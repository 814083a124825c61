/*
 * Decides whether a device's recorded video or screenshot should be resampled to the device's
 * configured resample size, and performs that step. The device's app setting, fetched through the
 * SDK's device-config instance, supplies the resample flags and the target width and height.
 * canVideoResample compares those against the chosen stream's camera parameters.
 * performVideoResample fetches the setting once and passes it in, so the check and the resample
 * use the same values. getPlayBackStreamId separately reads a stream ID from the device's cloud or
 * local record IoT entry, and failures become -1, null, false or the unchanged bitmap.
 */
package com.hm.pass.utils

import android.graphics.Bitmap
import com.evlevio.smarthome.viewer.bean.config.AppSettingBean
import com.evlevio.smarthome.viewer.bean.config.StreamBean
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean
import com.evlevio.smarthome.viewer.bean.prop.CloudRecordProp
import com.evlevio.smarthome.viewer.bean.prop.RecordProp
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.util.JsonSerializer
import com.hm.HmSdk
import java.io.File

/**
 * 媒体资源重采样工具类
 */
object MediaResampleUtils {
    
    /**
     * 获取录像流 ID
     * @param deviceId 设备 ID
     * @param isCloud 是否云存储
     * @return 流 ID，-1 表示获取失败
     */
    fun getPlayBackStreamId(deviceId: String, isCloud: Boolean): Int {
        var streamId = -1
        try {
            val innerIotList = HmSdk.getSdkInstance().newIoTInstance().getInnerIotList(deviceId)
            // A null or empty list means no record entry can exist, so -1 is returned before the
            // loop.
            if (innerIotList == null || innerIotList.isEmpty()) return -1
            
            for (bean in innerIotList) {
                // The first entry matching the requested storage kind with a non-empty prop
                // decides the result; a prop that deserializes to null yields -1 instead of
                // continuing the search.
                if (isCloud && bean.ioTType == AIIoTTypeEnum.CLOUD_RECORD && !bean.prop.isNullOrEmpty()) {
                    val prop: CloudRecordProp? = JsonSerializer.deSerialize(
                        bean.prop, CloudRecordProp::class.java
                    )
                    return prop?.streamID ?: -1
                }
                if (!isCloud && bean.ioTType == AIIoTTypeEnum.RECORD && !bean.prop.isNullOrEmpty()) {
                    val prop: RecordProp? = JsonSerializer.deSerialize(
                        bean.prop, RecordProp::class.java
                    )
                    return prop?.streamID ?: -1
                }
            }
        } catch (e: Exception) {
            // Any SDK or parsing exception falls through to the -1 still held in streamId.
            e.printStackTrace()
        }
        return streamId
    }
    
    /**
     * 获取应用设置
     * @param deviceId 设备 ID
     * @return 应用设置对象，null 表示获取失败
     */
    fun getAppSetting(deviceId: String): AppSettingBean? {
        return try {
            HmSdk.getSdkInstance().newDeviceConfigInstance().getPeerAppSetting(deviceId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 检查是否可以进行视频重采样
     * @param deviceId 设备 ID
     * @param streamIndex 流索引
     * @param appSetting 应用设置（可选）
     * @return true-可以重采样，false-不能重采样
     */
    fun canVideoResample(deviceId: String, streamIndex: Int, appSetting: AppSettingBean? = null): Boolean {
        // A passed-in setting avoids a second SDK fetch; with none given and none fetched,
        // resampling is refused.
        val setting = appSetting ?: getAppSetting(deviceId) ?: return false
        
        // 检查重采样开关
        if (!setting.videoReSampleFlag) return false
        
        val actStreamerList = HmSdk.getSdkInstance().newDeviceConfigInstance().getCameraInfo(deviceId).streamerList
        if (actStreamerList == null || actStreamerList.isEmpty()) return false
        
        var bean: StreamBean? = null
        // Only the first stream whose streamId equals streamIndex is used; if none matches, the
        // method returns false.
        for (streamerbean in actStreamerList) {
            if (streamerbean.streamId == streamIndex) {
                bean = streamerbean
                break
            }
        }
        
        if (bean != null) {
            val videoParamBean: VideoParamBean = bean.getVideoParam()
            val width: Int = videoParamBean.getVideoWidth()
            val height: Int = videoParamBean.getVideoHeight()
            // Both dimensions must be strictly below the target: a 640x360 stream against 1280x720
            // passes, while 1280x360 fails on width.
            return width < setting.resamplewidth && height < setting.resampleHeight
        }
        
        return false
    }
    
    /**
     * 执行视频重采样
     * @param deviceId 设备 ID
     * @param filePath 文件路径
     * @param streamIndex 流索引
     * @return true-执行成功，false-执行失败
     */
    fun performVideoResample(deviceId: String, filePath: String, streamIndex: Int): Boolean {
        return try {
            val setting = getAppSetting(deviceId) ?: return false
            
            if (canVideoResample(deviceId, streamIndex, setting)) {
                HmSdk.getSdkInstance().getStreamInstance().resampleMp4File(
                    filePath, setting.resamplewidth, setting.resampleHeight
                )
                
                // 检查文件是否存在
                val mediaFile = File(filePath)
                // Success after resampling is judged only by the file still existing at filePath,
                // not by its new dimensions.
                mediaFile.exists()
            } else {
                true // 不需要重采样也算成功
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 图片重采样处理
     * @param deviceId 设备 ID
     * @param bitmap 原始位图
     * @return 处理后的位图
     */
    fun performScreenshotResample(deviceId: String, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        
        return try {
            val appSetting = getAppSetting(deviceId)
            // Here the flag is an integer compared with 1, unlike the boolean videoReSampleFlag
            // used for video.
            if (appSetting != null && appSetting.jpgReSampleFlag == 1) {
                val resampleWidth = appSetting.resamplewidth
                val resampleHeight = appSetting.resampleHeight
                
                // Zero or negative targets skip scaling; a 320x240 bitmap with a 1280x720 target
                // becomes 1280x720 with filtering, while a 1920x1080 one is returned as is.
                if (resampleWidth > 0 && resampleHeight > 0 && 
                    bitmap.width < resampleWidth && bitmap.height < resampleHeight) {
                    
                    val resizedBitmap = Bitmap.createScaledBitmap(
                        bitmap, resampleWidth, resampleHeight, true
                    )
                    resizedBitmap
                } else {
                    bitmap
                }
            } else {
                bitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On an exception the original bitmap is returned, so a non-null input never yields
            // null.
            bitmap
        }
    }
}
