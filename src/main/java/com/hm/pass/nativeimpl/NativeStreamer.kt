/*
 * JNI declarations for native push streaming. Video parameters and frames are keyed by iStreamId,
 * while audio takes a single format plus frames. G.711 A-law and u-law encoding writes into
 * caller-supplied output arrays.
 */
package com.hm.pass.nativeimpl

import com.evlevio.smarthome.viewer.bean.config.VideoParamBean

object NativeStreamer {



    external fun writePushVideoFrame(
        iStreamId: Int,
        pucFrame: ByteArray,
        uiFrameLen: Int,
        uiFrameType: Int
    ): Int


    external fun setPushVideoParam(
        iStreamId: Int,
        tVideoMediaParamBean: VideoParamBean
    ): Int

    /**
     * 设置音频格式
     */
    external fun setPushAudioParam(
        uiSampleRate: Int,
        iAudioChannel: Int,
        iAudioSampleWidth: Int,
        iCodecType: Int
    ):Int

    /**
     * 推音频帧入口
     */
    external fun writePushAudioFrame(
        pucFrame: ShortArray,
        uiFrameLen: Int,
        volumFlag: Int,
        volume: Int
    ): Int

    /**
     * outData is a caller-allocated ByteArray passed by reference, so encoded bytes written by
     * native code remain in it after the call.
     */
    external fun encodeG711a(inData: ByteArray, outData: ByteArray, volumeFlag: Int, volume: Int): Int

    external fun encodeG711u(inData: ByteArray, outData: ByteArray, volumeFlag: Int, volume: Int): Int

    /**
     * 设置推流的stream个数
     */
    external fun setStreamCnt(iStreamCnt: Int):Int
}
