/*
 * Process-wide singleton, created lazily under a lock on the first getInstance.
 */
package com.evlevio.smarthome.viewer.util

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Shared pool for the SDK's long-running workers (the audio send and receive loops). Every
 * task gets a thread at once; idle threads end after a minute.
 */
class ThreadTools private constructor() {
    /**
     * Core size 0 with a SynchronousQueue means tasks are never queued: each submit goes to an
     * idle thread or starts a new one, with no upper bound.
     */
    val executorPool: ThreadPoolExecutor = ThreadPoolExecutor(
        0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue()
    )

    companion object {
        private val sInstance: ThreadTools by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ThreadTools() }

        fun getInstance(): ThreadTools {
            return sInstance
        }
    }
}
