/*
 * Calls the SaaS service through Retrofit to create and redeem device-sharing links.
 * createDeviceShareQR sends the group's id and token with the company id, picks the link marked
 * self from the reply and appends flag=20. shareDeviceByQRUrl strips that marker from a scanned
 * link and posts the current user id to it. Both read ids from HmSdk.getSdkInstance() and report
 * to their listener from Retrofit's asynchronous callbacks, with one success or error call per
 * outcome.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.net.bean.DeviceShareQRReq
import com.evlevio.smarthome.viewer.api.net.bean.DeviceShareQRReqBringBean
import com.evlevio.smarthome.viewer.api.net.bean.DeviceShareQRResp
import com.evlevio.smarthome.viewer.api.net.bean.ShareToGroupReq
import com.evlevio.smarthome.viewer.api.net.bean.ShareToGroupResp
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.hm.HmSdk
import com.hm.saas.bean.GroupBean
import com.hm.utils.delay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

object ShareManager {

    fun createDeviceShareQR(groupId: String, listener: ShareQRListener) {
        val deviceShareQRReq = DeviceShareQRReq()

        // 组装请求参数
        val bringBean = DeviceShareQRReqBringBean()
        // queryGroup may return null; the token then falls back to an empty string while the group
        // id is still sent.
        val groupManager: GroupBean? =
            HmSdk.getSdkInstance().newGroupManager().queryGroup(groupId)
        bringBean.gid = groupId
        bringBean.gtoken = groupManager?.groupToken ?: ""
        deviceShareQRReq.bring = bringBean
        deviceShareQRReq.company_id = HmSdk.getSdkInstance().companyId
        deviceShareQRReq.type = "bring"
        deviceShareQRReq.mode = "term"

        // 拼接完整 URL
        val shareQRUrl = SdkConstant.baseUrl + String.format(
            Locale.US,
            "/temp/links?language=%d",
            ZJUtil.getCurLanguage()
        )

        // 创建 Retrofit 实例 & 发起请求
        val retrofit = HmRetrofit.instance.saasRetrofit()
        val saasService = retrofit.create(SaasService::class.java)

        saasService.createShareQR(shareQRUrl, deviceShareQRReq)
            .enqueue(object : Callback<DeviceShareQRResp> {
                override fun onResponse(
                    call: Call<DeviceShareQRResp>,
                    response: Response<DeviceShareQRResp>
                ) {
                    // HTTP failure, a null body and any code other than 1000 all end in the same
                    // ERR code, so the caller cannot tell them apart.
                    if (response.isSuccessful) {
                        val deviceShareQRResp = response.body()
                        if (deviceShareQRResp != null && deviceShareQRResp.code == 1000) {
                            var shareURL: String
                            // 找到 rel = "self" 的 Bring
                            for (bringsBean in deviceShareQRResp.data.bring) {
                                if (bringsBean.rel == "self") {
                                    // https is preferred; TextUtils.isEmpty treats null and empty
                                    // alike, so either falls back to getHref().
                                    shareURL = if (TextUtils.isEmpty(bringsBean.https)) {
                                        bringsBean.getHref()
                                    } else {
                                        bringsBean.https
                                    }
                                    // This marker is what shareDeviceByQRUrl looks for: a link
                                    // without a query gets ?flag=20 and one with a query gets
                                    // &flag=20, so .../x?a=1 becomes .../x?a=1&flag=20.
                                    shareURL += if (shareURL.contains("?")) {
                                        "&flag=20"
                                    } else {
                                        "?flag=20"
                                    }
                                    listener.onSuccess(shareURL)
                                    return
                                }
                            }
                            listener.onError(ErrorEnum.ERR.intValue())
                        } else {
                            listener.onError(ErrorEnum.ERR.intValue())
                        }
                    } else {
                        listener.onError(ErrorEnum.ERR.intValue())
                    }
                }

                override fun onFailure(call: Call<DeviceShareQRResp>, t: Throwable) {
                    listener.onError(ErrorEnum.ERR.intValue())
                }
            })
    }


    fun shareDeviceByQRUrl(shareQR: String, callback: IResultCallback) {
        // Undoes the marker added in createDeviceShareQR: ?flag=20 is checked first, and replace
        // removes every occurrence, so .../x?a=1&flag=20 becomes .../x?a=1, while other links pass
        // through unchanged.
        val url: String = shareQR.run {
            when {
                contains("?flag=20") -> replace("?flag=20", "")
                contains("&flag=20") -> replace("&flag=20", "")
                else -> this
            }
        }

        val shareToGroupReq = ShareToGroupReq(HmSdk.getSdkInstance().newUserInfoManager().userId)

        val retrofit = HmRetrofit.instance.saasRetrofit()
        val saasService = retrofit.create(SaasService::class.java)
        saasService.shareToGroup(url, shareToGroupReq).enqueue(object : Callback<ShareToGroupResp> {
            override fun onResponse(
                call: Call<ShareToGroupResp?>,
                response: Response<ShareToGroupResp?>
            ) {
                if (response.isSuccessful) {
                    val shareToGroupResp = response.body()
                    if (shareToGroupResp != null && shareToGroupResp.code == 1000) {
                        // Success goes through the delay helper with 2000 on a new scope using
                        // Dispatchers.IO instead of being called directly on the Retrofit
                        // callback.
                        CoroutineScope(Dispatchers.IO).delay(2000) {
                            callback.onSuccess()
                        }
                    } else {
                        // A body with a non-1000 code reports that code; a missing body reports
                        // ERR.
                        callback.onError(shareToGroupResp?.code ?: ErrorEnum.ERR.intValue())
                    }
                } else {
                    callback.onError(ErrorEnum.ERR.intValue())
                }
            }

            override fun onFailure(call: Call<ShareToGroupResp?>, t: Throwable) {
                callback.onError(ErrorEnum.ERR.intValue())
            }
        })
    }

}
