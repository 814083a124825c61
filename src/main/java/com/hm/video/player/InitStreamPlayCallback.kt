/*
 * Translates play-state reports into media statuses for an optional callback, always delivered on
 * the main thread. Each report launches a main-dispatcher coroutine that does nothing when no
 * callback was given. Otherwise it maps the VOD type and error code to at most one status, sent
 * for the same stream id.
 */
package com.hm.video.player

import com.evlevio.smarthome.viewer.callback.HMMediaStatus
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.PlayCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InitStreamPlayCallback(
    private val mediaCallback: IHMMediaCallback?,
) : PlayCallback {
    /**
     * [vodType] 状态
     * [error] 错误码
     */
    override fun onPlayState(streamId: Int, vodType: VODTypeEnum, error: Int) {
        // Because the work is dispatched to the main thread, the status arrives asynchronously,
        // after onPlayState has returned.
        CoroutineScope(Dispatchers.Main).launch {
            mediaCallback ?: return@launch
            // Branches are checked in order, so CLOSE wins over any error code; for example, CLOSE
            // with a timeout error reports PLAY_END, not CONNECT_FAIL.
            when {
                (vodType == VODTypeEnum.CLOSE) -> {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.PLAY_END)
                }

                (error == ErrorEnum.TIME_OUT.intValue()) -> {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.CONNECT_FAIL)
                }
                //视频点播 服务超限监控
                (error == ErrorEnum.ERR_FULL.intValue()) -> {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.EXCEED_LIMIT)
                }
                (error == ErrorEnum.TOKEN_INVALID.intValue()) -> {
                    //tokenInvalid
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.TOKEN_INVALID)
                }
                (error != ErrorEnum.SUCCESS.intValue()) || (vodType == VODTypeEnum.TEARDOWN) -> {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.PLAY_ERROR)
                }
            }
        }
    }

}
