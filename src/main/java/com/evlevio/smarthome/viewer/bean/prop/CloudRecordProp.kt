/*
 * Holds cloud recording settings as Ints for Gson, which reads the JSON key StreamID into
 * streamID.
 */
package com.evlevio.smarthome.viewer.bean.prop

import com.google.gson.annotations.SerializedName

data class CloudRecordProp(
    val Duration: Int = 30,
    val LoopDays: Int = 0,
    val RecordType: Int = 0,
    val StorageList: Int = 0,
    @SerializedName("StreamID") val streamID: Int = 0
)
