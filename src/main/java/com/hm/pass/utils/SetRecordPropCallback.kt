/*
 * Turns a result callback into a resumption of a suspended coroutine, with true on success and an
 * exception on error.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SetRecordPropCallback constructor(private val continuation: CancellableContinuation<Boolean>) :
    IResultCallback {
    override fun onError(errorCode: Int) {
        // Errors surface as a thrown exception carrying the code, never as false.
        continuation.resumeWithException(IllegalArgumentException("errorCode = $errorCode"))
    }

    override fun onSuccess() {
        continuation.resume(true)
    }
}
