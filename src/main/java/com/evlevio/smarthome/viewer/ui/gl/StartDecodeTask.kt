/*
 * Handles one timestamp for the manager. It either stops the stream once the timestamp passes the
 * manager's end time, or forwards the timestamp to the timestamp callback.
 */
package com.evlevio.smarthome.viewer.ui.gl

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum

internal class StartDecodeTask(private val manager: YPStreamManager, private val timeStamp: Int) {

    suspend operator fun invoke() {
        // With streamType 0, timestamps are neither checked nor reported.
        if (manager.streamType == 0) {
            return
        }

        if (timeStamp == -1) {
            return
        }

        // Dividing by 1000 brings it to the scale of endTimeStamp. For example, 125999 becomes
        // 125, which ends playback when endTimeStamp is 124 but not when it is 125.
        val localTimeStamp = timeStamp / 1000
        // A negative endTimeStamp or a null playCB skips the end check and falls through to
        // reporting.
        if (manager.endTimeStamp in 0..<localTimeStamp && manager.playCB != null) {
            //播放完毕
            manager.playCB?.onPlayState(
                manager.mStreamId,
                VODTypeEnum.CLOSE,
                ErrorEnum.ERR.intValue()
            )

            ZJLog.i(manager.TAG, "endTimeStamp check stopStream mStreamId = ${manager.mStreamId}")
            manager.stopStream()
        } else {
            if (manager.startSpeed && manager.streamType == 1 && !manager.useSoftRender) {
                // In this mode a timestamp is reported only if the stored lastTimeStamp is
                // positive, so the first one is only recorded.
                if (manager.lastTimeStamp > 0 && timeStamp > 0) {
                    manager.timeStampChangedCallback?.onTimeStampChanged(manager.getUnsignedInt(timeStamp))
                }

                manager.lastTimeStamp = timeStamp
            } else {
                manager.timeStampChangedCallback?.onTimeStampChanged(manager.getUnsignedInt(timeStamp))
            }
        }
    }
}
