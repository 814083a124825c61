package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One candidate name of a recognised face. The plug-in sends languageid to Dart under the key
 * "probability".
 */
@Parcelize
data class AiNameBean(
    var aiName: String = "",
    var languageid: Int = 0,
) : Parcelable
