/*
 * The data-less request callback: it adds only onSuccess to IBaseCallback.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Result of a command that carries no data: onSuccess, or onError with the error code.
 */
interface IResultCallback : IBaseCallback {
    fun onSuccess()
}
