/*
 * Handles each decode result for MSStreamManager: it forwards angle changes, stops the stream when
 * too many results arrive without video data, and, unless streamType is 0, checks the end time and
 * reports the timestamp.
 */
package com.hm.video.player.stream

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum
import com.hm.HmSdk
import com.hm.video.player.decode.DecodeResult

/**
 * 处理解码结果
 * @param decodeResult [DecodeResult]
 */
internal fun MSStreamManager.handleDecodeResult(decodeResult: DecodeResult) {
    // For result code -100, it reads this camera's stream description again and passes its angle
    // to the angle callback.
    if (decodeResult.resultCode == -100) {
        val streamDesc = HmSdk.getSdkInstance().streamInstance.getStreamDesc(mStreamId, decodeResult.camId)
        angleChangedCallback?.onAngleChanged(streamDesc.angle)
    }

    val timeStamp = decodeResult.timeStamp
    val noVideoDataCount = decodeResult.noVideoDataCount
    // 无视频数据计数超过上限时停止播放
    if (!useSaas && noVideoDataCount > MAX_NO_VIDEO_COUNT && !pauseRecordStreamTag && isFirstShow) {
        playCB?.onPlayState(mStreamId, VODTypeEnum.UNKNOWN, ErrorEnum.VIDEO_NO_DATA.intValue())
        ZJLog.i(
            TAG,
            "noVideoDataCount > $MAX_NO_VIDEO_COUNT stopStream mStreamId = $mStreamId"
        )
        stopStream()
    }

    if (streamType == 0) {
        return
    }

    if (timeStamp != -1) {
        val seconds = timeStamp / 1000

        // Stops only when endTimeStamp is at least 0 and below seconds: with timeStamp 5000,
        // seconds is 5, so an endTimeStamp of 4 stops the stream, while 5 or -1 does not.
        if (endTimeStamp in 0 until seconds && playCB != null) {
            playCB?.onPlayState(mStreamId, VODTypeEnum.CLOSE, ErrorEnum.ERR.intValue())
            ZJLog.i(
                TAG,
                "endTimeStamp check stopStream mStreamId = $mStreamId"
            )
            stopStream()
            return
        }
        timeStampChangedCallback?.onTimeStampChanged(getUnsignedInt(timeStamp))
    }
}
