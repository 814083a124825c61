/*
 * Prints the throwable's stack trace, then emits false to the collector.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Boolean>.closeLocalTimePolicyError(e: Throwable) {
    e.printStackTrace()
    emit(false)
}
