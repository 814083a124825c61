package com.evlevio.smarthome.viewer.api.net.intercept

import com.hm.utils.HmLogUtils
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs every request as the curl command that repeats it, then sends it on unchanged. Bodies
 * are shown up to MAX_BODY bytes; an Authorization header's value is shown as ██.
 */
class CurlLoggerInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val curl = StringBuilder("curl -X ").append(request.method)
        for ((name, value) in request.headers) {
            curl.append(" -H '").append(name).append(": ")
                .append(if (name.equals("Authorization", ignoreCase = true)) "██" else value).append("'")
        }
        val body = request.body
        if (body != null) {
            body.contentType()?.let { curl.append(" -H 'Content-Type: ").append(it).append("'") }
            val buffer = Buffer()
            body.writeTo(buffer)
            val size = buffer.size
            val text = buffer.readUtf8(minOf(size, MAX_BODY))
            curl.append(" --data '").append(text.replace("'", "'\\''"))
            if (size > MAX_BODY) {
                curl.append("...")
            }
            curl.append("'")
        }
        curl.append(" '").append(request.url).append("'")
        HmLogUtils.i(TAG, curl.toString())
        return chain.proceed(request)
    }

    companion object {
        private const val TAG = "CurlLogger"
        private const val MAX_BODY = 4096L
    }
}
