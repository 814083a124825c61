/*
 * post only enqueues, and dealMessage polls until the queue is empty, so tasks posted during a
 * drain run in the same pass.
 */
package com.evlevio.smarthome.viewer.business.impl

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Work handed to the render thread: posted from any thread, run in order by dealMessage on the
 * render thread before the next frame.
 */
class QueueHandler {
    private val queue = ConcurrentLinkedQueue<Runnable>()

    fun post(task: Runnable) {
        queue.offer(task)
    }

    fun dealMessage() {
        while (true) {
            val task = queue.poll() ?: break
            // A task that throws ends the drain and leaves later tasks for the next call.
            task.run()
        }
    }
}
