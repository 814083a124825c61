/*
 * Converts the player's play-state reports into HMMediaStatus events for an optional
 * IHMMediaCallback and delivers them on the main thread. A stream close is reported as the end of
 * play before any error code is checked.
 */
package com.evlevio.smarthome.viewer.ui.gl

import android.util.Log

import com.evlevio.smarthome.viewer.callback.HMMediaStatus
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.PlayCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GLPlayerViewInitStream3(private val mediaCallback: IHMMediaCallback?) : PlayCallback {

    override fun onPlayState(streamId: Int, vodType: VODTypeEnum, error: Int) {
        // Each report launches its own coroutine on Dispatchers.Main, so the callback runs on the
        // UI thread after onPlayState returns.
        CoroutineScope(Dispatchers.Main).launch {
            if (mediaCallback == null) {
                return@launch
            }

            Log.i("xxxxxx", "mediaCallBack streamId = $streamId vodType = $vodType error = $error")
            // Branches are tried from the top down, so CLOSE with TIME_OUT still gives PLAY_END,
            // and SUCCESS with TEARDOWN falls through to PLAY_ERROR.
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
                // A successful report other than TEARDOWN counts as normal playback and sends
                // nothing.
                error == ErrorEnum.SUCCESS.intValue() && vodType != VODTypeEnum.TEARDOWN -> {}
                else -> {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.PLAY_ERROR)
                }
            }
        }
    }
}
