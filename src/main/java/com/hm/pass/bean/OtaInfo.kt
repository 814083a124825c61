/*
 * Holds OTA capability values; otaAblity simply returns oTAAbility.
 */
package com.hm.pass.bean

/**
 * OTA能力字段
 */
data class OtaInfo (
    var oTAAbility: Int = 0,  //ota能力
    var modelId: Int = 0,
    var platformInfoChange: Int = 0
) {
    val otaAblity: Int get() = oTAAbility
}
