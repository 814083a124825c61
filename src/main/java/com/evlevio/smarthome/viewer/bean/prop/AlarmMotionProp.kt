/*
 * The four flat properties read through to the nullable parts, with false or 0 as defaults. Their
 * setters call motionPart or humanPart, which create and store a part on the first write. prop
 * serializes this object with a new Gson each time.
 */
package com.evlevio.smarthome.viewer.bean.prop

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Editable form of the motion alarm policy prop (same JSON as [MotionProp]). Setting a value of a
 * part the prop lacks adds that part; [prop] gives the JSON back with the edits.
 */
data class AlarmMotionProp(
    @SerializedName("Motion")
    var motion: MotionProp.DetectProp? = null,
    @SerializedName("Human")
    var human: MotionProp.DetectProp? = null
) {
    var motionTrace: Boolean
        get() = motion?.trace ?: false
        set(value) {
            motionPart().trace = value
        }

    var motionSensitive: Int
        get() = motion?.sensitive ?: 0
        set(value) {
            motionPart().sensitive = value
        }

    var humanTrace: Boolean
        get() = human?.trace ?: false
        set(value) {
            humanPart().trace = value
        }

    var humanSensitive: Int
        get() = human?.sensitive ?: 0
        set(value) {
            humanPart().sensitive = value
        }

    /**
     * Gson writes only backing fields and skips nulls, so after only humanTrace = true the JSON is
     * {"Human":{"Sensitive":0,"Trace":1}}.
     */
    val prop: String
        get() = Gson().toJson(this)

    private fun motionPart(): MotionProp.DetectProp =
        motion ?: MotionProp.DetectProp().also { motion = it }

    private fun humanPart(): MotionProp.DetectProp =
        human ?: MotionProp.DetectProp().also { human = it }
}
