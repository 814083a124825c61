/*
 * Collects report fields in info through chained addParams calls; build then stamps the current
 * time and serializes the whole object to JSON.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.util.JsonSerializer
import com.google.gson.annotations.SerializedName

data class UploadDescribeData(
    @SerializedName("Uuid")
    var uuid: String = "",
    @SerializedName("ErrorCode")
    var errorCode: String = "",
    @SerializedName("Info")
    var info: MutableMap<String,String> = mutableMapOf<String,String>()

) {
    fun addParams(paramsKey: String, value: String): UploadDescribeData {
        // Values under the Other_desc key are dropped without notice.
        if (paramsKey != "Other_desc") {
            info[paramsKey] = value
        }
        return this
    }

    fun build(): String {
        // A Time entry added earlier is overwritten.
        info["Time"] = System.currentTimeMillis().toString()

        return JsonSerializer.serialize(this)
    }


}
