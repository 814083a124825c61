/*
 * Holds a display mode, an interval and a list of ShowJpgInfo entries.
 */
package com.hm.pass.bean

data class JpgInfo(
    var displayMode: Int = 0,
    var shownInterval: Int = 0,
    var showJpgInfoList: MutableList<ShowJpgInfo> = mutableListOf(),
)
