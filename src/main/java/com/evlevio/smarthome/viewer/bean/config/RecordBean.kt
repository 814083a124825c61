package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One record segment of a day. startTime and endTime read "yyyy-MM-dd HH:mm:ss", duration is in
 * seconds and recordTimeStamp is the start as a timestamp, used for ordering.
 */
@Parcelize
data class RecordBean(
    var startTime: String = "",
    var endTime: String = "",
    var duration: Int = 0,
    var recordTimeStamp: Long = 0L,
) : Parcelable
