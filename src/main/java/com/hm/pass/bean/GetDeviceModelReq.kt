/*
 * Request carrying a DID, a Language and a list of IotModule entries, all empty by default.
 */
package com.hm.pass.bean

data class GetDeviceModelReq(
    var DID: String = "",
    var Language: String = "",
    var Modules: List<IotModule> = mutableListOf())
