/*
 * Sub-interfaces add only their success method, so every request callback shares this one failure
 * entry point.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Parent of every request callback. A failed or timed-out request ends here with the native error
 * code (ErrorEnum int value); success is declared by each sub-interface with its own data.
 */
interface IBaseCallback {
    fun onError(errorCode: Int)
}
