package com.evlevio.smarthome.viewer.bean.prop

/**
 * Carries only StreamID, which defaults to 0 when not supplied.
 */
data class RecordProp(
    val StreamID: Int = 0
)
