/*
 * Holds one record's fields as plain values, mostly strings, plus a list of event ids and a list
 * of InfoList entries.
 */
package com.evlevio.smarthome.viewer.api.net.bean

/**
 * Every property except PackageType is nullable, so readers must handle absent values; amounts and
 * times such as Price or EffectiveTime stay strings and must be parsed before any arithmetic.
 */
data class DeviceComboInfo(
    val PoID: String?,
    val Account: String?,
    val ByUid: String?,
    val CurrencySymbol: String?,
    val Day: String?,
    val Default: String?,
    val EffectiveDuration: String?,
    val EffectiveTime: String?,
    val EffectiveUnit: String?,
    val EventIDs: List<String>?,
    val Id: String?,
    val Name: String?,
    val NextBuyTime: String?,
    val OpenSrcType: String?,
    val OrderNo: String?,
    val Overtime: String?,
    val PackageID: String?,
    val PayMode: String?,
    val PackageType: String,
    val PayModeName: String?,
    val Price: String?,
    val Status: String?,
    val Subscription: String?,
    val createTime: String?,
    val infolist: List<InfoList>?,
    val serviceCycleName: String?,
    val showServiceCycle: String?

)
