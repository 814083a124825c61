package com.evlevio.smarthome.viewer.bean.config

/**
 * A media file handed to the native merge: the path of a part, or of the merged result.
 */
data class MediaFileBean(
    var filePath: String = "",
)
