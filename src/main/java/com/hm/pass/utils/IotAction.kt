/*
 * Gson model for an IoT action: its type, an on flag that defaults to 1, and free-form output.
 */
package com.hm.pass.utils

import com.google.gson.annotations.SerializedName

data class IotAction(
    @SerializedName("AIIoTType")
    var aiIoTType: Int = 0,
    @SerializedName("OpenFlag")
    var openFlag: Int = 1,
    @SerializedName("Output")
    var output: Any = Any()
)
