/*
 * Callback that reports either the added preset or an integer error code.
 */
package com.evlevio.smarthome.viewer.api.preset

import com.evlevio.smarthome.viewer.bean.config.PresetBean

interface IAddPresetCallback {
    fun onSuccess(presetBean: PresetBean)
    fun onError(errorCode: Int)
}
