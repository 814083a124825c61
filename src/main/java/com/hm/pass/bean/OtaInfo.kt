package com.hm.pass.bean

/**
 * OTA能力字段
 */
data class OtaInfo (
    var oTAAbility: Int = 0  //ota能力
)
