package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One picture of an AI album day. fileId is what deleteAlbumByFileId takes; createTime is
 * "yyyy-MM-dd HH:mm:ss".
 */
@Parcelize
data class AIAlbumPicBean(
    var fileId: String = "",
    var albumType: Int = 0,
    var createTime: String = "",
) : Parcelable
