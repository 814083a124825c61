package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An AI face group. groupId is the id the device gives a group when it is created.
 */
@Parcelize
data class AIGroupBean(
    var groupId: String = "",
    var groupName: String = "",
) : Parcelable
