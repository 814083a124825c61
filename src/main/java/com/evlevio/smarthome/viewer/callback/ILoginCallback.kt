/*
 * Request callback; all four values arrive in one onSuccess, with the strings nullable and the
 * lifetime as an Int.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Login answer with the account's id and token, the token's lifetime and the PaaS host.
 */
interface ILoginCallback : IBaseCallback {
    fun onSuccess(userId: String?, userToken: String?, tokenExpireTime: Int, paasHost: String?)
}
