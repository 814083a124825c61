/*
 * Request body pairing a License and a DID, both empty by default.
 */
package com.hm.pass.bean

data class GetDeviceConnNetReq(
    var License: String = "",
    var DID: String = "")
