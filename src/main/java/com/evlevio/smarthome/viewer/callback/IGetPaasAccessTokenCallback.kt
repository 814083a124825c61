/*
 * Request callback that delivers all three values at once in onTokenReturn; the token and the host
 * may be null.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * The PaaS platform token, its lifetime in seconds and the PaaS host to use it with.
 */
interface IGetPaasAccessTokenCallback : IBaseCallback {
    fun onTokenReturn(paasAccessToken: String?, expireSeconds: Int, paasHost: String?)
}
