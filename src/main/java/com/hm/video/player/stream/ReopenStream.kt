/*
 * Reopens a stream by calling openStream with its index and false.
 */
package com.hm.video.player.stream

/**
 * 重新打开流
 */
internal fun MSStreamManager.reopenStream(streamIndex: Int) {
    openStream(streamIndex, false)
}
