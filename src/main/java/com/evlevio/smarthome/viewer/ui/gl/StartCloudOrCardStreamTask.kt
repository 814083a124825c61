/*
 * Suspending task that reports the manager's stream id to an optional create-stream listener when
 * invoked.
 */
package com.evlevio.smarthome.viewer.ui.gl

import com.evlevio.smarthome.viewer.callback.OnCreateStreamListener

internal class StartCloudOrCardStreamTask(
    private val onCreateStreamListener: OnCreateStreamListener?,
    private val manager: YPStreamManager,
) {
    suspend operator fun invoke() {
        // mStreamId is read at invoke time, not at construction, and a null listener makes the
        // call a no-op.
        onCreateStreamListener?.onCreateStream(manager.mStreamId)
    }
}
