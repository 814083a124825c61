package com.hm.pass.nativeimpl

import com.evlevio.smarthome.viewer.bean.config.MediaFileBean

/**
 *  媒体文件处理接口
 */
object NativeMedia {

    /**
     * This is a shared, mutable flag, false until assigned. It is not volatile, so a write on one
     * thread may not be seen on another.
     */
    var USE_SAAS: Boolean = false

    /**
     * Needs the native library loaded first, like every external call in this object.
     */
    external fun init(): Int

    /**
     * No Kotlin-side guard stops calls after destroy. Note that scaleJpeg accepts a null source
     * buffer but needs a non-null destination, and getTimeLineIcons takes an Array, not a List.
     */
    external fun destroy(): Int

    /**
     * 云端图片回显, 通过sdk获取图片的缓存文件路径
     * @param deviceId Id
     * @param cloudFileId 云端文件Id
     * @param eventTime 时间
     */
    external fun downloadCloudImage(deviceId: String, cloudFileId: String, eventTime: String): Int

    /**
     * 取消云端图片回显.
     * @param requestId Int
     * @return Int
     */
    external fun cancelDownloadCloudImage(requestId: Int): Int

    /**
     * 离线图片回显, 通过sdk获取图片的缓存文件路径
     * @param deviceId Id
     * @param cameraId 摄像头Id
     * @param jpgName 文件名
     */
    external fun downloadLocalImage(deviceId: String, cameraId: Int, jpgName: String): Int

    /**
     * 取消离线图片回显.
     * @param requestId Int
     * @return Int
     */
    external fun cancelDownloadLocalImage(requestId: Int): Int


    /**
     * 文件合并
     * @param fileList List<MediaFileBean>
     * @param fileInfo MediaFileBean
     * @return Int
     */
    external fun mergeMediaFile(fileList: List<MediaFileBean>, fileInfo: MediaFileBean): Int

    /**
     * 获取预览图片
     *
     * @param deviceId
     * @param cameraId
     * @param lenId
     * @param picType
     * @return
     */
    external fun getLiveStreamImage(deviceId:String, cameraId:Int, lenId:Int, picType:Int): Int

    /**
     * 生成图标
     * @param deviceId String
     * @param camId Int
     * @param day String
     * @param pathArray Array<String>
     * @return Int
     */
    external fun getTimeLineIcons(deviceId: String, camId:Int, day: String, pathArray: Array<String>): Int

    /**
     * 上传图片
     * @param deviceId
     * @param fileName
     * @return
     */
    external fun uploadPTZImageToCloud(deviceId: String, fileName: String): Int

    /**
     * 下载设备ptz图片到本地
     * @param deviceId
     * @param fileId
     * @return
     */
    external fun downloadPtzJpg(deviceId: String, fileId: String): Int

    /**
     * 删除设备ptz图片
     * @param deviceId
     * @param fileId
     * @return
     */
    external fun deletePtzPresetJpg(deviceId: String, fileId: String): Int


    /**
     * 上传自定义提示语到设备
     * @param deviceId
     * @param fullFileName
     * @return
     */
    external fun pushPeerSoundFile(deviceId: String, fullFileName: String): Int

    /**
     * 开始收集日志文件
     * @param deviceId String
     * @param logPath String
     * @return Int
     */
    external fun collectPeerLogFile(deviceId: String, logPath: String): Int


    /**
     * 缩放Jpeg
     * @param srcYuv
     * @param srcWidth
     * @param srcHeight
     * @param dstYuv
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    external fun scaleJpeg(
        srcYuv: ByteArray?, srcWidth: Int, srcHeight: Int,
        dstYuv: ByteArray, dstWidth: Int, dstHeight: Int
    ): Int


    /**
     * 转码视频
     * @param srcFileName
     * @param srcWidth
     * @param srcHeight
     * @return
     */
    external fun resampleMp4File(srcFileName: String, srcWidth: Int, srcHeight: Int): Int


    /**
     * mjpeg 转mp4
     * @param srcFileName mjpeg
     * @param destFileName mp4
     * @return
     */
    external fun formatMp4MJpegToH264(srcFileName: String, destFileName: String): Int
}
