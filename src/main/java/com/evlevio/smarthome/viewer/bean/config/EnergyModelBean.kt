package com.evlevio.smarthome.viewer.bean.config

import com.evlevio.smarthome.viewer.bean.output.OutputBean

/**
 * Parameters of one energy model to set on a low-power device; same fields as
 * com.hm.pass.bean.EnergyMode, which the device reports.
 */
data class EnergyModelBean(
    // 0: low power, 1: comfort, 2: high performance
    var uiModelId: Int = 0,
    var uiUplevel: Int = 0,
    var uiDownLevel: Int = 0,
    var outPutBeanList: MutableList<OutputBean> = mutableListOf()
)
