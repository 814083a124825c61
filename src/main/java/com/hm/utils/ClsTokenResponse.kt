package com.hm.utils

import com.google.gson.annotations.SerializedName

/**
 * 鉴权响应体
 *
 * 日志服务 get_token 接口返回的数据结构。
 */
data class ClsTokenResponse(
    @SerializedName("BODY") val body: ClsTokenBody? = null,
    @SerializedName("Code") val code: Int = 0,
    @SerializedName("MSG") val msg: String? = null
)
