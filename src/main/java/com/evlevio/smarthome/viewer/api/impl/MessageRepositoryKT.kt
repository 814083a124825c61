/*
 * Turns the SDK's callback-based message queries (event and record calendars, event and record
 * lists, local images) into suspend functions using suspendCoroutine. Each call gets a fresh
 * message instance from HmSdk, hands it an anonymous callback, and resumes the suspended caller
 * from onSuccess or onError. The two calendar queries report failure as a value: an error code or
 * an empty list. The event, record and image queries throw IllegalArgumentException on SDK errors,
 * so callers must catch around those. Event and record lists are sorted by timestamp in place
 * before they are returned.
 */
package com.evlevio.smarthome.viewer.api.impl

import android.util.Log
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.ImageBean
import com.evlevio.smarthome.viewer.bean.config.RecordBean
import com.evlevio.smarthome.viewer.callback.ICalendarCallback
import com.evlevio.smarthome.viewer.callback.IEventListCallback
import com.evlevio.smarthome.viewer.callback.IImageListCallback
import com.evlevio.smarthome.viewer.callback.IRecordListCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.HMRecordTypeEnum
import com.hm.HmSdk
import com.hm.bean.HmResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The private constructor makes INSTANCE the only way to obtain the repository; it holds no state
 * of its own, so every query depends only on its arguments.
 */
class MessageRepositoryKT private constructor() {

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses still create one
         * instance.
         */
        val INSTANCE: MessageRepositoryKT by lazy {
            MessageRepositoryKT()
        }
    }

    /**
     * 获取云存储事件日历表
     * @param deviceId String
     * @param recordType HMRecordTypeEnum
     * @return HmResponse<List<String>>
     */
    suspend fun getEventCalendar(deviceId: String?, recordType: HMRecordTypeEnum): HmResponse<List<String>> =
        suspendCoroutine { continuation ->

            // 日历表查询起始日期为2024-01-01
            HmSdk.getSdkInstance().newMessageInstance()
                .getEventCalendar(
                    deviceId,
                    "2024-01-01",
                    recordType,
                    object : ICalendarCallback {
                        override fun onSuccess(calendarList: List<String>?) {
                            // A null and an empty list are treated alike. Both produce the ERR
                            // code with an empty list, so a device with no event days looks the
                            // same to callers as a failed lookup.
                            if (!calendarList.isNullOrEmpty()) {
                                continuation.resume(HmResponse(ErrorEnum.SUCCESS.intValue(), calendarList))
                            } else {
                                continuation.resume(HmResponse(ErrorEnum.ERR.intValue(), arrayListOf()))
                            }
                        }

                        // The SDK's own error code is passed through inside the response rather
                        // than thrown, so callers only need to check the code.
                        override fun onError(errorCode: Int) {
                            continuation.resume(HmResponse(errorCode, arrayListOf()))
                        }
                    })
        }

    /**
     * 获取事件列表
     * @param deviceId String
     * @param day String 格式：yyyy-MM-dd
     * @param recordType HMRecordTypeEnum
     */
    suspend fun getEventList(
        deviceId: String?,
        day: String?,
        recordType: HMRecordTypeEnum
    ): Pair<Boolean, List<EventBean>> =
        suspendCoroutine { continuation ->
            val eventCallback = object : IEventListCallback {

                // The retry flag chooses the sort order. With timestamps 300, 100, 200, a retry
                // result comes back as 100, 200, 300 (oldest first), while a final result comes
                // back as 300, 200, 100 (newest first).
                override fun onSuccess(needTryAgain: Boolean, eventList: MutableList<EventBean>?) {
                    Log.i("CloudMsg", "onSuccess")

                    if (needTryAgain) { // 需要重试：列表为空时以失败返回
                        // If a retry is requested but no events are returned, the caller gets an
                        // IllegalArgumentException instead of an empty list, so an empty retry
                        // surfaces as an error.
                        if (!eventList.isNullOrEmpty()) {
                            eventList.sortWith { eventBean1, eventBean2 ->
                                val result = eventBean1.eventTimeStamp - eventBean2.eventTimeStamp
                                when {
                                    result > 0 -> 1
                                    result == 0L -> 0
                                    else -> -1
                                }
                            }
                            // The first value of the Pair echoes needTryAgain, letting the caller
                            // tell an ascending retry batch from a descending final one.
                            continuation.resume(Pair(true, eventList))
                        } else
                            continuation.resumeWithException(IllegalArgumentException("重试"))
                    } else {
                        if (!eventList.isNullOrEmpty()) {
                            eventList.sortWith { eventBean1, eventBean2 ->
                                val result = eventBean1.eventTimeStamp - eventBean2.eventTimeStamp
                                when {
                                    result > 0 -> -1
                                    result == 0L -> 0
                                    else -> 1
                                }
                            }
                            continuation.resume(Pair(false, eventList))
                        } else {
                            // Without a retry request, an empty or null list is a normal empty
                            // result and is not an error.
                            continuation.resume(Pair(false, arrayListOf()))
                        }
                    }
                }

                override fun onError(errorCode: Int) {

                    Log.i("CloudMsg", "onError = ${errorCode}")
                    // Every SDK error becomes an exception with the code embedded in its message,
                    // so getEventList never returns a failure value.
                    continuation.resumeWithException(IllegalArgumentException("请求失败，error = ${errorCode}"))
                }
            }
            // The callback is fully built before the request is issued, and it sorts the
            // SDK-supplied list in place rather than making a copy.
            HmSdk.getSdkInstance().newMessageInstance()
                .getEventList(deviceId, day, recordType, eventCallback)
        }

    /**
     * 获取录像日历表
     */
    suspend fun getRecordCalendarDays(deviceId: String?, recordType: HMRecordTypeEnum): List<String> =
        suspendCoroutine { continuation ->
            // 日历表查询起始日期为2024-01-01
            HmSdk.getSdkInstance().newMessageInstance()
                .getRecordCalender(
                    deviceId,
                    "2024-01-01",
                    recordType,
                    object : ICalendarCallback {
                        // Unlike getEventCalendar, this query returns a bare list with no status
                        // code.
                        override fun onSuccess(calendarList: List<String>?) {
                            if (!calendarList.isNullOrEmpty()) {
                                continuation.resume(calendarList)
                            } else {
                                continuation.resume(arrayListOf())
                            }
                        }

                        // Errors are swallowed into an empty list, so callers cannot tell a failed
                        // query from a device that has no recorded days.
                        override fun onError(errorCode: Int) {
                            continuation.resume(arrayListOf())
                        }
                    })
        }


    /**
     * 获取录像列表
     * @param deviceId String
     * @param day String 格式：yyyy-MM-dd
     * @param recordType HMRecordTypeEnum
     */
    suspend fun getRecordList(deviceId: String?, day: String?, recordType: HMRecordTypeEnum): List<RecordBean> =
        suspendCoroutine { continuation ->
            HmSdk.getSdkInstance().newMessageInstance()
                .getRecordList(
                    deviceId,
                    day,
                    0,
                    true,
                    recordType,
                    object : IRecordListCallback {
                        override fun onSuccess(recordList: MutableList<RecordBean>?) {
                            if (!recordList.isNullOrEmpty()) {
                                // Records are sorted oldest first by recordTimeStamp, the same
                                // ascending order as retry event batches.
                                recordList.sortWith { recordBean1, recordBean2 ->
                                    val result = recordBean1.recordTimeStamp - recordBean2.recordTimeStamp
                                    when {
                                        result > 0 -> 1
                                        result == 0L -> 0
                                        else -> -1
                                    }
                                }
                                continuation.resume(recordList)
                            } else {
                                continuation.resume(arrayListOf())
                            }
                        }

                        // Errors propagate as exceptions, while an empty or null result resumes
                        // normally with an empty list.
                        override fun onError(errorCode: Int) {
                            continuation.resumeWithException(IllegalArgumentException("请求失败，error = ${errorCode}"))
                        }
                    })
        }



    /**
     * 获取相册列表
     * @param deviceId String
     * @param startTime String
     */
    suspend fun getLocalImageList(deviceId: String?, startTime: String?): HashMap<String?, String?> =
        suspendCoroutine { continuation ->
            HmSdk.getSdkInstance().newMessageInstance()
                .getLocalImageList(
                    deviceId,
                    startTime,
                    object : IImageListCallback {
                        override fun onSuccess(imageList: List<ImageBean?>?) {
                            if (!imageList.isNullOrEmpty()){
                                // The map is keyed by imageTime, so two images with the same time
                                // keep only the later one's name.
                                val resultMap = HashMap<String?, String?>()
                                imageList.forEach {
                                    // Null entries in the SDK list are skipped rather than added
                                    // as null keys.
                                    if (it != null) {
                                        resultMap[it.imageTime] = it.imageName
                                    }
                                }
                                continuation.resume(resultMap)
                            }
                            else {
                                // An empty or null image list yields an empty map, not an
                                // exception.
                                continuation.resume(HashMap())
                            }
                        }

                        override fun onError(errorCode: Int) {
                            // The message carries the method name and the SDK error code, and the
                            // exception is raised to the caller at the suspension point.
                            continuation.resumeWithException(IllegalArgumentException("getLocalImageList请求失败，error = ${errorCode}"))
                        }
                    })
        }

}
