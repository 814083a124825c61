package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A sound file, on the device or in the cloud. soundFileId is the cloud file id, soundDownUrl
 * where it is downloaded from, soundfiletype the SoundFileType int value.
 */
@Parcelize
data class RingFileBn(
    var fileName: String = "",
    var showName: String = "",
    var soundFileId: String = "",
    var fileContent: String = "",
    var soundDownUrl: String = "",
    var fileSize: Int = 0,
    var fileFormat: Int = 0,
    var soundfiletype: Int = 0,
) : Parcelable
