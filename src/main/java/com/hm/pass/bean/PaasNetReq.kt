package com.hm.pass.bean

import com.hm.HmSdk

//通用的入参参数
data class PaasNetReq(
    var Data: String = "",  //接口数据
    var AppID: String = HmSdk.getSdkInstance().getAppId(), //向平台申请的的ID（APPID）
    var CompanyID: String = HmSdk.getSdkInstance().getCompanyId() // 向平台申请的的ID（CompanyID）
)
