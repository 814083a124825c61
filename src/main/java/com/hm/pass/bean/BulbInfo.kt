package com.hm.pass.bean

/**
 * Describe：智能灯泡设备的参数信息
 */
data class BulbInfo(
    /**
     * 功能支持标记
     */
    var supportFlag: Int = 0,
    /**
     * 亮度能力集(二进制)
     * 0x1: 亮度0-1000
     */
    var brightnessAbility: Int = 0x0,
    /**
     * 色温能力集(二进制)
     * 0x1: 色温2700K-6000K
     */
    var colorTempAbility: Int = 0x0,
    /**
     * 全彩编程场景节点数量
     */
    var fullColorNode: Int = 0,
    /**
     * 当前灯泡工作模式
     * 0x0: 自定义模式, 0x1: RGB模式, 0x2: 色温模式
     */
    var curModeID: Int = 0,
    /**
     * 当前灯光亮度
     */
    var curBrightness: Int = 0,
    /**
     * 当前灯光色温
     */
    var curColorTemp: Int = 0,
    /**
     * 编程场景模式列表
     */
    var bulbModelList: MutableList<BulbModel> = mutableListOf()
)
