/*
 * A no-argument notice with no onError, since it does not extend IBaseCallback.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * Called once the first decoded video frame of a stream has been drawn.
 */
interface FirstVideoFrameShowCallback {
    fun onFirstVideoFrameShow()
}
