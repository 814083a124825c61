/*
 * Holds recording settings as strings, with Gson mapping RecordFull and StreamID onto lowercase
 * properties; duration_2 and setDuration convert Duration between String and Int.
 */
package com.evlevio.smarthome.viewer.bean.prop

import com.google.gson.annotations.SerializedName

data class RecordBuss(
    var RecordLoop: String = "1",
    @SerializedName("RecordFull") var recordFull: String = "1",
    @SerializedName("StreamID") var streamID: String = "0",
    var Duration: String = "600",
    var RecordMode: Int = 1
) {
    val duration_2: Int
        get() {
            // A non-numeric Duration, such as "abc", makes parseInt throw, so the stack trace is
            // printed and 6 is returned.
            return try {
                Integer.parseInt(Duration)
            } catch (e: Exception) {
                e.printStackTrace()
                6

            }
        }

    fun setDuration(duration: Int) {
        Duration = duration.toString()
    }
}
