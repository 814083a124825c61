package com.evlevio.smarthome.viewer.bean.config

/**
 * 预置点信息 of a PTZ device: its presets, its cruises and the watch preset the camera returns to
 * after watchTime seconds idle (watchPresetId -1 when there is none).
 */
data class PresetInfo(
    var isSupportPreset: Boolean = false,
    var watchPresetId: Int = -1,
    var watchTime: Int = 0,
    var ptzAbility: Int = 0,
    var cruiseAbility: Int = 0,
    var presetList: MutableList<PresetBean> = mutableListOf(),
    var cruiseList: MutableList<CruiseBean> = mutableListOf(),
)
