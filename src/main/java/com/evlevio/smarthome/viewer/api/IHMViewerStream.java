/*
 * Declares the media layer around int handles. The open methods return a handle for a live, FLV,
 * cloud, card or local stream. The frame readers and the record, pause, resume, seek, scale and
 * close methods then take that handle. Separate calls configure and feed outgoing audio and video
 * pushes, encode PCM to G.711, and convert or resample MP4 files. Only the two downloadRecordEx
 * methods are asynchronous, returning an ITask with a progress callback.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.constant.AVFlagEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

/**
 * Media streams by handle: open, read frames, record, push and close.
 */
public interface IHMViewerStream {
    int openLiveStream(String result, int mediaType, int count);

    /**
     * Each longer openLiveStream overload adds one argument to the shorter one, first streamType
     * and then oneKeyMode.
     */
    int openLiveStream(String result, int mediaType, int streamType, int count);

    int openLiveStream(String result, int mediaType, int streamType, int count, boolean oneKeyMode);

    int openFLVStream(String url);

    int openMulMediaStream(String url, int mediaType, int streamType, int count);

    int openRecordStream(String filePathOnCloud, String uuid);

    int openRecordStream(String filePathOnCloud, int mediaType, String uuid);

    int openCloudStream(String filePathOnCloud, String uuid);

    int openCloudStream(String filePathOnCloud, int mediaType, String uuid);

    int openCloudOrCardStream(String filePathOnCloud, String uuid);

    int openCloudOrCardStream(String filePathOnCloud, int mediaType, String uuid);

    int openLocalRecordStream(String filePathOnLocal);

    LocalFileParam getLocalFileParam(String filePathOnLocal);

    boolean seekLocalFileStream(int localFileStreamHandle, int secs);

    /**
     * Writes into the caller's buffer, so the buffer must be allocated beforehand; maxBufferSize
     * tells the callee how much room it has.
     */
    void getLocalFileFirstFrame(String filePathOnLocal, byte[] firstFrameDataBuffer, int maxBufferSize);

    boolean formatMp4MJpegToH264(String inputFilePath, String outputFilePath);

    /**
     * Close with the same handle an open method returned; the overload below has no mediaType
     * argument.
     */
    void closeStreamWithHandle(int handle, int mediaType);

    void closeStreamWithHandle(int handle);

    StreamDescBean getStreamDesc(int handle, int streamtype);

    StreamDescBean getStreamDesc(int handle, int streamId, int mediaType);

    StreamDescBean getStreamDesc(int handle);

    ITask downloadRecordEx(String filePathOnCloud, String fileName, String dirPath, String uuid, IDownloadProgressCallback downLoadProgressCallback);

    ITask downloadRecordEx(String filePathOnCloud, String fileName, String dirPath, int mediaType, String uuid, IDownloadProgressCallback downLoadProgressCallback);

    /**
     * The callee fills data and outSize; an int[] is how Java lets a method hand an int back
     * besides its return value.
     */
    int getVideoDataWithHandle(int handle, byte[] data, int[] outSize);

    int getVideoDataWithHandle(int mediaType, int handle, byte[] data, int[] outSize);

    /**
     * The Y, U and V planes go into three separate caller arrays.
     */
    int getYUV420DataWithHandle(int handle, byte[] dataY, byte[] dataU, byte[] dataV, int[] srcOutSize, int[] outSize);

    int getYUV420DataWithHandle(int mediaType, int handle, byte[] dataY, byte[] dataU, byte[] dataV, int[] srcOutSize, int[] outSize);

    int getAudioFrameWithHandle(int handle, byte[] data, int[] outSize);

    /**
     * Decoded audio comes out as 16-bit samples in a short[], unlike the bytes of
     * getAudioFrameWithHandle.
     */
    int getAudioDecodedFrame(int handle, short[] out);

    /**
     * Recording of a live handle runs from this call until stopRecordLiveStreamWithHandle.
     */
    int startRecordLiveStreamWithHandle(int handle, String saveFilePath);

    void stopRecordLiveStreamWithHandle(int handle);

    void pauseStreamWithHandle(int handle);

    void pauseStreamWithHandle(int handle, AVFlagEnum flag);

    void resumeStreamWithHandle(int handle);

    void resumeStreamWithHandle(int handle, AVFlagEnum flag);

    void setPushAudioParam(AudioParamBean audioDesc);

    /**
     * This overload configures a push by streamId with a VideoParamBean and returns nothing. The
     * overload further down takes a push handle, width, height and encoding and returns an int.
     */
    void setPushVideoStream(int streamId, VideoParamBean videoDesc);

    /**
     * Pushed audio is 16-bit PCM in a short[]; the second overload adds an append flag.
     */
    int writePushAudioFrame(short[] frame, int len, int streamId);

    int writePushAudioFrame(short[] frame, int len, boolean append, int streamId);

    /**
     * G.711 turns each 16-bit PCM sample into one byte, A-law here and μ-law for encodeG711u. The
     * two-argument forms drop the endian flag and size.
     */
    int encodeG711a(byte[] _pcm, byte[] _alaw, boolean endian, int size);

    int encodeG711a(byte[] _pcm, byte[] _alaw);

    int encodeG711u(byte[] _pcm, byte[] _ulaw, boolean endian, int size);

    int encodeG711u(byte[] _pcm, byte[] _ulaw);

    int setStreamPlayScale(int handle, int mediaType, double scale);

    void setVideoEncType(VideoEncTypeEnum videoEncType);

    int startPushVideoStream(String url);

    int startPushAudioStream(String url);

    int writePushVideoFrame(int streamId, byte[] buffer, int len, int frameType);

    int setPushVideoStream(int pushHandle, int width, int height, VideoEncTypeEnum encType);

    int setVideoStreamCount(int count);

    int resampleMp4File(String filePath, int width, int height);
}

