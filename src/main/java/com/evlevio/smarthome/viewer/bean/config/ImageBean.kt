package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One image stored on the device card. imageTime is "yyyy-MM-dd HH:mm:ss"; imageName is the name
 * the device downloads the image by.
 */
@Parcelize
data class ImageBean(
    var picType: Int = 0,
    var imageTime: String = "",
    var imageName: String = "",
    var imageDesc: String = "",
) : Parcelable
