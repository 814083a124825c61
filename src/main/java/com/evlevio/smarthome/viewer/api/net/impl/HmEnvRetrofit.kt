package com.evlevio.smarthome.viewer.api.net.impl

import com.evlevio.smarthome.viewer.api.net.intercept.CurlLoggerInterceptor
import com.hm.pass.net.PaasService
import com.hm.saas.api.IHMUserInfoManager
import com.hm.utils.HmLogUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit for the PaaS platform of the current environment. The host is the PaaS address the
 * SDK was given (IHMUserInfoManager.paasAddress); every request carries the PaaS token current
 * at send time.
 */
class HmEnvRetrofit private constructor() {
    private var address: String? = null
    private var service: PaasService? = null

    private val loggingInterceptor =
        HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                HmLogUtils.i(TAG, message)
            }
        }).apply {
            level = HttpLoggingInterceptor.Level.BODY
            redactHeader("Authorization")
        }

    private val tokenInterceptor = Interceptor { chain ->
        val token = IHMUserInfoManager.paasToken
        val request = if (token.isEmpty()) {
            chain.request()
        } else {
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        }
        chain.proceed(request)
    }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(tokenInterceptor)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(CurlLoggerInterceptor())
            .build()
    }

    /**
     * The service for the current PaaS address, or null while no address is set. A new address
     * builds a new service; an address without a scheme is taken as https.
     */
    @Synchronized
    fun paasService(): PaasService? {
        val current = IHMUserInfoManager.paasAddress
        if (current.isEmpty()) {
            return null
        }
        if (current != address || service == null) {
            service = try {
                Retrofit.Builder()
                    .baseUrl(baseUrlOf(current))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(PaasService::class.java)
            } catch (e: IllegalArgumentException) {
                HmLogUtils.e(TAG, "bad paas address: $current")
                null
            }
            address = current
        }
        return service
    }

    private fun baseUrlOf(address: String): String {
        val withScheme = if (address.contains("://")) address else "https://$address"
        return if (withScheme.endsWith("/")) withScheme else "$withScheme/"
    }

    companion object {
        private const val TAG = "HmEnvRetrofit"

        @JvmStatic
        val instance: HmEnvRetrofit by lazy { HmEnvRetrofit() }
    }
}
