/*
 * Builds Retrofit instances for the SDK's HTTP calls, using Gson for bodies and RxJava2 call
 * adapters, over an OkHttp client that logs each exchange.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

import com.evlevio.smarthome.viewer.api.net.intercept.CurlLoggerInterceptor

import com.hm.utils.HmLogUtils

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HmRetrofit private constructor() {
    private val loggingInterceptor =
        HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger{
            override fun log(message: String) {
                HmLogUtils.i("RetrofitLog", "retrofitBack = $message")
            }
        }).apply { level = HttpLoggingInterceptor.Level.BODY }

    /**
     * Reads SdkConstant.baseUrl at call time, so it must be set first; each call builds a new
     * Retrofit and a new OkHttpClient.
     */
    fun saasRetrofit():Retrofit{
        return Retrofit.Builder()
            .baseUrl(SdkConstant.baseUrl)
            .client(commonOkHttp())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    private fun commonOkHttp(): OkHttpClient{
        return OkHttpClient.Builder().apply {
            connectTimeout(20, TimeUnit.SECONDS)
            readTimeout(20, TimeUnit.SECONDS)
            // Application interceptors run in the order added, so the body logger sees each
            // request before the curl logger.
            addInterceptor(loggingInterceptor)
            addInterceptor(CurlLoggerInterceptor())
        }.build()
    }

    /**
     * by lazy is synchronized by default, so only one instance is created even across threads.
     */
    companion object{
        @JvmStatic
        val instance by lazy { HmRetrofit() }
    }
}
