/*
 * Downloads recorded video from one device, either over a time range or as a list of events, and
 * turns the downloaded pieces into merged MP4 files. A download call starts SDK tasks that write
 * into a temp directory. Each finished MP4 is reported through onRecordResult and grouped by
 * camera index in videoMergeMap, while DownloadCallback sums per-task progress in progressMap.
 * When the sum reaches 100, each group is merged, the temp pieces are deleted, the merged files
 * are resampled on an IO coroutine, and success is posted on the main thread. The isDownloading
 * flag allows one download at a time, and restore resets the shared counters and maps after
 * completion, failure or cancellation.
 */
package com.hm.pass.utils

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.CameraBean
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.MediaFileBean
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.HMRecordTypeEnum
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum
import com.evlevio.smarthome.viewer.tools.FileTools
import com.evlevio.smarthome.viewer.util.DateUtils
import com.hm.HmSdk
import com.hm.bean.DownloadMergeBean
import com.hm.pass.constant.CameraControlTypeEnum
import com.hm.utils.FileUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *  下载视频帮助类
 */
class DownloadVideoHelper(
    private val application: Application,
    private val deviceId: String? = "",
    val callback: DownloadTimeLineVideoCallback?,
) : IRecordMP4Listener {
    companion object {
        const val TAG = "DownloadVideoHelper"

        //时间轴模式枚举：当前时间轴为云端录像模式
        const val TIME_LINE_MODE_CLOUD = 1003

        //时间轴模式枚举：当前时间轴为本地录像查询模式
        const val TIME_LINE_MODE_RECORD = 1002

    }

    /**
     * Chooses both the SDK record type (cloud or local) and whether download and temp paths live
     * under cloud/ or record/.
     */
    private var timeLineMode: Int = TIME_LINE_MODE_CLOUD

    //是否正在下载
    private var isDownloading: Boolean = false
    /**
     * Holds the directory most recently assigned by a download call; in an event batch it is
     * overwritten for each event.
     */
    private var downloadDir: String = ""
    /**
     * Directory whose files are reported on success. restore does not clear it, so a value from an
     * earlier download stays until onDownLoadCompleted replaces it.
     */
    internal var mergeCompleteVideoDir: String? = null
    /**
     * Main-thread handler used for the delayed cleanup after merging and for posting the success
     * callback.
     */
    internal val handler = Handler(Looper.getMainLooper())
    private var mITask: ITask? = null
    private val eventTasks = mutableListOf<ITask>()
    /**
     * Groups reported MP4 pieces by DownloadMergeBean (camera index plus target merged file); each
     * entry becomes one merged file.
     */
    private val videoMergeMap = mutableMapOf<DownloadMergeBean, MutableList<MediaFileBean>>()
    /**
     * Maps a task's createTime to its weighted percent; the sum of all values is the overall
     * progress. For example, with 4 events each finished task contributes 25, so the sum is 100.
     */
    private val progressMap = linkedMapOf<String, Float>()
    /**
     * 1-based position of the next event to start; it also marks the end of the current batch when
     * compared with endDownloadCount.
     */
    private var downloadCount = 1
    /**
     * Counts progress callbacks that reported 100 percent. It is compared with downloadCount to
     * detect a finished batch.
     */
    private var endDownloadCount = 0
    /**
     * Share of the overall 100 percent given to one task: 100 for a time-range download, 100
     * divided by the event count for an event list.
     */
    private var countNum = 100f
    /**
     * Channel selector passed to the time-range downloads: 0xFFFF when the device has more than
     * one camera and control covers all of them, otherwise 0.
     */
    private val camId: Int
    private var mEventList: MutableList<EventBean> = mutableListOf()
    /**
     * When true, download directories get a "_jpeg" suffix.
     */
    private val isJpegEncType: Boolean

    init {
        // The default value "" also fails here, so a device id must always be passed.
        if (deviceId.isNullOrEmpty()) {
            throw IllegalArgumentException("deviceId 为空")
        }
        // This check runs on the field's initial value; values passed later through
        // setTimeLineMode are not checked.
        if (timeLineMode != TIME_LINE_MODE_CLOUD && timeLineMode != TIME_LINE_MODE_RECORD) {
            throw IllegalArgumentException("timeLineMode 参数 有误")
        }
        val cameraBean = HMViewerSdk.getInstance().newDeviceConfigInstance()
            .getCameraInfo(deviceId)
        var count = HMViewerSdk.getInstance().newDeviceConfigInstance()
            .getCameraCount(deviceId)
        val controlType = HMViewerSdk.getInstance().newDeviceConfigInstance()
            .getCameraControlType(deviceId)
        //多摄像头且控制全部摄像头时下载所有通道
        camId =
            if (count > 1 && controlType == CameraControlTypeEnum.HM_VIEWER_CAMCONTROL_ALL)
                0xFFFF
            else
                0x0000
        isJpegEncType = isJpegEncType(cameraBean)
        // Runs while timeLineMode is still the cloud default, so it empties the cloud temp
        // directory of pieces left from earlier runs.
        FileUtils.deleteAllFiles(getTempDir())
        // Registration makes onRecordResult receive produced MP4 paths; onDestroy removes it.
        HMViewerSdk.getInstance().registerRecordMP4Listener(this)
    }

    /**
     * 1003: 当前时间轴为云端录像模式
     * 1002: 当前时间轴为本地录像查询模式
     */
    fun setTimeLineMode(timeLineMode: Int) {
        // Takes effect for the next download call and also for the paths used when that download
        // completes, so it should not change while a download runs.
        this.timeLineMode = timeLineMode
    }

    /**
     *  根据时间 下载时间轴视频
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    fun downloadVideo(startTime: String, endTime: String) {
        // A second call while busy only reports failure and leaves the running download untouched.
        if (isDownloading) {
            callback?.onDownloadFail(
                ErrorEnum.ERR.intValue(),
                "The video is downloading, please wait for the download to complete"
            )
            return
        }
        isDownloading = true
        var start: String
        var end: String
        // Times are compared as strings, so the swap orders them correctly only when the format
        // sorts lexically, as fixed-width year-first timestamps do.
        if (startTime.compareTo(endTime) > 0) {
            start = endTime
            end = startTime
        } else {
            start = startTime
            end = endTime
        }
        // Pieces go into a temp subdirectory named after the start time, from which
        // getMergeVideoPath later derives the merged location.
        downloadDir = getDefaultDownloadPath(start).absolutePath
        ZJLog.i(
            TAG,
            "startTime = $start endTime = $end downloadDir = $downloadDir timeLineMode = $timeLineMode"
        )
        // A single task keyed by the start time is created, so progressMap holds one entry
        // weighted by countNum, which restore has set to 100.
        mITask = if (timeLineMode == TIME_LINE_MODE_CLOUD) {
            HMViewerSdk.getInstance().newMessageInstance().downloadRecord(
                deviceId,
                camId,
                start,
                end,
                downloadDir,
                HMRecordTypeEnum.CLOUD_RECORD_TYPE,
                DownloadCallback(start, false)
            )
        } else {
            HMViewerSdk.getInstance().newMessageInstance().downloadRecord(
                deviceId,
                camId,
                start,
                end,
                downloadDir,
                HMRecordTypeEnum.LOCAL_RECORD_TYPE,
                DownloadCallback(start, false)
            )
        }
    }

    /**
     *  根据时间 下载时间轴视频
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    fun downloadVideoEx(startTime: String, endTime: String) {
        if (isDownloading) {
            callback?.onDownloadFail(
                ErrorEnum.ERR.intValue(),
                "The video is downloading, please wait for the download to complete"
            )
            return
        }
        isDownloading = true
        var start: String
        var end: String
        if (startTime.compareTo(endTime) > 0) {
            start = endTime
            end = startTime
        } else {
            start = startTime
            end = endTime
        }
        downloadDir = getDefaultDownloadPath(start).absolutePath
        ZJLog.i(
            TAG,
            "startTime = " + start + " endTime = " + end + " downloadDir = " + downloadDir + " timeLineMode = " + timeLineMode
        )
        // The Ex variant uses the HmSdk stream instance and passes no channel or record type. Its
        // callback is flagged useEx so any follow-up batch uses the same API.
        mITask = HmSdk.getSdkInstance().streamInstance.downloadRecordEx(
            deviceId,
            start,
            end,
            downloadDir,
            DownloadCallback(start, true)
        )
    }

    /**
     *  根据 EventBean 信息 下载时间轴视频
     * @param eventList 事件列表
     */
    fun downloadVideo(eventList: List<EventBean>) {
        if (isDownloading) {
            callback?.onDownloadFail(
                ErrorEnum.ERR.intValue(),
                "The video is downloading, please wait for the download to complete"
            )
            return
        }
        isDownloading = true
        // The empty list is counted as 1 only to avoid dividing by zero. Example: 4 events give
        // countNum 25.
        val total = if (eventList.isNotEmpty()) eventList.size else 1
        countNum = 100f / total
        if (eventList.isNotEmpty()) {
            mEventList.clear()
            mEventList.addAll(eventList)
            downloadVideoEventList(false)
        }
    }

    /**
     *  根据 EventBean 信息 下载时间轴视频
     * @param eventList 事件列表
     */
    fun downloadVideoEx(eventList: List<EventBean>) {
        if (isDownloading) {
            callback?.onDownloadFail(
                ErrorEnum.ERR.intValue(),
                "The video is downloading, please wait for the download to complete"
            )
            return
        }
        isDownloading = true
        val total = if (eventList.isNotEmpty()) eventList.size else 1
        countNum = 100f / total
        if (eventList.isNotEmpty()) {
            mEventList.clear()
            mEventList.addAll(eventList)
            downloadVideoEventList(true)
        }
    }

    /**
     * Starts event downloads in batches of at most three, beginning at index downloadCount - 1.
     * With 6 events the first call starts indexes 0, 1 and 2 and breaks with downloadCount 3; once
     * endDownloadCount reaches 3 the callback raises downloadCount to 4 and the next call starts
     * indexes 3, 4 and 5.
     */
    private fun downloadVideoEventList(ex: Boolean) {
        for (i in (downloadCount - 1) until mEventList.size) {
            val eventBean = mEventList[i]
            downloadDir = getDefaultDownloadPath(eventBean.createTime).absolutePath
            // duration() is multiplied by 1000 and added to the creation timestamp, so it is taken
            // as seconds; a 30 second event ends 30000 ms after createTime.
            val timeSecond = (DateUtils.dateToStamp(eventBean.createTime) + eventBean.duration()
                    * 1000L)
            val endTime = DateUtils.stampToDate(timeSecond)
            mITask = if (ex) {
                HmSdk.getSdkInstance().streamInstance.downloadRecordEx(
                    deviceId,
                    eventBean.createTime,
                    endTime,
                    downloadDir,
                    DownloadCallback(eventBean.createTime, true)
                )
            } else {
                // Unlike the time-range download, this call passes no camId.
                if (timeLineMode == TIME_LINE_MODE_CLOUD) {
                    HMViewerSdk.getInstance().newMessageInstance().downloadRecord(
                        deviceId,
                        eventBean.createTime,
                        endTime,
                        downloadDir,
                        HMRecordTypeEnum.CLOUD_RECORD_TYPE,
                        DownloadCallback(eventBean.createTime, false)
                    )
                } else {
                    HMViewerSdk.getInstance().newMessageInstance().downloadRecord(
                        deviceId,
                        eventBean.createTime,
                        endTime,
                        downloadDir,
                        HMRecordTypeEnum.LOCAL_RECORD_TYPE,
                        DownloadCallback(eventBean.createTime, false)
                    )
                }
            }
            // Every started event task is kept so that cancellation and onDestroy can cancel the
            // whole batch.
            mITask?.let { eventTasks.add(it) }
            //每批最多同时下载三个
            if (downloadCount % 3 == 0) {
                break
            } else downloadCount++
        }
    }

    /**
     *  取消下载视频
     */
    fun cancelDownloadVideo() {
        // mITask holds the most recently started task and eventTasks every event task of the
        // batch; all are cancelled. downloadDir is the last directory assigned, so only that
        // directory is deleted.
        mITask?.cancelRequest()
        eventTasks.forEach { if (it !== mITask) it.cancelRequest() }
        // An empty downloadDir means nothing was started since the last restore, so there is
        // nothing to delete.
        if (downloadDir.isNotEmpty()) {
            FileUtils.deleteFiles(File(downloadDir))
        }
        restore()
    }

    /**
     * Resets per-download state so a new download can start. mergeCompleteVideoDir, mITask and
     * timeLineMode are kept.
     */
    private fun restore() {
        downloadDir = ""
        videoMergeMap.clear()
        progressMap.clear()
        downloadCount = 1
        endDownloadCount = 0
        countNum = 100f
        mEventList.clear()
        eventTasks.clear()
        isDownloading = false
    }

    override fun onRecordResult(requestId: Int, filePath: String?) {
        Log.i(TAG, "onRecordResult reqId = $requestId filePath = $filePath")
        if (TextUtils.isEmpty(filePath) == false && filePath?.endsWith(".mp4") == true) {
            if (filePath.contains("@")) {
                //文件名中 @ 之后的部分以 camId 开头
                val split: Array<String> = filePath.split("@".toRegex()).dropLastWhile { e -> e.isEmpty() }.toTypedArray()
                val splitName = split[1]
                val substring = splitName.substring(0, splitName.lastIndexOf("."))
                val index: Int = if (substring.contains("_")) {
                    substring.substring(0, substring.indexOf("_")).toInt()
                } else substring.toInt()
                addRecordVideoPath(index, filePath)
            } else {
                addRecordVideoPath(0, filePath)
            }
        }
    }

    /**
     * Wraps the piece and appends it to the group keyed by camera index and merged target path,
     * creating the group on first use.
     */
    private fun addRecordVideoPath(camId: Int, filePath: String) {
        val mediaFileBean = MediaFileBean()
        mediaFileBean.filePath = filePath
        val saveMediaFilePath = getMergeVideoPath(camId, filePath)
        val mergeVideoBean = DownloadMergeBean(camId, saveMediaFilePath)
        val mediaFileBeanList: MutableList<MediaFileBean>
        if (videoMergeMap.containsKey(mergeVideoBean)) {
            mediaFileBeanList = videoMergeMap[mergeVideoBean] ?: mutableListOf()
        } else {
            mediaFileBeanList = mutableListOf()
        }
        mediaFileBeanList.add(mediaFileBean)
        videoMergeMap[mergeVideoBean] = mediaFileBeanList
        ZJLog.i(
            TAG,
            "camId = $camId 添加到合并列表 = $filePath 合并列表数量 = ${mediaFileBeanList.size}  合并之后的路径 = ${saveMediaFilePath.filePath}"
        )
    }

    /**
     * Removing "temp/" moves the merged file out of the temp tree into the matching directory.
     * ".../cloud/temp/T/a.mp4" becomes ".../cloud/T/<millis>_1.mp4" for camera 1. Because the name
     * embeds the current milliseconds, the key differs for each piece unless DownloadMergeBean
     * treats such paths as equal.
     */
    private fun getMergeVideoPath(camId: Int, completeVideoPath: String): MediaFileBean {
        val saveMergeVideoPath = completeVideoPath.replace("temp/", "")
        val videoFolderPath = saveMergeVideoPath.substring(0, saveMergeVideoPath.lastIndexOf("/"))
        return MediaFileBean().also {
            it.filePath = videoFolderPath + "/" + System.currentTimeMillis() + "_" + camId + ".mp4"
        }
    }

    /**
     * Merges every group synchronously on the thread that delivered the progress callback. It does
     * nothing when no MP4 has been reported yet.
     */
    private fun onDownLoadCompleted() {
        Log.i(TAG, "onDownLoadCompleted")
        if (videoMergeMap.isNotEmpty()) {
            //所有的视频都已经下载好了 再进行 merge
            val mergeVideoBeanSet = videoMergeMap.keys
            ZJLog.i(TAG, "videoMergeMap size = ${videoMergeMap.size}")
            var mergeCompleteVideoCount = 0
            mergeVideoBeanSet.forEach { downloadMergeBean ->
                val mediaFileBeanList = videoMergeMap[downloadMergeBean]
                if (mediaFileBeanList == null || downloadMergeBean.saveMediaFilePath == null) {
                    return@forEach
                }
                ZJLog.i(
                    TAG,
                    "合并 camId = ${downloadMergeBean.camId} 合并之后路径 = ${downloadMergeBean.saveMediaFilePath?.filePath} 包含的视频数量 = ${mediaFileBeanList.size}"
                )
                //最后一个 / 所在的位置
                val lastDivIndex = downloadMergeBean.saveMediaFilePath!!.filePath.lastIndexOf("/")
                val saveMergeVideoDirPath =
                    downloadMergeBean.saveMediaFilePath!!.filePath.substring(0, lastDivIndex)
                // mkdir creates only the last path level, so the parent directories must already
                // exist.
                val saveMergeVideoDir = File(saveMergeVideoDirPath)
                if (!saveMergeVideoDir.exists()) {
                    saveMergeVideoDir.mkdir()
                }
                // The camera 0 directory always wins; otherwise the first group visited sets the
                // directory only if it is still empty.
                if (downloadMergeBean.camId == 0) {
                    //优先使用camId为0的视频所在目录
                    mergeCompleteVideoDir = saveMergeVideoDirPath
                } else if (TextUtils.isEmpty(mergeCompleteVideoDir)) {
                    mergeCompleteVideoDir = saveMergeVideoDirPath
                }
                ZJLog.i(
                    TAG, "mergeCompleteVideoIndex = $lastDivIndex " +
                            "saveMergeVideoDirPath = $saveMergeVideoDirPath " +
                            "mergeCompleteVideoDir = $mergeCompleteVideoDir"
                )
                //合并
                val resultCode = FileTools.mergeMediaFile(
                    mediaFileBeanList,
                    downloadMergeBean.saveMediaFilePath
                )
                // Only a 0 result counts as merged. If any group fails, the failure callback
                // fires and the state is reset.
                if (resultCode == 0) {
                    ZJLog.i(
                        TAG,
                        "合并成功 camId = ${downloadMergeBean.camId} 合并之后的文件夹 = ${downloadMergeBean.saveMediaFilePath!!.filePath}"
                    )
                    mergeCompleteVideoCount++
                }
            }
            //所有的视频都合并完成了
            if (mergeCompleteVideoCount == mergeVideoBeanSet.size) {
                ZJLog.i(TAG, "所有的都已经合并成功了")
                // After a 1000 ms delay on the main thread the temp pieces are deleted and the
                // merged directory is reported.
                handler.postDelayed({
                    //所有的视频片段都合并完成了
                    //删除原本的合并视频片段
                    FileUtils.deleteFiles(getTempDir())
                    //执行完成回调
                    checkFileValid()
                }, 1000)
            } else {
                // A failed merge resets all state, so the already-downloaded temp pieces stay on
                // disk until the next construction clears the temp directory.
                callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "Video merge failed")
                restore()
            }
        }
    }

    /**
     * 执行完成回调
     */
    private fun checkFileValid() {
        //将一些变量重置
        restore()
        // listFiles returns null when the path is not a readable directory; null and an empty
        // array are handled the same way.
        val mergeVideoCompleteList: Array<File>?
        if (!mergeCompleteVideoDir.isNullOrEmpty()) {
            mergeVideoCompleteList = File(mergeCompleteVideoDir!!).listFiles()
            if (mergeVideoCompleteList.isNullOrEmpty()) {
                callback?.onDownloadFail(
                    ErrorEnum.ERR.intValue(),
                    "There are no files in the folder"
                )
                isDownloading = false
                return
            }
        } else {
            callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "The merged folder is empty")
            isDownloading = false
            return
        }
        ZJLog.i(
            TAG, "查询到的合并之后的视频数量 = ${mergeVideoCompleteList.size} " +
                    "查询的文件夹路径 = $mergeCompleteVideoDir"
        )
        // The mode is read before the coroutine starts, so a later setTimeLineMode does not affect
        // this resampling.
        val isCloud = timeLineMode == TIME_LINE_MODE_CLOUD
        // 在 IO 线程重新处理合并后的视频
        CoroutineScope(Dispatchers.IO).launch {
            // Each merged file is resampled in place on the IO dispatcher. Any exception is only
            // printed, and success is still posted afterwards.
            try {
                val videoId = deviceId ?: ""
                // A negative stream id skips resampling, and the files are reported as merged.
                val transVideoId = MediaResampleUtils.getPlayBackStreamId(videoId, isCloud)
                if (transVideoId >= 0) {
                    mergeVideoCompleteList.forEach {
                        val vId = deviceId ?: ""
                        val path = it.absolutePath
                        MediaResampleUtils.performVideoResample(vId, path, transVideoId)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The callback is posted back to the main thread with the directory and the file list
            // read before resampling.
            handler.post {
                callback?.onDownloadSuccess(mergeCompleteVideoDir!!, mergeVideoCompleteList)
            }
        }
    }

    /**
     * One instance per started task. createTime keys its entry in progressMap, and useEx selects
     * the API used for the next event batch.
     */
    inner class DownloadCallback(private val createTime: String, private val useEx: Boolean) :
        IDownloadProgressCallback {

        override fun onDownloadProgress(progress: Int, total: Int) {
            ZJLog.i(
                TAG,
                "onDownloadMedia downloadLen:" + progress + ",totalLen:" + total + " createTime:" + createTime + "  progressMap = " + progressMap.toString() + " timeLineMode " + timeLineMode
            )
            // Returns before dividing, and the failure is reported without calling restore.
            if (total == 0) {
                callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "The total length is 0")
                isDownloading = false
                return
            }
            // Scales this task's fraction by its share: progress 50 of 100 with countNum 25 gives
            // 12.5.
            val percent = (progress.toFloat() / total) * countNum
            progressMap.put(createTime, percent)
            var ccpercent = 0F
            // Sums all tasks' weighted percents to get the overall value reported to the callback.
            for (key in progressMap.keys) {
                ccpercent += progressMap[key] ?: 0F
            }
            if (progress.toFloat() / total * 100 >= 100f) {
                endDownloadCount++
            }
            //当前批次全部下载完成后继续下载下一批
            if (downloadCount == endDownloadCount && (progress.toFloat() / total * 100) >= 100f) {
                // mEventList is empty for a time-range download, so batching only continues for
                // event lists.
                if (mEventList.size > 0) {
                    downloadCount++
                    downloadVideoEventList(useEx)
                }
            }
            ZJLog.i(TAG, "onDownloadMedia downloadLen11:  percent:$percent  numpercent = $ccpercent")
            // An overall sum of 100 or more starts merging; lower sums only report progress.
            if (ccpercent >= 100) {
                callback?.onProgress(ccpercent.toInt())
                ZJLog.i(TAG, " > 99  numpercent = $ccpercent countNum = $countNum")
                if (countNum == 100f && progress == total) {
                    onDownLoadCompleted()
                } else {
                    onDownLoadCompleted()
                }
            } else {
                callback?.onProgress(ccpercent.toInt())
            }
        }

        /**
         * A task error reports the SDK code and clears isDownloading, but other tasks in the batch
         * keep running and the maps are not reset.
         */
        override fun onError(errorCode: Int) {
            ZJLog.i(
                TAG,
                "onDownloadMedia downloadLen123: createTime:$createTime"
            )
            callback?.onDownloadFail(errorCode, "")
            isDownloading = false
        }
    }

    /**
     * Only the first stream's encode type is checked; a missing or empty stream list counts as
     * non-JPEG.
     */
    fun isJpegEncType(
        camInfo: CameraBean,
    ): Boolean {
        val streamList = camInfo.streamerList
        if (streamList != null && streamList.isNotEmpty()) {
            val stream = streamList[0] ?: return false
            val encType = stream.videoParam.encodeType
            if (encType == VideoEncTypeEnum.JPEG) {
                return true
            }
        }
        return false
    }

    /**
     * FileUtils.createFile resolves the relative path against the application. A cloud download
     * starting at T with JPEG encoding uses "Care/app_cache/download/cloud/temp/T_jpeg".
     */
    private fun getDefaultDownloadPath(downloadTime: String): File {
        return if (timeLineMode == TIME_LINE_MODE_CLOUD) FileUtils.createFile(
            application,
            "Care/app_cache/download/cloud/temp/" + downloadTime + if (isJpegEncType) "_jpeg" else ""
        ) else FileUtils.createFile(
            application,
            "Care/app_cache/download/record/temp/" + downloadTime + if (isJpegEncType) "_jpeg" else ""
        )
    }

    /**
     * Returns the parent temp directory of the current mode; it is cleared at construction and
     * after a successful merge.
     */
    private fun getTempDir(): File {
        return if (timeLineMode == TIME_LINE_MODE_CLOUD) FileUtils.createFile(
            application,
            "Care/app_cache/download/cloud/temp/"
        ) else FileUtils.createFile(application, "Care/app_cache/download/record/temp/")
    }

    /**
     * 注销录像监听并取消下载任务
     */
    fun onDestroy() {
        // Undoes the registration made in init and cancels the latest task and every event task.
        HMViewerSdk.getInstance().unregisterRecordMP4Listener(this)
        mITask?.cancelRequest()
        eventTasks.forEach { if (it !== mITask) it.cancelRequest() }
    }
}
