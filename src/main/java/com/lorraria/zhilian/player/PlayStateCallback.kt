/*
 * Translates raw play-state reports into media status events and delivers them on the main
 * dispatcher to an optional callback.
 */
package com.lorraria.zhilian.player

import com.evlevio.smarthome.viewer.callback.HMMediaStatus
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.PlayCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlayStateCallback(private val mediaCallback: IHMMediaCallback?) : PlayCallback {

    override fun onPlayState(streamId: Int, vodType: VODTypeEnum, error: Int) {
        // Each report launches its own coroutine on the main dispatcher, so the status is
        // delivered asynchronously rather than inside this call.
        CoroutineScope(Dispatchers.Main).launch {
            // With no callback, the launched coroutine ends without reporting anything.
            mediaCallback ?: return@launch
            // Branches are checked in order, so CLOSE wins over any error code. A SUCCESS error
            // with TEARDOWN still reports PLAY_ERROR, while SUCCESS with any other type reports
            // nothing.
            when {
                vodType == VODTypeEnum.CLOSE -> {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.PLAY_END)
                }
                error == ErrorEnum.TIME_OUT.intValue() -> {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.CONNECT_FAIL)
                }
                error == ErrorEnum.ERR_FULL.intValue() -> {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.EXCEED_LIMIT)
                }
                error == ErrorEnum.TOKEN_INVALID.intValue() -> {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.TOKEN_INVALID)
                }
                error != ErrorEnum.SUCCESS.intValue() || vodType == VODTypeEnum.TEARDOWN -> {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.PLAY_ERROR)
                }
            }
        }
    }

}
