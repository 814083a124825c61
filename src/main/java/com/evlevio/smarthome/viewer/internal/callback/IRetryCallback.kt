/*
 * A plain interface rather than a fun interface, since it has three abstract methods and a lambda
 * cannot implement it.
 */
package com.evlevio.smarthome.viewer.internal.callback

/**
 * A command that RetryTask sends again until it gets a request id: onRetrySuccess once one was
 * returned, onRetryFail when the retries ran out.
 */
interface IRetryCallback {
    fun onStartRequest(): Int
    fun onRetrySuccess()
    fun onRetryFail()
}
