/*
 * Describes one energy mode, the IDs of the modes above and below it, and that mode's output
 * settings.
 */
package com.hm.pass.bean

import com.evlevio.smarthome.viewer.bean.output.OutputBean

/**
 * Each constructor call that leaves out the list gets its own new empty list.
 */
data class EnergyMode(
    /**
     * 能耗模式ID
     *
     * 0：低功耗
     * 1：舒适
     * 2：高性能
     */
    var uiModelId: Int = 0,
    /**
     * 上个能耗模式ID
     */
    var uiUplevel: Int = 0,
    /**
     * 下个能耗模式ID
     */
    var uiDownLevel: Int = 0,
    /**
     * 当前功耗模式的设备参数
     */
    var outPutBeanList: MutableList<OutputBean> = mutableListOf()
)
