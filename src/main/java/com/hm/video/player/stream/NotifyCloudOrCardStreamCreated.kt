/*
 * Passes mStreamId to the listener's onCreateStream; a null listener does nothing.
 */
package com.hm.video.player.stream

import com.evlevio.smarthome.viewer.callback.OnCreateStreamListener

/**
 * 通知流创建成功[OnCreateStreamListener]
 */
internal fun MSStreamManager.notifyCloudOrCardStreamCreated(listener: OnCreateStreamListener?) {
    listener?.onCreateStream(mStreamId)
}
