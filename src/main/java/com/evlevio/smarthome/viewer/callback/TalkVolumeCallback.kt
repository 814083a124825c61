/*
 * Single-method listener told of each progress change during talk.
 */
package com.evlevio.smarthome.viewer.callback

interface TalkVolumeCallback {

    /**
     * talk时进度改变
     *
     * @param progress
     */
    fun onProgressChange(progress: Int)
}
