/*
 * Suspending task that notifies an optional create-stream listener of the manager's stream id,
 * read when invoked.
 */
package com.evlevio.smarthome.viewer.ui.gl

import com.evlevio.smarthome.viewer.callback.OnCreateStreamListener

internal class StartRecordStreamTask(
    private val onCreateStreamListener: OnCreateStreamListener?,
    private val manager: YPStreamManager,
) {

    suspend operator fun invoke() {
        // A null listener turns this call into a no-op.
        onCreateStreamListener?.onCreateStream(manager.mStreamId)
    }
}
