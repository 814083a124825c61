package com.hm.bean

/**
 * One event of an AlertConf, keyed by its event id as a string (e.g. "100000").
 */
data class AlbumEventInfo(
    var EventID: String = ""
)
