/*
 * The outer parts are read-only, while DetectProp is mutable and is also the part type that
 * AlarmMotionProp edits.
 */
package com.evlevio.smarthome.viewer.bean.prop

import com.google.gson.annotations.SerializedName

/**
 * Prop of the motion alarm policy, e.g.
 * {"Motion":{"Sensitive":2,"Trace":1},"Human":{"Sensitive":2,"Trace":0}}. A part the device does
 * not report stays null.
 */
data class MotionProp(
    @SerializedName("Motion")
    val motion: DetectProp? = null,
    @SerializedName("Human")
    val human: DetectProp? = null
) {
    /**
     * Sensitivity and trace switch of one kind of detection; Trace 1 means on.
     */
    data class DetectProp(
        @SerializedName("Sensitive")
        var sensitive: Int = 0,
        @SerializedName("Trace")
        var traceFlag: Int = 0
    ) {
        /**
         * Only 1 reads as true, so a traceFlag of 2 reads false; the setter writes 1 or 0.
         */
        var trace: Boolean
            get() = traceFlag == 1
            set(value) {
                traceFlag = if (value) 1 else 0
            }
    }
}
