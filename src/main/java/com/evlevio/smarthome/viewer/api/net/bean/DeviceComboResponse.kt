/*
 * Holds a response's code, description and sequence id, with its DeviceComboData payload taken
 * from the BODY key.
 */
package com.evlevio.smarthome.viewer.api.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson fills body from the BODY key; without the annotation it would look for a key named body.
 */
data class DeviceComboResponse(
    val CODE: String?,
    val desc: String?,
    val SEQID: String?,
    @SerializedName("BODY")
    val body: DeviceComboData?
)
