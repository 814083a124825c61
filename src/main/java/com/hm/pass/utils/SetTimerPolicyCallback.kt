/*
 * Resumes a suspended coroutine from a result callback: success resumes with true and errors with
 * an exception.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SetTimerPolicyCallback constructor(private val continuation: CancellableContinuation<Boolean>) :
    IResultCallback {
    override fun onError(errorCode: Int) {
        // The failure reaches the suspended caller as an IllegalArgumentException whose message
        // includes the error code.
        continuation.resumeWithException(IllegalArgumentException("errorCode = $errorCode"))
    }

    override fun onSuccess() {
        continuation.resume(true)
    }
}
