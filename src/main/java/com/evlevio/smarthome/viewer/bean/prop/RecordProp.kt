/*
 * Carries only a stream number, which Gson reads from the JSON key StreamID and which defaults to
 * 0.
 */
package com.evlevio.smarthome.viewer.bean.prop

import com.google.gson.annotations.SerializedName

data class RecordProp(
    @SerializedName("StreamID") val streamID: Int = 0
)
