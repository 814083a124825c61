/*
 * Wraps a single event id, which defaults to -1, in a Parcelable bean.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EventIdBean(
    var eventId: Int = -1,

    ) : Parcelable
