/*
 * Uploads batches of log records to a CLS service through Retrofit with RxJava2 calls, offering a
 * callback API while doing the work in coroutines. init must run first to build the Retrofit
 * instance, since clsService throws otherwise. uploadLog launches on a Main-dispatched scope, gets
 * a token through fetchOrGetCachedToken, then sends the request on the IO dispatcher, retrying
 * once after an HTTP 401 with a refreshed token. The token and its expiry are mutable fields
 * shared by these methods and reset by clearToken. destroy cancels running uploads and installs a
 * fresh scope so later uploads still run.
 */
package com.hm.utils

import android.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * @Description CLS 日志上传网络管理器，基于 Retrofit + RxJava2
 * 对外暴露回调形式，内部通过协程处理异步调用
 */
class ClsNetManager private constructor() {

    companion object {
        private const val TAG = "ClsNetManager"
        private const val DEFAULT_BASE_URL = "https://cls-tx.logservice.example"
        private const val DEFAULT_SECRET = "YOUR_CLS_SECRET"

        @JvmStatic
        val instance: ClsNetManager by lazy { ClsNetManager() }
    }

    /**
     * Stays null until init runs; each init call replaces it, and clsService reads whichever
     * instance is current.
     */
    private var retrofit: Retrofit? = null
    private var baseUrl: String = DEFAULT_BASE_URL

    // 协程作用域，使用 SupervisorJob 保证单个协程失败不影响其他
    private var scope = CoroutineScope(Dispatchers.Main + SupervisorJob())


    // token 缓存
    private var cachedToken: String? = null
    /**
     * Holds the JWT exp claim in epoch seconds; 0 means unknown and is treated as expired.
     */
    private var tokenExpireAt: Long = 0L

    /**
     * 初始化网络层（设置 baseUrl 和公共配置）
     *
     * @param baseUrl 服务基础地址
     */
    fun init(baseUrl: String = DEFAULT_BASE_URL) {
        this.baseUrl = baseUrl.trimEnd('/') + "/"
        // 构建 OkHttpClient，添加认证拦截器
        val okHttpBuilder = OkHttpClient.Builder()
            .callTimeout(15, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(ClsAuthInterceptor())

        // 启用日志拦截器
        val loggingInterceptor = HttpLoggingInterceptor { msg ->
            HmLogUtils.i(TAG, msg)
        }
        // BASIC logs only the request and response lines, not headers or bodies.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        okHttpBuilder.addInterceptor(loggingInterceptor)

        val okHttpClient = okHttpBuilder.build()

        retrofit = Retrofit.Builder()
            .baseUrl(this@ClsNetManager.baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        HmLogUtils.i(TAG, "Retrofit configured, baseUrl: ${this@ClsNetManager.baseUrl}")
    }

    /**
     * 获取 ClsService 实例
     */
    private fun clsService(): ClsService {
        val r = retrofit ?: throw IllegalStateException(
            "ClsNetManager not initialized, call init() first"
        )
        // Creates a new service proxy on every request, so a later init takes effect on the next
        // call.
        return r.create(ClsService::class.java)
    }

    /**
     * 获取当前缓存的 token（可能为 null）
     */
    fun getCachedToken(): String? = cachedToken

    /**
     * 清除缓存的 token（用于 401 重试场景）
     */
    fun clearToken() {
        // Both fields are reset together, so the next fetchOrGetCachedToken goes to the network.
        cachedToken = null
        tokenExpireAt = 0L
        HmLogUtils.i(TAG, "Token cleared")
    }

    /**
     * 释放资源（取消协程）
     */
    fun destroy() {
        // Cancelling the scope disposes pending Rx subscriptions through their
        // invokeOnCancellation hooks.
        scope.cancel()
        scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        HmLogUtils.i(TAG, "ClsNetManager destroyed")
    }

    // ==================== 日志上传 ====================

    /**
     * 上传日志到 CLS：先获取 token，再调 uploadLog
     *
     * @param topicId 日志主题 ID
     * @param logs 日志列表，每项是一个 Map<String, Object>
     * @param callback 回调，成功时 success=true，失败时 success=false 且 error 非空
     */
    fun uploadLog(
        topicId: String,
        logs: List<Map<String, Any>>,
        callback: ((success: Boolean, error: String?) -> Unit)? = null
    ) {
        // An empty list fails at once on the caller's thread, with no coroutine or network call.
        if (logs.isEmpty()) {
            HmLogUtils.i(TAG, "uploadLog skipped: logs list is empty")
            callback?.invoke(false, "Logs list is empty")
            return
        }

        // The coroutine runs on Main, so every callback fires on the main thread; only the network
        // steps move to IO.
        scope.launch {
            try {
                // 1. 获取 token
                val token = fetchOrGetCachedToken()
                // Null means the token request failed or the cached token could not be reused and
                // no new one arrived.
                if (token == null) {
                    HmLogUtils.e(TAG, "uploadLog failed: cannot obtain valid token")
                    callback?.invoke(false, "Failed to obtain valid token")
                    return@launch
                }

                // 2. 构建请求体
                val request = ClsUploadLogRequest(logs, topicId)

                HmLogUtils.i(TAG, "uploadLog body length=${logs.size}")
                // 3. 上传
                try {
                    uploadLogRequest(request)
                    callback?.invoke(true, null)
                } catch (e: HttpException) {
                    // Only one retry happens: the cache is dropped, a token is fetched again, and
                    // the same request object is resent; any failure of the retry is reported with
                    // its message.
                    if (e.code() == 401) {
                        HmLogUtils.i(TAG, "uploadLog got 401, retrying with new token...")
                        clearToken()
                        val newToken = fetchOrGetCachedToken()
                        if (newToken != null) {
                            try {
                                uploadLogRequest(request)
                                callback?.invoke(true, null)
                            } catch (retryErr: Exception) {
                                HmLogUtils.e(TAG, "uploadLog retry error: ${retryErr.message}")
                                callback?.invoke(false, retryErr.message)
                            }
                        } else {
                            callback?.invoke(false, "401 and failed to refresh token")
                        }
                    } else {
                        // Non-401 HTTP errors go to the outer catch, which reports the exception
                        // message.
                        throw e
                    }
                }
            } catch (e: Exception) {
                // A CancellationException is also an Exception, so a destroy during an upload ends
                // here and reports failure.
                HmLogUtils.e(TAG, "uploadLog error: ${e.message}")
                callback?.invoke(false, e.message)
            }
        }
    }

    /**
     * 协程封装上传请求
     */
    private suspend fun uploadLogRequest(req: ClsUploadLogRequest) {
        // Bridges the Rx call into a suspend function; the error path resumes with the exception,
        // so an HttpException reaches the 401 check in uploadLog.
        withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<Unit> { cont ->
                val disposable = clsService().uploadLog(req)
                    .subscribe(
                        {
                            // RxJava2CallAdapterFactory.create() makes the call run synchronously
                            // on the subscribing thread, which here is an IO thread.
                            cont.resume(Unit)
                        },
                        { err ->
                            cont.resumeWithException(err)
                        }
                    )
                // Disposing the subscription on cancellation stops the HTTP call.
                cont.invokeOnCancellation { disposable.dispose() }
            }
        }
    }

    // ==================== Token 管理 ====================

    /**
     * 获取缓存的 token，如果无缓存或已过期则重新获取
     *
     * @return token 字符串，获取失败返回 null
     */
    private suspend fun fetchOrGetCachedToken(): String? {
        // 检查缓存
        if (!cachedToken.isNullOrEmpty()) {
            // The cached token is reused without any network call while more than 60 seconds
            // remain before exp.
            if (!isTokenNearExpiry()) {
                return cachedToken
            }
            HmLogUtils.i(
                TAG,
                "fetchOrGetCachedToken: cached token expired or near expiry (exp=$tokenExpireAt), refreshing..."
            )
            clearToken()
        }

        HmLogUtils.i(TAG, "fetchOrGetCachedToken: no valid cached token, fetching...")
        // Rx errors resume with null instead of throwing, and the catch turns exceptions such as
        // the one clsService throws before init into null as well.
        return withContext(Dispatchers.IO) {
            try {
                suspendCancellableCoroutine<String?> { cont ->
                    val disposable = clsService().getToken(DEFAULT_SECRET)
                        .subscribe(
                            { response ->
                                val token = response.body?.token
                                if (!token.isNullOrEmpty()) {
                                    cachedToken = token
                                    // An unparseable token gets exp 0, so the next call fetches a
                                    // new token.
                                    tokenExpireAt = parseJwtExp(token)
                                    HmLogUtils.i(TAG, "fetchOrGetCachedToken: obtained, expireAt=$tokenExpireAt")
                                } else {
                                    HmLogUtils.e(TAG, "fetchOrGetCachedToken: token is empty in response")
                                }
                                cont.resume(token)
                            },
                            { err ->
                                HmLogUtils.e(TAG, "fetchOrGetCachedToken error: ${err.message}")
                                cont.resume(null)
                            }
                        )
                    cont.invokeOnCancellation { disposable.dispose() }
                }
            } catch (e: Exception) {
                HmLogUtils.e(TAG, "fetchOrGetCachedToken error: ${e.message}")
                null
            }
        }
    }

    /**
     * 判断 token 是否过期（包含 60 秒容差，防止临界点失败）
     */
    private fun isTokenNearExpiry(): Boolean {
        // A zero or negative exp forces a refresh.
        if (tokenExpireAt <= 0) return true
        val nowSec = System.currentTimeMillis() / 1000
        // With exp=1000, a time of 940 gives 940 >= 940 and triggers a refresh, while 939 keeps
        // the cached token.
        return nowSec >= (tokenExpireAt - 60)
    }

    /**
     * 解析 JWT token 中的 exp 字段
     *
     * JWT 格式：header.payload.signature，payload 为 Base64 编码的 JSON，含 exp 字段
     */
    internal fun parseJwtExp(token: String): Long {
        return try {
            val parts = token.split(".")
            // A token with fewer than two dot-separated parts has no payload, so it gets 0.
            if (parts.size < 2) return 0
            val decoded = Base64.decode(parts[1], Base64.URL_SAFE)
            val payloadStr = String(decoded, Charsets.UTF_8)
            val json = JSONObject(payloadStr)
            // A missing exp gives 0, and any decoding or JSON exception also ends at 0, which
            // isTokenNearExpiry treats as expired.
            json.optLong("exp", 0L)
        } catch (e: Exception) {
            HmLogUtils.e(TAG, "parseJwtExp error: ${e.message}")
            0L
        }
    }
}
