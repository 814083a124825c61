package com.hm.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 启动一个重复定时任务。
 *
 * @param repeatMillis 每次执行 [action] 之后的间隔（毫秒）
 * @param action 要重复执行的任务
 * @return 代表该定时协程的 [Deferred]，可通过 `cancel()` 终止
 */
fun CoroutineScope.startTimer(
    repeatMillis: Long,
    action: () -> Unit
): Deferred<Unit> = startTimer(0, repeatMillis, action)

/**
 * 启动一个组合先延迟、后循环的定时任务。
 *
 * @param delayMillis 协程首次启动后到首次执行 [action] 的延迟（毫秒）
 * @param repeatMillis 首次执行之后每次重复之间的间隔（毫秒）。
 *   若小于等于 0，仅在 [delayMillis] 后执行一次
 * @param action 要执行的任务
 * @return 代表该定时协程的 [Deferred]，可通过 `cancel()` 终止
 */
fun CoroutineScope.startTimer(
    delayMillis: Long,
    repeatMillis: Long,
    action: () -> Unit
): Deferred<Unit> = async {
    delay(delayMillis)
    if (!isActive) return@async
    // A zero or negative repeatMillis runs action once, then the Deferred completes.
    if (repeatMillis <= 0) {
        action()
        return@async
    }
    // Runs action, then waits, so calls land at delayMillis, delayMillis + repeatMillis, and so
    // on; it ends only on cancellation.
    while (true) {
        if (!isActive) return@async
        action()
        delay(repeatMillis)
    }
}

/**
 * 延迟 [millis] 毫秒后，在主线程上执行一个任务。
 *
 * @param millis 在调度 [action] 之前等待的延迟时长（毫秒）
 * @param action 在主线程上要执行的任务
 * @return 代表调度协程的 [Job]，可通过 `cancel()` 取消
 */
fun CoroutineScope.delay(millis: Long = 1000L, action: () -> Unit): Job = launch {
    if (!isActive) return@launch
    delay(millis)
    // Only action runs on Main; cancelling the returned Job also cancels this child.
    launch(Dispatchers.Main) {
        action()
    }
}
