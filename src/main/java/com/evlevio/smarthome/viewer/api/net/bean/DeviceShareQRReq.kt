package com.evlevio.smarthome.viewer.api.net.bean

/**
 * Body of the share-link request (POST /temp/links), e.g.
 * {"company_id":"…","type":"bring","mode":"term","bring":{"gid":"…","gtoken":"…"}}.
 */
data class DeviceShareQRReq(
    var company_id: String? = "",
    var type: String = "",
    var mode: String = "",
    var bring: DeviceShareQRReqBringBean = DeviceShareQRReqBringBean()
)
