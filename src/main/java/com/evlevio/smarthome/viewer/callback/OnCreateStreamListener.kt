/*
 * Receives the handles of opened streams. Implementers normally write only onCreateStream, because
 * the default onCreateStreamResult already filters out failed opens.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Told the handle of a stream once the stream has been opened.
 */
interface OnCreateStreamListener {
    fun onCreateStream(streamId: Int)

    /**
     * Open result as the GL stream manager reports it; a successful open is passed on to
     * onCreateStream.
     */
    fun onCreateStreamResult(success: Boolean, streamId: Int) {
        // A failed open is dropped without any call; override this method to react to failures.
        if (success) {
            onCreateStream(streamId)
        }
    }
}
