/*
 * Error handler for cloud time-policy flows that prints the throwable's stack trace and then emits
 * false downstream.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

/**
 *  用途：云录时策略加入异常时 打印异常并返回 false
 */
internal suspend fun FlowCollector<Boolean>.onCloudDiyPolicyError(throwable: Throwable) {
    throwable.printStackTrace()
    emit(false)
}

private suspend fun FlowCollector<Boolean>.cloudDiyPolicyError(e: Throwable) {
    e.printStackTrace()
    emit(false)
}
