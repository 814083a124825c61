/*
 * Adds a bearer Authorization header, built from ClsNetManager's cached token, to requests passing
 * through this OkHttp interceptor.
 */
package com.hm.utils

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 日志服务鉴权拦截器
 *
 * 在日志服务请求中自动设置 Authorization 头。
 */
class ClsAuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = ClsNetManager.instance.getCachedToken()
        val request = chain.request().newBuilder().apply {
            // With no cached token, the request goes out without the header.
            if (!token.isNullOrEmpty()) {
                header(
                    "Authorization",
                    "Bearer $token"
                )
            }
        }.build()
        return chain.proceed(request)
    }
}
