package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parameters of a local record file: its length in seconds and its picture size.
 */
@Parcelize
data class LocalFileParam(
    var duration: Int = 0,
    var videoWidth: Int = 0,
    var videoHeight: Int = 0,
) : Parcelable
