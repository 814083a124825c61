/*
 * Suspending task that gives the create-stream listener, if present, the manager's stream id read
 * at invoke time.
 */
package com.evlevio.smarthome.viewer.ui.gl

import com.evlevio.smarthome.viewer.callback.OnCreateStreamListener

internal class StartRealTimeStreamTask(
    private val onCreateStreamListener: OnCreateStreamListener?,
    private val manager: YPStreamManager,
) {
    suspend operator fun invoke() {
        // With no listener, nothing happens and no error is raised.
        onCreateStreamListener?.onCreateStream(manager.mStreamId)
    }

}
