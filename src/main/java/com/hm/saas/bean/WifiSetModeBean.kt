package com.hm.saas.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *des Wifi set mode bean
 */
@Parcelize
data class WifiSetModeBean(
    val wifiSetMode: Int = 0,
) : Parcelable
