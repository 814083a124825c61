/*
 * Logs a local time-policy failure and reports it downstream as false.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.emitLocalTimePolicyError(
    throwable: Throwable
) {
    throwable.printStackTrace()
    emit(false)
}
