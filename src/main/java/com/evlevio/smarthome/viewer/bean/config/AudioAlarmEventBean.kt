/*
 * Holds the details of an audio alarm event as plain strings, all empty by default, and is
 * Parcelable so it can be passed in an Android Bundle or Intent.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AudioAlarmEventBean(

    var voiceFileId: String = "",
    var keyWord: String = "",
    var areaName: String = "",
    var owner: String = "",
    var type: String = "",

    ) : Parcelable
