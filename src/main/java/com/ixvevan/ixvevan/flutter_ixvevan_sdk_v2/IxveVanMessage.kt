/*
 * Bridges Flutter method calls on the "flutter_ixvevan_sdk_message" channel to an SDK message
 * manager for recording and event calendars, recording and event lists, device and cloud images,
 * and video downloads. Query results are flattened into plain maps and lists so the Flutter codec
 * can carry them. Downloads run through one shared DownloadVideoHelper, and their progress,
 * success and failure are pushed back over three separate outgoing channels rather than through
 * the call's reply. Image lookups are stateful: getLocalImageList fills imageNameMap, and
 * getLocalImage resolves a time against it, so the list call must come first. initializeManagers
 * must run before any handler that goes through getMessageInstance.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.IHMMessageEventManager
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.AiIdentifyBean
import com.evlevio.smarthome.viewer.bean.config.AiNameBean
import com.evlevio.smarthome.viewer.bean.config.AudioAlarmEventBean
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.ImageBean
import com.evlevio.smarthome.viewer.bean.config.RecordBean
import com.evlevio.smarthome.viewer.callback.ICalendarCallback
import com.evlevio.smarthome.viewer.callback.IEventListCallback
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback
import com.evlevio.smarthome.viewer.callback.IImageListCallback
import com.evlevio.smarthome.viewer.callback.IRecordListCallback
import com.evlevio.smarthome.viewer.constant.HMRecordTypeEnum
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.hm.HmSdk
import com.hm.pass.utils.DownloadTimeLineVideoCallback
import com.hm.pass.utils.DownloadVideoHelper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Bridges the "flutter_ixvevan_sdk_message" channel to the SDK message manager. Every reply is a
 * map with Code, Message and Data. SDK failures arrive as success replies whose Code is the SDK
 * error code; only missing arguments use result.error.
 */
class IxveVanMessage(
    private val context: Context,
    messenger: BinaryMessenger
) : BaseModuleChannel(messenger, "flutter_ixvevan_sdk_message") {

    
    /**
     * Outgoing channel for downloadRecordEx only; it receives "download", "onDownloadSuccess" and
     * "fail" events while that download runs.
     */
    private val downChannel = MethodChannel(messenger, "flutter_ixvevan_sdk_message_download")
    /**
     * Outgoing channel for downloadRecordList and downloadEventList when the call's type is
     * anything other than 0.
     */
    internal val downTkChannel = MethodChannel(messenger, "flutter_ixvevan_sdk_tkplayback_download")
    /**
     * Outgoing channel for downloadRecordList and downloadEventList when the call's type is 0.
     */
    internal val downCloudChannel = MethodChannel(messenger, "flutter_ixvevan_sdk_cloudplayback_download")
    /**
     * Stays null until initializeManagers runs; the calendar and list handlers read it through
     * getMessageInstance.
     */
    private var messageInstance: IHMMessageEventManager? = null
    
    /**
     * Holds only the most recently started download helper. Each download call replaces it, so
     * cancel and destroy reach only the latest download.
     */
    private var downloadHelper: DownloadVideoHelper?=null
    
    
    /**
     * Creates the manager that getMessageInstance hands out. Calling it again replaces the
     * instance for later calls.
     */
    fun initializeManagers(){
        messageInstance = HmSdk.getSdkInstance().newMessageInstance()
    }
    
    /**
     * Fails fast with IllegalStateException when initializeManagers has not run, instead of
     * passing null into SDK calls.
     */
    private fun getMessageInstance(): IHMMessageEventManager {
        return messageInstance ?: throw IllegalStateException("SDK not initialized. Please call initSDK first.")
    }

    /**
     * Dispatches by exact method name; the names are case-sensitive, e.g. "message_get_event_List"
     * with a capital L. Any unknown name gets notImplemented.
     */
    override fun createMethodCallHandler(): MethodChannel.MethodCallHandler {
        return MethodChannel.MethodCallHandler { call, result ->
            when (call.method) {
                "message_get_record_calendar" -> getRecordCalendar(call, result)
                "message_get_event_calendar" -> getEventCalendar(call, result)
                "message_get_record_list" -> getRecordList(call, result)
                "message_get_event_List" -> getEventList(call, result)
                "message_get_local_imageList" -> getLocalImageList(call, result)
                "message_get_local_image" -> getLocalImage(call, result)
                "message_get_cloud_image" -> getCloudImage(call, result)
                "message_down_load_record_list" -> downloadRecordList(call, result)
                "message_cancel_download_video" -> cancelDownloadVideo(call, result)
                "message_down_load_event_list" -> downloadEventList(call, result)
                "message_on_destroy" -> messageOnDesTroy(call, result)
                "message_download_video_record_ex" -> downloadRecordEx(call, result)

                else -> result.notImplemented()
            }
        }
    }

    /**
     * Maps an image's imageTime to its imageName. It is filled by getLocalImageList and read by
     * getLocalImage through getImageNameByTime, and it lives for the life of this object.
     */
    private val imageNameMap = HashMap<String, String>()
    /**
     * 获取录像日历
     */
    private fun getRecordCalendar(call: MethodCall, result: MethodChannel.Result) {
        // Requires deviceId and fromDay to be non-empty; otherwise it replies with an
        // INVALID_INPUT error before touching the SDK. The reply is sent from the SDK callback,
        // not from this method.
        println("---调用录像日历接口---")
        val deviceId = call.argument<String>("deviceId")
        val fromDay = call.argument<String>("fromDay")
        // A missing type defaults to 0. Any value other than 0, not just 1, selects the local
        // record type below.
        val type = call.argument<Int>("type") ?: 0 // 0: 云录像, 1: 本地录像
        if (deviceId.isNullOrEmpty() || fromDay.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "required null", null)
            return
        }
        val recordType = if (type == 0) {
            HMRecordTypeEnum.CLOUD_RECORD_TYPE
        } else {
            HMRecordTypeEnum.LOCAL_RECORD_TYPE
        }
        println("---开始执行录像日历接口---")
        // An SDK failure still goes back through result.success, with the SDK error code in Code
        // and an empty map as Data, so Flutter must inspect Code.
        getMessageInstance().getRecordCalender(deviceId, fromDay, recordType, object : ICalendarCallback {
            override fun onError(errorCode: Int) {
                print("---录像日历返回异常--$errorCode--")
                // 返回错误信息给Flutter
                result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
            }

            override fun onSuccess(calendarList: List<String>?) {
                print("---录像日历返回成功--")
                // The calendar list is passed through unchanged, so Data may be null if the SDK
                // supplies null.
                result.success(mapOf("Code" to 200, "Message" to "success", "Data" to calendarList))
            }
        })
    }

    /**
     * 获取消息日历
     */
    private fun getEventCalendar(call: MethodCall, result: MethodChannel.Result) {
        println("---调用消息日历接口---")
        val deviceId = call.argument<String>("deviceId")
        val fromDay = call.argument<String>("fromDay")
        val type = call.argument<Int>("type") ?: 0 // 0: 云录像, 1: 本地录像
        if (deviceId.isNullOrEmpty() || fromDay.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "required null", null)
            return
        }
        val recordType = if (type == 0) {
            HMRecordTypeEnum.CLOUD_RECORD_TYPE
        } else {
            HMRecordTypeEnum.LOCAL_RECORD_TYPE
        }
        println("---开始执行消息日历接口---")
        // Guards the single Result so that only the first callback replies. Flutter rejects a
        // second reply on the same Result, so a repeated or mixed onError/onSuccess must not reach
        // result.success twice.
        var isReplied = false
        getMessageInstance().getEventCalendar(deviceId, fromDay, recordType, object : ICalendarCallback {
            override fun onError(errorCode: Int) {
                print("---消息日历返回异常--$errorCode--")
                if (isReplied) return
                isReplied = true
                result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
            }

            override fun onSuccess(calendarList: List<String>?) {
                print("---消息日历返回成功--")
                if (isReplied) return
                isReplied = true
                result.success(mapOf("Code" to 200, "Message" to "success", "Data" to calendarList))
            }
        })
    }

    /**
     * 获取录像列表
     */
    private fun getRecordList(call: MethodCall, result: MethodChannel.Result) {
        println("---调用录像列表接口---")
        val deviceId = call.argument<String>("deviceId")
        val dayTime = call.argument<String>("dayTime")
        val type = call.argument<Int>("type") ?: 0 // 0: 云录像, 1: 本地录像
        // A missing pageNum is sent as 0 and a missing isFullRecord as false; both go to the SDK
        // unchanged.
        val pageNum = call.argument<Int>("pageNum")  ?: 0
        val isFullRecord = call.argument<Boolean>("isFullRecord") ?: false
        if (deviceId.isNullOrEmpty() || dayTime.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "required null", null)
            return
        }
        println("---开始执行录像列表接口---")
        val recordType = if (type == 0) {
            HMRecordTypeEnum.CLOUD_RECORD_TYPE
        } else {
            HMRecordTypeEnum.LOCAL_RECORD_TYPE
        }
        getMessageInstance().getRecordList(deviceId, dayTime, pageNum, isFullRecord, recordType, object : IRecordListCallback {
            override fun onError(errorCode: Int) {
                print("---录像日返回异常--$errorCode--")
                result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
            }

            override fun onSuccess(recordList: List<RecordBean>?) {
                print("---录像日返回成功--")
                // Each RecordBean becomes a map whose duration is turned into a string, while the
                // start and end times pass through as they are. A null SDK list yields an empty
                // list.
                val list = recordList?.map {
                    mapOf(
                        "startTime" to it.startTime,
                        "duration" to it.duration.toString(),
                        "endTime" to it.endTime
                    )
                } ?: emptyList()
                // Unlike the calendar replies, the records are wrapped under "mediaMergeList"
                // inside Data.
                result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf("mediaMergeList" to list)))
            }
        })
    }

    /**
     * 获取消息列表
     */
    private fun getEventList(call: MethodCall, result: MethodChannel.Result) {
        println("---调用消息列表接口---")
        val deviceId = call.argument<String>("deviceId")
        val day = call.argument<String>("day")
        val type = call.argument<Int>("type") ?: 0 // 0: 云录像, 1: 本地录像
        if (deviceId.isNullOrEmpty() || day.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "required null", null)
            return
        }
        println("---开始执行消息列表接口---")
        val recordType = if (type == 0) {
            HMRecordTypeEnum.CLOUD_RECORD_TYPE
        } else {
            HMRecordTypeEnum.LOCAL_RECORD_TYPE
        }
        getMessageInstance().getEventList(deviceId, day, recordType, object : IEventListCallback {
            override fun onError(errorCode: Int) {
                print("---消息列表返回--$errorCode--")
                // 返回错误信息给Flutter
                result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
            }

            // Flattens each EventBean into nested maps: events hold faceInfoList, each face holds
            // identifyList, and each identify holds nameList. A null faceInfoList or identifyList
            // becomes an empty list, but a null nameList stays null. A null eventList produces an
            // empty Data list.
            override fun onSuccess(needTryAgain: Boolean, eventList: List<EventBean>?) {
                print("---消息列表接口--")
                // 返回成功信息给Flutter
                val list = eventList?.map { it ->
                    val faceInfoList = it.faceInfoList?.map { face ->
                        val identifyList = face.identifyList?.map { identify ->
                            val nameList = identify.nameList?.map { name ->
                                mapOf(
                                    "name" to name?.aiName,
                                    "probability" to name?.languageid
                                )
                            }
                            mapOf(
                                "confidence" to identify.confidence, // 置信度
                                "nameList" to nameList // 人脸姓名列表
                            )
                        } ?: emptyList()
                        mapOf(
                            "faceFileID" to face.faceFileID,      // 人脸图片fileId
                            "pointX" to face.pointX,              // 人脸x坐标
                            "pointY" to face.pointY,              // 人脸y坐标
                            "width" to face.width,                // 人脸宽度
                            "height" to face.height,              // 人脸高度
                            "faceLabelId" to face.faceLabelId,    // 人脸id
                            "labelName" to face.labelName,        // 名字
                            "AIGroupId" to face.aiGroupId,
                            "picIndex" to face.picIndex,          // 人脸图片索引
                            "correctFlag" to face.correctFlag, // 纠偏标志
                            "identifyList" to identifyList
                        )
                    } ?: emptyList()
                    // The audio alarm sub-object is read without a null check and is always
                    // emitted as a five-key map.
                    val audioAlarmEvent = it.audioAlarmEvent
                    val audioAlarmEventMap = mapOf(
                        "voiceFileId" to audioAlarmEvent.voiceFileId,
                        "keyWord" to audioAlarmEvent.keyWord,
                        "areaName" to audioAlarmEvent.areaName,
                        "owner" to audioAlarmEvent.owner,
                        "type" to audioAlarmEvent.type
                    )
                    // These keys are the same ones convertToEventBean reads, so an event map
                    // returned here can be sent back unchanged in "eventArray" for the download
                    // calls.
                    mapOf(
                        "eventType" to it.eventType,
                        "eventId" to it.eventId,
                        "iotType" to it.ioTType,
                        "iotId" to it.ioTId,
                        "createTime" to it.createTime,
                        "endTime" to it.endTime,
                        "cloudEid" to it.cloudEid,
                        "localEid" to it.localEid,
                        "deviceId" to it.deviceId,
                        "picFileID" to it.picFileID,
                        "customType" to it.customType,
                        "pushFlag" to it.pushFlag,
                        "duration" to it.duration,
                        "showFlag" to it.showFlag,
                        "customMsg" to it.customMsg,
                        "deviceName" to it.deviceName,
                        "otherInfo" to it.otherInfo,
                        "faceInfoList" to faceInfoList,
                        "audioAlarmEvent" to audioAlarmEventMap
                    )
                } ?: emptyList()
                // Data is the bare list of event maps, with no wrapping key.
                result.success(mapOf("Code" to 200, "Message" to "success", "Data" to list))
            }
        })
    }

    /**
     * 获取图片文件名
     */
    private fun getLocalImageList(call: MethodCall, result: MethodChannel.Result) {
        // Clears the cache before the query, so the entries from a previous list call are gone
        // even while the SDK call is still pending.
        imageNameMap.clear()
        println("---查询设备端图片列表---")
        val deviceId = call.argument<String>("deviceId")
        val startTime = call.argument<String>("startTime")
        println("---开始执行查询设备端图片列表接口---")
        // No argument validation here: a null deviceId or startTime goes to the SDK as is.
        getMessageInstance().getLocalImageList(deviceId, startTime, object : IImageListCallback {
            override fun onSuccess(picItemBeanList: List<ImageBean?>?) {
                // An empty or null list still counts as success, with an empty Data list, and
                // leaves the cache empty.
                if (picItemBeanList.isNullOrEmpty()) {
                    println("---设备图片列表为空---")
                    result.success(mapOf("Code" to 200, "Message" to "success", "Data" to emptyList<Any>()))
                } else { // 缓存图片时间与图片名的对应关系
                    // Cleared again before refilling, so the cache holds only this response's
                    // entries.
                    imageNameMap.clear()
                    for (imageBean in picItemBeanList) {
                        imageBean?.let {
                            // Null beans are skipped. If two images share an imageTime, the later
                            // one in the list overwrites the earlier name.
                            imageNameMap[it.imageTime] = it.imageName
                        }
                    }
                    // Every entry, including null beans, yields a map here, so the reply keeps the
                    // SDK's order and count; a null bean gives a map of four nulls.
                    val list = picItemBeanList.map {
                       mapOf(
                            "picType" to it?.picType,
                            "imageTime" to it?.imageTime,
                            "imageName" to it?.imageName,
                            "imageDesc" to it?.imageDesc
                        )
                    }
                    result.success(mapOf("Code" to 200, "Message" to "success", "Data" to list))
                }
            }

            // Clears the cache on failure, so a following getLocalImage finds no name.
            override fun onError(errorCode: Int) {
                imageNameMap.clear() // 返回错误信息给Flutter
                result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
            }
        })
    }

    /**
     * 获取图片
     */
    private fun getLocalImage(call: MethodCall, result: MethodChannel.Result) {
        // Depends on imageNameMap being filled by a prior message_get_local_imageList call.
        // creatTime is resolved to a cached image name before the SDK fetch.
        println("---查询卡图片列表---")
        val deviceId = call.argument<String>("deviceId")
        val creatTime = call.argument<String>("creatTime")
        println("---开始执行查询设备端图片接口---")
        // When no cached entry lies within the search window, time is an empty string and is
        // passed to the SDK as is.
        val time = getImageNameByTime(creatTime,imageNameMap)
        println("---传入的时间---$time")
        // Uses a fresh message instance from HMViewerSdk, not the messageInstance created by
        // initializeManagers.
        HMViewerSdk.getInstance().newMessageInstance().getLocalImage(deviceId, time, object : IImageCloudCallback {
            override fun onSuccess(deviceId: String, imageLists: List<Bitmap>) {
                println("---获取图片接口成功---")
                // Each Bitmap is compressed to JPEG at quality 90, and the raw bytes are sent; no
                // base64 encoding is applied despite the variable name. The Flutter standard codec
                // delivers each ByteArray as a Uint8List.
                val base64List = imageLists.map { bitmap ->
                    // 将Bitmap压缩为JPEG字节数组
                    val outputStream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                    val imageBytes = outputStream.toByteArray()
                    imageBytes
                }
                // 返回成功信息给Flutter
                result.success(mapOf("Code" to 200, "Message" to "success", "Data" to base64List))
            }
            override fun onError(errorCode: Int) {
                // 返回错误信息给Flutter
                result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
            }
        })
    }
    
    /**
     * 获取云图片
     */
    private fun getCloudImage(call: MethodCall, result: MethodChannel.Result){
        // Sends creatTime straight to the SDK with no lookup in imageNameMap, so it does not
        // depend on a prior list call.
        println("---查询云图片列表---")
        val deviceId = call.argument<String>("deviceId")
        val creatTime = call.argument<String>("creatTime")
        println("---开始执行查询设备端图片列表接口---")
        HMViewerSdk.getInstance().newMessageInstance().getCloudImage(deviceId, "", creatTime, object : IImageCloudCallback {
            override fun onSuccess(deviceId: String, imageLists: List<Bitmap>) {
                val base64List = imageLists.map { bitmap ->
                    // 将Bitmap压缩为JPEG字节数组
                    val outputStream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                    val imageBytes = outputStream.toByteArray()
                    imageBytes
                }
                // 返回成功信息给Flutter
                result.success(mapOf("Code" to 200, "Message" to "success", "Data" to mapOf("imageBase64Array" to base64List)))
            }
            override fun onError(errorCode: Int) {
                result.success(mapOf("Code" to errorCode, "Message" to "fail", "Data" to emptyMap<String, Any>()))
            }
        })
    }

    /**
     * 获取应用私有配置路径（手机内部专属区域，无需特殊权限）
     * 适合：应用配置文件、私密缓存等（其他应用不可访问）
     * 路径示例：/data/data/包名/files/Care
     * 
     * @param context 上下文（用于获取应用文件目录）
     * @return 专属配置目录的绝对路径
     */
    fun getConfigPath(context: Context): String {
        // 使用filesDir下的Care目录
        return "${context.filesDir.absolutePath}/Care"
    }

    /**
     * 获取应用外部存储路径（支持多类型，便于用户查看）
     * 路径示例：/sdcard/Android/data/包名/files/[类型]/
     * 
     * @param context 上下文（用于获取外部存储目录）
     * @param url 目录类型：Environment.DIRECTORY_* 系列（如DOCUMENTS、PICTURES）
     *             传null则返回根目录
     * @return 外部存储目录的绝对路径，外部存储不可用时返回内部配置目录
     */
    fun getCachePath(context: Context, url: String?): String {
        // 使用getExternalFilesDir获取指定类型目录（如文档、图片等）
        val filesDir = context.getExternalFilesDir(url)?.absolutePath
        return  if (filesDir == null) {
            // 若外部存储不可用，降级到内部专属目录
            getConfigPath(context)
        } else {
            filesDir
        }
    }
    /**
     * Returns the directory itself, not a file inside it; path is passed to getExternalFilesDir as
     * the directory type. The directory is created when it is missing, and a null external
     * directory falls back to the internal Care directory.
     */
    fun createCacheFile(path:String): File {
        val cachePath = getCachePath(context,path)
        val mediaStorageDir = File(cachePath)
        //创建目录
        if (!mediaStorageDir.exists()) {
            // mkdirs also creates any missing parent directories.
            mediaStorageDir.mkdirs()
        }
        return mediaStorageDir
    }
    
    /**
     * Starts a time-range download of cloud or local recordings. It replies at once, and the
     * outcome arrives later as events on downCloudChannel or downTkChannel.
     */
    private fun downloadRecordList(call: MethodCall, result: MethodChannel.Result){
        println("---调用下载接口---")
        val deviceId = call.argument<String>("deviceId")
        val startTime = call.argument<String>("startTime")
        val endTime = call.argument<String>("endTime")
        val type = call.argument<Int>("type") ?: 0 // 0: 云录像, 1: 本地录像
        // All three of deviceId, startTime and endTime must be non-empty; otherwise no helper is
        // created and any earlier helper stays in place.
        if (deviceId.isNullOrEmpty() || startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "required null", null)
            return
        }
        println("---开始执行下载接口---")
        // 时间轴模式：云录像1003，本地录像1002
        val mode = if (type == 0) {
            1003
        } else {
            1002
        }
        // Replaces any previous helper without cancelling it, so later cancel and destroy calls
        // act only on this one.
        downloadHelper = DownloadVideoHelper(ApplicationProxy.getApplication(),deviceId,
            object : DownloadTimeLineVideoCallback {
                // Forwards the SDK percent together with a fixed total of 100, so Flutter can
                // compute progress/total directly.
                override fun onProgress(progress: Int) {
                    println("---下载进度---$progress")
                    val data = mapOf(
                        "progress" to progress,
                        "total" to 100
                    )
                    // type is captured from this call, so every event of this download goes to the
                    // channel chosen when it started, e.g. type 1 sends all events on
                    // downTkChannel.
                    if (type == 0) {
                        downCloudChannel.invokeMethod("download", data)
                    } else {
                        downTkChannel.invokeMethod("download", data)
                    }
                }

                // Only the merged output directory is forwarded to Flutter.
                override fun onDownloadSuccess(
                    mergeCompleteVideoDir: String?,
                    outputFiles: Array<out File>?
                ) {
                    println("---下载成功--")
                    val data = mapOf(
                        "mergeCompleteVideoDir" to mergeCompleteVideoDir
                    )
                    if (type == 0) {
                        downCloudChannel.invokeMethod("onDownloadSuccess", data)
                    } else {
                        downTkChannel.invokeMethod("onDownloadSuccess", data)
                    }
                }

                // Only the error code reaches Flutter; the message text is only used by this
                // callback.
                override fun onDownloadFail(errorCode: Int, msg: String?) {
                    print("---下载返回异常--$errorCode--")
                    val data = mapOf(
                        "errorCode" to errorCode
                    )
                    if (type == 0) {
                        downCloudChannel.invokeMethod("fail", data)
                    } else {
                        downTkChannel.invokeMethod("fail", data)
                    }
                }
            })
        // The timeline mode (1003 when type is 0, else 1002) is set before downloadVideo so that
        // this download uses it.
        downloadHelper!!.setTimeLineMode(mode)
        downloadHelper!!.downloadVideo(startTime,endTime)
        // A Code of 200 here means only that the download was started, not that it finished.
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to emptyMap<String, Any>()))
    }
    
    /**
     * Downloads videos for a list of event maps sent from Flutter; all its events go on
     * downChannel, whatever the type.
     */
    private fun downloadRecordEx(call: MethodCall, result: MethodChannel.Result){
        println("---调用消息下载接口---")
        val deviceId = call.argument<String>("deviceId")
        val eventArray = call.argument<List<Map<String, Any>>>("eventArray")
        // An empty eventArray is rejected just like a missing one.
        if (deviceId.isNullOrEmpty() || eventArray.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "deviceId or eventList is null", null)
            return
        }
        // 将 List<Map> 转换为 List<EventBean>
        val eventList = eventArray.mapNotNull { eventMap ->
            convertToEventBean(eventMap)
        }
        // Events whose conversion threw are dropped by mapNotNull, so this count can be smaller
        // than the input size, e.g. 3 maps with one bad one give 2.
        println("---转换后的EventBean数量: ${eventList.size}---")
        eventList.forEachIndexed { index, eventBean ->
            println("---EventBean[$index]---")
            println("  eventType: ${eventBean.eventType}")
            println("  eventId: ${eventBean.eventId}")
            println("  deviceId: ${eventBean.deviceId}")
            println("  createTime: ${eventBean.createTime}")
            println("  endTime: ${eventBean.endTime}")
            println("  picFileID: ${eventBean.picFileID}")
            println("  duration: ${eventBean.duration}")
            println("  faceInfoList size: ${eventBean.faceInfoList?.size ?: 0}")
            println("  audioAlarmEvent: ${eventBean.audioAlarmEvent}")
        }
        println("---开始执行下载接口---")
        // Replaces the shared helper without cancelling the previous one, as the other download
        // paths do.
        downloadHelper = DownloadVideoHelper(ApplicationProxy.getApplication(), deviceId, object : DownloadTimeLineVideoCallback {
            override fun onProgress(percent: Int) {
                val data = mapOf("progress" to percent, "total" to 100)
                // Progress here uses the parameter name percent but sends the same progress/total
                // shape as downloadRecordList.
                downChannel.invokeMethod("download", data)
            }
            override fun onDownloadSuccess(mergeCompleteVideoDir: String?, outputFiles: Array<out File>?) {
                val data = mapOf("mergeCompleteVideoDir" to mergeCompleteVideoDir)
                downChannel.invokeMethod("onDownloadSuccess", data)
            }
            override fun onDownloadFail(errorCode: Int, msg: String?) {
                print("---下载返回异常--${errorCode}--")
                val data = mapOf("errorCode" to errorCode)
                downChannel.invokeMethod("fail", data)
            }
        })
        // No timeline mode is set on this path; the converted events go to downloadVideoEx.
        downloadHelper?.downloadVideoEx(eventList)
        // Replies at once; completion and failure arrive later on downChannel.
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to emptyMap<String, Any>()))
    }
    
    /**
     * Cancels only the most recently created helper, does nothing when none exists, and replies
     * success in every case.
     */
    private fun cancelDownloadVideo(call: MethodCall, result: MethodChannel.Result){
        println("---调用取消下载接口---")
        downloadHelper?.cancelDownloadVideo()
        // 返回成功信息给Flutter
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to emptyMap<String, Any>()))
    }

    /**
     * Calls onDestroy on the current helper but keeps the reference, so a later cancel still
     * targets the destroyed helper until a new download replaces it. It replies success even when
     * no helper exists.
     */
    private fun messageOnDesTroy(call: MethodCall, result: MethodChannel.Result){
        println("---释放资源---")
        downloadHelper?.onDestroy()
        // 返回成功信息给Flutter
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to emptyMap<String, Any>()))
    }


    /**
     * Rebuilds an EventBean from a map shaped like the ones getEventList emits. Numbers are read
     * through Number so that Int or Long from the codec both work, and missing or mistyped scalars
     * fall back to 0 or "". The optional faceInfoList and audioAlarmEvent are converted only when
     * present with a list or map type; otherwise the bean keeps its own defaults.
     */
    private fun convertToEventBean(eventMap: Map<String, Any>): EventBean? {
        return try {
            EventBean().apply {
                // as? Number yields null for a wrong type or a missing key, so the value becomes 0
                // rather than throwing.
                eventType = (eventMap["eventType"] as? Number)?.toInt() ?: 0
                eventId = (eventMap["eventId"] as? Number)?.toInt() ?: 0
                ioTType = (eventMap["iotType"] as? Number)?.toInt() ?: 0
                // iotId is read as a Long, unlike the other integer fields.
                ioTId = (eventMap["iotId"] as? Number)?.toLong() ?: 0L
                // String fields accept only real strings; a number sent here becomes "".
                createTime = eventMap["createTime"] as? String ?: ""
                endTime = eventMap["endTime"] as? String ?: ""
                cloudEid = eventMap["cloudEid"] as? String ?: ""
                localEid = eventMap["localEid"] as? String ?: ""
                this.deviceId = eventMap["deviceId"] as? String ?: ""
                picFileID = eventMap["picFileID"] as? String ?: ""
                customType = (eventMap["customType"] as? Number)?.toInt() ?: 0
                pushFlag = (eventMap["pushFlag"] as? Number)?.toInt() ?: 0
                duration = (eventMap["duration"] as? Number)?.toInt() ?: 0
                showFlag = (eventMap["showFlag"] as? Number)?.toInt() ?: 0
                customMsg = eventMap["customMsg"] as? String ?: ""
                deviceName = eventMap["deviceName"] as? String ?: ""
                otherInfo = eventMap["otherInfo"] as? String ?: ""
                
                // 转换 faceInfoList（可选字段）
                (eventMap["faceInfoList"] as? List<Map<String, Any>>)?.let { faceInfoListMap ->
                    faceInfoList = faceInfoListMap.mapNotNull { faceInfoMap ->
                        convertToFaceInfoBean(faceInfoMap)
                    }
                }
                
                // 转换 audioAlarmEvent（可选字段）
                (eventMap["audioAlarmEvent"] as? Map<String, Any>)?.let { audioMap ->
                    convertToAudioAlarmEventBean(audioMap)?.let { audioEvent ->
                        audioAlarmEvent = audioEvent
                        
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception during building makes the whole event null, and the callers'
            // mapNotNull then drops it.
            println("转换EventBean异常: ${e.message}")
            null
        }
    }

    /**
     * Rebuilds one face entry from the keys getEventList writes, including "AIGroupId" for
     * aiGroupId. Failures return null, and that face is then skipped by mapNotNull in
     * convertToEventBean.
     */
    private fun convertToFaceInfoBean(faceInfoMap: Map<String, Any>): EventBean.FaceInfo? {
        return try {
            EventBean.FaceInfo().apply {
                faceFileID = (faceInfoMap["faceFileID"] as? String).toString()
                // Coordinates and size are converted to Double, so an integer 12 from Flutter
                // becomes 12.0.
                pointX = (faceInfoMap["pointX"] as? Number)?.toDouble() ?: 0.0
                pointY = (faceInfoMap["pointY"] as? Number)?.toDouble() ?: 0.0
                width = (faceInfoMap["width"] as? Number)?.toDouble() ?: 0.0
                height = (faceInfoMap["height"] as? Number)?.toDouble() ?: 0.0
                faceLabelId = (faceInfoMap["faceLabelId"] as? String).toString()
                labelName = (faceInfoMap["labelName"] as? String).toString()
                aiGroupId = (faceInfoMap["AIGroupId"] as? String).toString()
                // picIndex and correctFlag become Int, defaulting to 0.
                picIndex = (faceInfoMap["picIndex"] as? Number)?.toInt() ?: 0
                correctFlag = (faceInfoMap["correctFlag"] as? Number)?.toInt() ?: 0
                
                // 转换 identifyList（可选字段）
                (faceInfoMap["identifyList"] as? List<Map<String, Any>>)?.let { identifyListMap ->
                    identifyList = identifyListMap.mapNotNull { identifyMap ->
                        convertToIdentifyBean(identifyMap)
                    }
                }
            }
        } catch (e: Exception) {
            // Returning null drops only this face; the enclosing event is kept.
            println("转换FaceInfoBean异常: ${e.message}")
            null
        }
    }

    /**
     * Rebuilds one identify entry: confidence becomes a Double defaulting to 0.0, and nameList is
     * converted only when present as a list.
     */
    private fun convertToIdentifyBean(identifyMap: Map<String, Any>): AiIdentifyBean? {
        return try {
            AiIdentifyBean().apply {
                confidence = (identifyMap["confidence"] as? Number)?.toDouble() ?: 0.0
                
                // 转换 nameList（可选字段）
                (identifyMap["nameList"] as? List<Map<String, Any>>)?.let { nameListMap ->
                    nameList = nameListMap.mapNotNull { nameMap ->
                        convertToFaceNameBean(nameMap)
                    }
                }
            }
        } catch (e: Exception) {
            // Returning null drops this identify entry from its face's identifyList.
            println("转换IdentifyBean异常: ${e.message}")
            null
        }
    }

    /**
     * Reverses the name mapping of getEventList, where aiName was written as "name" and languageid
     * as "probability".
     */
    private fun convertToFaceNameBean(nameMap: Map<String, Any>): AiNameBean? {
        return try {
            AiNameBean().apply {
                aiName = (nameMap["name"] as? String).toString()
                // probability is truncated to Int by toInt, e.g. 0.9 becomes 0 and 2.7 becomes 2.
                languageid = (nameMap["probability"] as? Number)?.toInt() ?: 0
            }
        } catch (e: Exception) {
            println("转换FaceNameBean异常: ${e.message}")
            null
        }
    }

    /**
     * Rebuilds the audio alarm sub-object from the five keys getEventList writes; type is read as
     * a String here.
     */
    private fun convertToAudioAlarmEventBean(audioMap: Map<String, Any>): AudioAlarmEventBean? {
        return try {
            AudioAlarmEventBean().apply {
                voiceFileId = (audioMap["voiceFileId"] as? String).toString()
                keyWord = (audioMap["keyWord"] as? String).toString()
                areaName = (audioMap["areaName"] as? String).toString()
                owner = (audioMap["owner"] as? String).toString()
                type = (audioMap["type"] as? String).toString()
            }
        } catch (e: Exception) {
            // A null result leaves the event's existing audioAlarmEvent unchanged, because the
            // caller assigns only non-null values.
            println("转换AudioAlarmEventBean异常: ${e.message}")
            null
        }
    }
    
    /**
     * Downloads the videos of the given events through the timeline path. It validates and
     * converts like downloadRecordEx, but routes events by type to downCloudChannel or
     * downTkChannel.
     */
    private fun downloadEventList(call: MethodCall, result: MethodChannel.Result){
        println("---调用下载接口---")
        val deviceId = call.argument<String>("deviceId")
        val eventArray = call.argument<List<Map<String, Any>>>("eventArray")
        val type = call.argument<Int>("type") ?: 0 // 0: 云录像, 1: 本地录像
        if (deviceId.isNullOrEmpty() || eventArray.isNullOrEmpty()) {
            result.error("INVALID_INPUT", "deviceId or eventList is null", null)
            return
        }
        // 将 List<Map> 转换为 List<EventBean>
        val eventList = eventArray.mapNotNull { eventMap ->
            convertToEventBean(eventMap)
        }
        // 打印转换后的 EventBean 内容用于调试
        println("---转换后的EventBean数量: ${eventList.size}---")
        // Debug dump of each converted event; it has no effect on the download.
        eventList.forEachIndexed { index, eventBean ->
            println("---EventBean[$index]---")
            println("  eventType: ${eventBean.eventType}")
            println("  eventId: ${eventBean.eventId}")
            println("  deviceId: ${eventBean.deviceId}")
            println("  createTime: ${eventBean.createTime}")
            println("  endTime: ${eventBean.endTime}")
            println("  picFileID: ${eventBean.picFileID}")
            println("  duration: ${eventBean.duration}")
            println("  faceInfoList size: ${eventBean.faceInfoList?.size ?: 0}")
            println("  audioAlarmEvent: ${eventBean.audioAlarmEvent}")
        }
        println("---开始执行下载接口---")
        // 时间轴模式：云录像1003，本地录像1002
        val mode = if (type == 0) {
            // Same mode choice as downloadRecordList: type 0 gives 1003, any other type gives
            // 1002.
            1003
        } else {
            1002
        }
        // Replaces the shared helper, as the other download paths do.
        downloadHelper = DownloadVideoHelper(ApplicationProxy.getApplication(),deviceId,
            object : DownloadTimeLineVideoCallback {
                override fun onProgress(progress: Int) {
                    println("---下载进度---$progress")
                    // Unlike downloadRecordList, the progress event here carries no "total" key.
                    val data = mapOf(
                        "progress" to progress
                    )
                    if (type == 0) {
                        downCloudChannel.invokeMethod("download", data)
                    } else {
                        downTkChannel.invokeMethod("download", data)
                    }
                }

                override fun onDownloadSuccess(
                    mergeCompleteVideoDir: String?,
                    outputFiles: Array<out File>?
                ) {
                    println("---下载成功---")
                    val data = mapOf(
                        "mergeCompleteVideoDir" to mergeCompleteVideoDir
                    )
                    if (type == 0) {
                        downCloudChannel.invokeMethod("onDownloadSuccess", data)
                    } else {
                        downTkChannel.invokeMethod("onDownloadSuccess", data)
                    }
                }

                override fun onDownloadFail(errorCode: Int, msg: String?) {
                    print("---下载返回异常--$errorCode--")
                    val data = mapOf(
                        "errorCode" to errorCode
                    )
                    if (type == 0) {
                        downCloudChannel.invokeMethod("fail", data)
                    } else {
                        downTkChannel.invokeMethod("fail", data)
                    }
                }
            })
        // The mode must be set before downloadVideo(eventList) starts, just as on the time-range
        // path.
        downloadHelper!!.setTimeLineMode(mode)
        downloadHelper!!.downloadVideo(eventList)
        // A Code of 200 confirms only that the download started.
        result.success(mapOf("Code" to 200, "Message" to "success", "Data" to emptyMap<String, Any>()))
        
    }
    
    /**
     * 根据时间获取图片名称.
     */
    fun getImageNameByTime(imageTime: String?, imageNameMap: MutableMap<String, String>): String? {
        // 依次在前后5秒范围内查找匹配的图片
        val checkTimeArray = longArrayOf(0, 1000, 2000, 3000, 4000, 5000, -1000, -2000, -3000, -4000)
        // Tries offsets in order 0, +1 s through +5 s, then −1 s through −4 s, and returns the
        // first non-empty name. Example: a request for HH:mm:05 with an image cached at HH:mm:07
        // is found on the third try, at +2000 ms.
        for (time in checkTimeArray) {
            val imageName = getImageName(imageTime, time, imageNameMap)
            if (!TextUtils.isEmpty(imageName)) {
                return imageName
            }
        }
        // −5 s is tried last and returned as is, so the result is "" when nothing within the
        // window matched.
        return getImageName(imageTime, -5000, imageNameMap)
    }

    /**
     * Shifts imageTime by milliSecond and looks up the formatted result in imageNameMap, returning
     * "" on a miss so that the caller can test with TextUtils.isEmpty.
     */
    private fun getImageName(imageTime: String?, milliSecond: Long, imageNameMap: MutableMap<String, String>): String? {
        // In right-to-left layouts the time goes through a timestamp round trip and is formatted
        // with stampToDate; other layouts shift it through the "yyyy-MM-dd HH:mm:ss" pattern.
        // Either way the result must match the key format stored from ImageBean.imageTime.
        val imageDate = if (ZJUtil.isRtl()) {
            val dateTimestamp = ZJUtil.dateToStamp(imageTime)
            ZJUtil.stampToDate(dateTimestamp + milliSecond)
        } else {
            ZJUtil.calculateByMilliSecond(imageTime, "yyyy-MM-dd HH:mm:ss", milliSecond)
        }
        // An exact string match is required; a time formatted any other way finds nothing.
        if (imageNameMap.containsKey(imageDate)) {
            return imageNameMap[imageDate]
        }
        return ""
    }
}
