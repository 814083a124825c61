/*
 * One programmed bulb scene: ID and name plus its brightness and color-temperature values.
 */
package com.hm.pass.bean

data class BulbModel(
    /**
     * 模式ID
     */
    var modelID: Int = 0,
    /**
     * 模式名称
     */
    var modelName: String = "",
    /**
     * 模式亮度值
     */
    var brightness: Int = 0,
    /**
     * 模式色温值
     */
    var colorTemp: Int = 0
)
