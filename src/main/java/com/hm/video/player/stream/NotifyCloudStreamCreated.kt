/*
 * Reports mStreamId through onCreateStream; nothing happens when the listener is null.
 */
package com.hm.video.player.stream

import com.evlevio.smarthome.viewer.callback.OnCreateStreamListener

/**
 * 通知流创建成功[OnCreateStreamListener]
 */
internal fun MSStreamManager.notifyCloudStreamCreated(listener: OnCreateStreamListener?) {
    listener?.onCreateStream(mStreamId)
}
