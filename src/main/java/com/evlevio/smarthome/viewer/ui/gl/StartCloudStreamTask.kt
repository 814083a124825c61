/*
 * Suspending task that passes the manager's current stream id to the create-stream listener, if
 * one was given.
 */
package com.evlevio.smarthome.viewer.ui.gl

import com.evlevio.smarthome.viewer.callback.OnCreateStreamListener

internal class StartCloudStreamTask(
    private val onCreateStreamListener: OnCreateStreamListener?,
    private val manager: YPStreamManager
) {

    suspend operator fun invoke() {
        // The id is taken when invoked, so it reflects the manager's state at that moment.
        onCreateStreamListener?.onCreateStream(manager.mStreamId)
    }
}
