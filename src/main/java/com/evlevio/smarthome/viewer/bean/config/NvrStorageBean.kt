package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * NVR 硬盘信息: the disk and its operation status.
 */
@Parcelize
data class NvrStorageBean(
    var diskName: String = "",
    var status: Int = 0,
) : Parcelable
