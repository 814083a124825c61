package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One face sample (picture) of a face label. faceId is the id the device gives a sample when it
 * is added.
 */
@Parcelize
data class FaceSampleBean(
    var faceId: String = "",
    var faceLabelId: String = "",
) : Parcelable
