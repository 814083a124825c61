/*
 * Parcelable holder; the enum view is computed on every read from the stored int.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum
import kotlinx.parcelize.Parcelize

/**
 * Audio parameters of a stream: encoding (kept as its int value), sample rate in Hz, channel
 * count and sample depth in bits.
 */
@Parcelize
data class AudioParamBean(
    var audioEncType: Int = 0,
    var sampleRate: Int = 0,
    var channel: Int = 0,
    var depth: Int = 0,
) : Parcelable {

    /**
     * Not a constructor property, so it is neither parcelled nor part of equals, and it always
     * follows audioEncType.
     */
    val encType: AudioEncTypeEnum
        get() = AudioEncTypeEnum.valueOfInt(audioEncType)
}
