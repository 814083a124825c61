package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An algorithm an event belongs to; -1 when none is given.
 */
@Parcelize
data class AlgorithmIdBean(
    var algorithmId: Int = -1,
) : Parcelable
