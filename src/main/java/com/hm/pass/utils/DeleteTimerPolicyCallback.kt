/*
 * Adapts an IResultCallback to a suspended coroutine: success resumes it with true, while an error
 * resumes it by throwing an IllegalArgumentException that carries the error code.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DeleteTimerPolicyCallback(private val continuation: CancellableContinuation<Boolean>): IResultCallback {
    override fun onError(errorCode: Int) {
        continuation.resumeWithException(IllegalArgumentException("errorCode = $errorCode"))
    }

    override fun onSuccess() {
        continuation.resume(true)
    }
}
