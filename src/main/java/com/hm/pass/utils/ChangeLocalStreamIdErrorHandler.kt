/*
 * Flow error handler that prints the failure and emits false.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Boolean>.changeLocalStreamIdErrorHandler(
    throwable: Throwable
) {
    throwable.printStackTrace()
    emit(false)
}
