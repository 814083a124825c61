/*
 * Being a fun interface, it can be given as a Kotlin lambda.
 */
package com.evlevio.smarthome.viewer.internal.callback

/**
 * Sends one native command and returns its request id (ErrorEnum.ERR when it could not be sent).
 */
fun interface IRequestCallback {
    fun onStartRequest(): Int
}
