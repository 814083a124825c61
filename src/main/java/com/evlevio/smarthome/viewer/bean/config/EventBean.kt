/*
 * Holds one alarm event as a Parcelable value whose timestamp and length are derived from its two
 * time strings through DateUtils.dateToStamp. Parcelize writes every constructor property,
 * including the nested FaceInfo list and the audio alarm bean. hasVideo is left out of the Parcel,
 * so an unparceled copy always starts with it false. duration() prefers the device's own duration
 * field and only falls back to the string difference when that field is not positive.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import com.evlevio.smarthome.viewer.util.DateUtils
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * One alarm event of a device (cloud or card). createTime and endTime are
 * "yyyy-MM-dd HH:mm:ss"; duration is in seconds.
 */
@Parcelize
data class EventBean(
    var eventType: Int = 0,
    var eventId: Int = 0,
    var ioTType: Int = 0,
    var ioTId: Long = 0L,
    var createTime: String = "",
    var endTime: String = "",
    var cloudEid: String = "",
    var localEid: String = "",
    var deviceId: String = "",
    var picFileID: String = "",
    var customType: Int = 0,
    var pushFlag: Int = 0,
    var duration: Int = 0,
    var showFlag: Int = 0,
    var customMsg: String = "",
    var deviceName: String = "",
    var otherInfo: String = "",
    var faceInfoList: List<FaceInfo>? = null,
    var audioAlarmEvent: AudioAlarmEventBean = AudioAlarmEventBean(),
) : Parcelable {

    /**
     * Set by the playback merge when a recording overlaps this event; not carried in a Parcel.
     */
    @IgnoredOnParcel
    var hasVideo: Boolean = false

    /**
     * createTime in milliseconds, 0 when it is empty or not parseable.
     */
    val eventTimeStamp: Long
        get() = DateUtils.dateToStamp(createTime)

    /**
     * Length of the event in seconds: duration when the device gave one, else endTime minus
     * createTime (0 when either is missing or endTime is not later).
     */
    fun duration(): Int {
        // A positive device value wins even when the time strings disagree; zero or a negative
        // value falls through to the string difference.
        if (duration > 0) {
            return duration
        }
        // Both strings go through the same parser as eventTimeStamp, so an empty or unparseable
        // one becomes 0 here.
        val start = DateUtils.dateToStamp(createTime)
        val end = DateUtils.dateToStamp(endTime)
        // Rejects a missing start, and an end that is missing, equal or earlier; for example start
        // 12:00:10 with end 12:00:05 returns 0 rather than a negative length.
        if (start <= 0L || end <= start) {
            return 0
        }
        // Integer division turns milliseconds into whole seconds: 10:00:00 to 10:01:30 gives 90000
        // ms and so 90.
        return ((end - start) / 1000L).toInt()
    }

    /**
     * A face found in the event picture. Coordinates and size are as the device reports them.
     */
    @Parcelize
    data class FaceInfo(
        var faceFileID: String = "",
        var pointX: Double = 0.0,
        var pointY: Double = 0.0,
        var width: Double = 0.0,
        var height: Double = 0.0,
        var faceLabelId: String = "",
        var labelName: String = "",
        var aiGroupId: String = "",
        var picIndex: Int = 0,
        var correctFlag: Int = 0,
        var identifyList: List<AiIdentifyBean>? = null,
    ) : Parcelable
}
