package com.hm.pass.bean

/**
 * 获取指定产品ID的能力
 */
data class GetProductCustomAbilityReq(
    var DID: String = "",
    var License: String = "",
    var ProductID: String = "")
