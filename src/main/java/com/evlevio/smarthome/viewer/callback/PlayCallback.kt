/*
 * Reports the play state of a stream with its VOD type and an error code.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.constant.VODTypeEnum

/**
 * 媒体流播放回调
 *
 */
interface PlayCallback {

    fun onPlayState(streamId: Int, vodType: VODTypeEnum, error: Int)

}
