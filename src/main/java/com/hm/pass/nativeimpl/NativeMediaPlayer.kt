/*
 * JNI declarations for native media calls: opening live, cloud, record, FLV and local-file
 * streams, controlling and recording them, fetching and decoding frames, and downloading records.
 * Every member except the four constants is external. The stream calls share an Int named hPlayID.
 * The decoder calls pass Long values of the type that initAudioDecoder and initVideoDecoder
 * return.
 */
package com.hm.pass.nativeimpl

import com.evlevio.smarthome.viewer.bean.HumanRegion
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean

object NativeMediaPlayer {

    /**
     * Declared const val, so this false value is inlined into each Kotlin call site at compile
     * time. Changing it means recompiling the callers, and the compiler can drop any branch it
     * guards.
     */
    const val VIDEO_265_RECORD_FLAG = false

    const val VIDEO_264_RECORD_FLAG = false

    const val VIDEO_AUDIO_RECORD_FLAG = false

    /**
     * Also a compile-time constant that is inlined at each use. No member of this object reads it.
     */
    const val AudioVol = 70

    external fun init(): Int

    /**
     * 销毁
     */
    external fun destroy(): Int

    /**
     * 创建流
     */
    external fun openLiveStreamEx(
        pucPeerId: String,
        iAudioFlag: Int,
        iCameraId: Int,
        iStreamId: Int,
        iAutoFlag: Int
    ): Int

    external fun openMulMediaStream(
        pucPeerId: String,
        iAudioFlag: Int,
        iCameraId: Int,
        iStreamId: Int
    ): Int

    external fun openCloudStream(pucPeerId: String, iCameraId: Int, pucStartTime: String): Int

    external fun openRecordStream(pucPeerId: String, iCameraId: Int, pucStartTime: String): Int

    external fun openRecordStreamEx(pucPeerId: String, iCameraId: Int, pucStartTime: String): Int

    external fun createFLVStream(flvStreamUrl: String): Int

    external fun openLocalFileStream(pucFileName: String): Int

    /**
     * Takes the same hPlayID Int as the seek, scale, pause, resume, region and MP4 recording
     * calls, so all of them refer to a stream by this one number.
     */
    external fun closeStream(hPlayID: Int): Int

    external fun startPushStream(pucPeerId: String, iCamId: Int, iStreamId: Int): Int

    external fun seekLocalFileStream(hPlayID: Int, uiSeekStamp: Int): Int

    external fun setStreamPlayScale(hPlayID: Int, iScale: Int, dPlaySpeed: Double): Int

    external fun pauseStream(hPlayID: Int, uiAvFlag: Int): Int

    external fun resumeStream(hPlayID: Int, uiAvFlag: Int): Int

    external fun setStreamReginModelOpenFlag(hPlayID: Int, uiOpenFlag: Int): Int

    external fun getStreamRegionInfByTimeStamp(
        hPlayID: Int,
        uiTimeStamp: Int,
        humanRegion: HumanRegion
    ): Int

    external fun getStreamDesc(camId: Int, streamId: Int, mediaDesc: StreamDescBean): Int

    /**
     * The ByteArray and IntArray are allocated by the caller and passed by reference, so anything
     * native code writes into them is visible to the caller after the call returns.
     */
    external fun getVideoFrame(camid: Int, streamId: Int, y: ByteArray, frameInfo: IntArray): Int

    external fun getAudioFrame(
        mediaStreamId: Int,
        audioData: ByteArray,
        frameInfo: IntArray
    ): Int

    /**
     * Pairs a camera and stream with a decoder handle of the Long type that initVideoDecoder
     * returns. The y, u, v and two IntArray arguments are caller-owned buffers that native code
     * can write into.
     */
    external fun getVideoDecodedFrame(
        camId: Int,
        mediaStreamId: Int,
        handle264Ptr: Long,
        y: ByteArray,
        u: ByteArray,
        v: ByteArray,
        lastW: Int,
        mlastWH: IntArray,
        decodedData: IntArray
    ): Int

    external fun getAudioDecodedFrameEx(
        mediaStreamId: Int,
        decoderHandle: Long,
        audioData: ShortArray
    ): Int


    external fun getLocalFileParam(pucFileName: String): LocalFileParam

    external fun getLocalFileFirstFrame(
        pucFileName: String,
        y: ByteArray,
        size: Int
    ): Int

    external fun startRecordMP4(hPlayID: Int, recordFullPathFileName: String): Int

    external fun stopRecordMP4(hPlayID: Int): Int

    external fun initAudioDecoder(
        audioType: Int,
        sampleRate: Int,
        channels: Int,
        bytes: Int
    ): Long

    external fun initVideoDecoder(videoCodeType: Int): Long

    external fun destroyAudioDecoder(audioDecoder: Long): Int

    external fun destroyVideoDecoder(videoDecoder: Long): Int

    external fun downloadRecordEx(
        pucPeerId: String,
        iCamId: Int,
        pucStartTime: String,
        pucEndTime: String,
        pucDownloadPath: String
    ): Int

    external fun downloadCloudRecord(
        pucPeerId: String,
        iCamId: Int,
        pucStartTime: String,
        pucEndTime: String,
        pucDownloadPath: String
    ): Int


    external fun downloadLocalRecord(
        pucPeerId: String,
        iCamId: Int,
        pucStartTime: String,
        pucEndTime: String,
        pucDownloadPath: String
    ): Int

    external fun cancelDownloadRecord(downloadId: Int): Int
}
