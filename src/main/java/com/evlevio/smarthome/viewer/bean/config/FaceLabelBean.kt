package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A face label (a known person). labelId is the id the device gives a label when
 * it is created.
 */
@Parcelize
data class FaceLabelBean(
    var labelId: String = "",
    var labelName: String = "",
) : Parcelable
