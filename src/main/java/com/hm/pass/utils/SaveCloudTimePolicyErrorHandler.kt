/*
 * Prints the thrown error's stack trace, then emits false so the cloud save reports failure.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

// 错误处理
internal class SaveCloudTimePolicyErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Boolean>, e: Throwable) {
        e.printStackTrace()
        collector.emit(false)
    }
}
