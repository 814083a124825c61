package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.api.net.bean.DeviceShareQRReq
import com.evlevio.smarthome.viewer.api.net.bean.DeviceShareQRResp
import com.evlevio.smarthome.viewer.api.net.bean.ShareToGroupReq
import com.evlevio.smarthome.viewer.api.net.bean.ShareToGroupResp

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * SaaS share endpoints. Both take the full URL from the caller (ShareManager builds it), so
 * the base URL of the Retrofit instance is not used for the path.
 */
interface SaasService {

    /** 生成设备分享链接 */
    @POST
    fun createShareQR(@Url url: String, @Body req: DeviceShareQRReq): Call<DeviceShareQRResp>

    /** 通过分享链接加入群 */
    @POST
    fun shareToGroup(@Url url: String, @Body req: ShareToGroupReq): Call<ShareToGroupResp>
}
