/*
 * Reports a thrown error by printing its stack trace and emitting false downstream.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

internal class OpenLocalDiyPolicyErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Boolean>, e: Throwable) {
        e.printStackTrace()
        collector.emit(false)
    }
}
