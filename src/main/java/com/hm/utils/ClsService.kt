package com.hm.utils

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 日志服务 HTTP API 接口
 *
 * 定义与日志服务后端通信的两个接口：鉴权和日志上传。
 */
interface ClsService {

    /**
     * 获取鉴权 Token
     *
     * @param secret 预共享密钥
     * @return 包含 Token 的响应体
     */
    @GET("/v1/get_token")
    fun getToken(@Query("secret") secret: String): Observable<ClsTokenResponse>

    /**
     * 上传日志到日志服务
     *
     * @param req 上传请求体，包含 topicId 和 logs 列表
     * @return 原始响应体
     */
    @POST("/v1/upload_log")
    fun uploadLog(@Body req: ClsUploadLogRequest): Observable<ResponseBody>
}
