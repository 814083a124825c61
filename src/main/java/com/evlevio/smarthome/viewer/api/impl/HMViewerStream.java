/*
 * Exposes one shared object that forwards open, read, seek, record, pause, push and encode calls
 * to the native player, streamer and media singletons, mostly passing their integer results
 * straight back. The state it keeps is for decoding. getStreamDesc creates a video decoder (unless
 * the JPEG type was set) and an audio decoder and stores the pair under a "handle_type" key.
 * getYUV420DataWithHandle and getAudioDecodedFrame look that pair up to decode frames, and
 * closeStreamWithHandle destroys and removes it. Each decoded frame's source width is kept per
 * handle and passed back on the next decode of that handle, so one stream goes open,
 * getStreamDesc, frame reads, then close with the same type.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.IHMViewerStream;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.constant.AVFlagEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;
import com.hm.pass.nativeimpl.NativeMedia;
import com.hm.pass.nativeimpl.NativeMediaPlayer;
import com.hm.pass.nativeimpl.NativeStreamer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps the native player and streamer. Decoders are kept per stream, keyed by the pair of handle
 * and mediaType (or streamId), and widths are kept per handle.
 */
public class HMViewerStream implements IHMViewerStream {
    private static final String TAG = "ZJViewerStreamImpl";
    /**
     * Key is the handle and mediaType/streamId joined by "_", for example handle 5 with type 0 gives
     * key "5_0". Values are freed only in closeStreamWithHandle.
     */
    private Map<String,DecoderInfo> decoderMap;
    //<handle,width> videoHandle与width关系映射
    private Map<Integer, Integer> videoWidthMap;
    /**
     * Set through setVideoEncType. While it is JPEG, getStreamDesc skips the video decoder, so the
     * stored video decoder keeps the long default of 0.
     */
    private VideoEncTypeEnum videoEncType;

    /**
     * Private so the only instance is the one built by SingleFactory. Both maps are concurrent, so
     * single get, put and remove calls need no outside lock.
     */
    private HMViewerStream(){
        decoderMap = new ConcurrentHashMap<>();
        videoWidthMap = new ConcurrentHashMap<>();
    }

    /**
     * The holder class is loaded on first access, so the instance is created once and lazily. The
     * synchronized modifier takes the same HMViewerStream.class lock that the decoder-map blocks
     * below use.
     */
    static synchronized HMViewerStream getInstance(){
        return SingleFactory.instance;
    }

    @Override
    public int openLiveStream(String result, int mediaType, int count) {
        // Defaults streamType to 0.
        return openLiveStream(result, mediaType, 0, count);
    }

    @Override
    public int openLiveStream(String result, int mediaType, int streamType, int count) {
        return openLiveStream(result, mediaType, streamType, count, false);
    }

    @Override
    public int openLiveStream(String result, int mediaType, int streamType, int count, boolean oneKeyMode) {
        // The boolean reaches native code as 1 or 0.
        return NativeMediaPlayer.INSTANCE.openLiveStreamEx(result, mediaType, streamType, count, (oneKeyMode?1:0));
    }

    @Override
    public int openFLVStream(String url) {
        return NativeMediaPlayer.INSTANCE.createFLVStream(url);
    }

    @Override
    public int openMulMediaStream(String url, int mediaType, int streamType, int count) {
        return NativeMediaPlayer.INSTANCE.openMulMediaStream(url, mediaType, streamType, count);
    }

    @Override
    public int openRecordStream(String filePathOnCloud, String uuid) {
        // Passes mediaType 0, the same default the two-argument cloud and card variants below use.
        return NativeMediaPlayer.INSTANCE.openRecordStream(filePathOnCloud,0,uuid);
    }

    @Override
    public int openRecordStream(String filePathOnCloud, int mediaType, String uuid) {
        return NativeMediaPlayer.INSTANCE.openRecordStream(filePathOnCloud, mediaType, uuid);
    }

    @Override
    public int openCloudStream(String filePathOnCloud, String uuid) {
        return NativeMediaPlayer.INSTANCE.openCloudStream(filePathOnCloud,0,uuid);
    }

    @Override
    public int openCloudStream(String filePathOnCloud, int mediaType, String uuid) {
        return NativeMediaPlayer.INSTANCE.openCloudStream(filePathOnCloud, mediaType, uuid);
    }

    @Override
    public int openCloudOrCardStream(String filePathOnCloud, String uuid) {
        return NativeMediaPlayer.INSTANCE.openRecordStreamEx(filePathOnCloud,0,uuid);
    }

    @Override
    public int openCloudOrCardStream(String filePathOnCloud, int mediaType, String uuid) {
        return NativeMediaPlayer.INSTANCE.openRecordStreamEx(filePathOnCloud, mediaType, uuid);
    }

    @Override
    public int openLocalRecordStream(String filePathOnLocal) {
        return NativeMediaPlayer.INSTANCE.openLocalFileStream(filePathOnLocal);
    }

    @Override
    public LocalFileParam getLocalFileParam(String filePathOnLocal) {
        return NativeMediaPlayer.INSTANCE.getLocalFileParam(filePathOnLocal);
    }

    @Override
    public boolean seekLocalFileStream(int localFileStreamHandle, int secs) {
        // Native status 0 becomes true, and any other return becomes false.
        return NativeMediaPlayer.INSTANCE.seekLocalFileStream(localFileStreamHandle, secs) == 0;
    }

    @Override
    public void getLocalFileFirstFrame(String filePathOnLocal, byte[] firstFrameDataBuffer, int maxBufferSize) {
        // Fails fast with a message on a null buffer. maxBufferSize is passed on without being
        // compared with the array length.
        if (null == firstFrameDataBuffer){
            throw new NullPointerException("getLocalFileFirstFrame frame can not be null");
        }
        NativeMediaPlayer.INSTANCE.getLocalFileFirstFrame(filePathOnLocal,firstFrameDataBuffer,maxBufferSize);
    }

    @Override
    public boolean formatMp4MJpegToH264(String inputFilePath, String outputFilePath) {
        // Native status 0 maps to true.
        return NativeMedia.INSTANCE.formatMp4MJpegToH264(inputFilePath,outputFilePath) == 0;
    }

    @Override
    public void closeStreamWithHandle(int handle, int mediaType) {
        // Only type 0 closes the native stream. For other types the width entry and decoders are
        // still released, but the stream itself is not closed here.
        if (0 == mediaType){
            NativeMediaPlayer.INSTANCE.closeStream(handle);
        }
        // The width entry is keyed by handle alone, so it is dropped whatever the type.
        videoWidthMap.remove(handle);
        // Lookup, destroy and removal run under the class lock, and getYUV420DataWithHandle holds
        // the same lock, so a decode never overlaps the destruction of its decoder.
        synchronized (HMViewerStream.class) {
            // Same key that getStreamDesc stored under.
            DecoderInfo decoderInfo = decoderMap.get(handle + "_" + mediaType);
            // No entry means getStreamDesc was never called with this type or the handle is
            // already closed, so a second close leaves the decoders alone.
            if (null == decoderInfo){
                return;
            }
            // In JPEG mode the stored video decoder is 0, and that 0 is what is passed here.
            NativeMediaPlayer.INSTANCE.destroyVideoDecoder(decoderInfo.getVideoDecoder());
            NativeMediaPlayer.INSTANCE.destroyAudioDecoder(decoderInfo.getAudioDecoder());
            // Removed only after both decoders are destroyed, so a later getStreamDesc on the same
            // key builds a fresh pair.
            decoderMap.remove(handle + "_" + mediaType);
        }
    }

    @Override
    public void closeStreamWithHandle(int handle) {
        closeStreamWithHandle(handle, 0);
    }

    @Override
    public StreamDescBean getStreamDesc(int handle, int streamtype) {
        StreamDescBean streamDesc = new StreamDescBean();
        // The native call fills the new bean in place. Its argument order is type first, then
        // handle.
        NativeMediaPlayer.INSTANCE.getStreamDesc(streamtype, handle, streamDesc);
        ZJLog.d(TAG,"getStreamDesc streamId = "+ handle + " camId = " + streamtype);
        DecoderInfo decoderInfo = new DecoderInfo();

        if (videoEncType != VideoEncTypeEnum.JPEG){
            long videoDecoder = NativeMediaPlayer.INSTANCE.initVideoDecoder(streamDesc.getVideoParam().getEncodeType().intValue());
            decoderInfo.setVideoDecoder(videoDecoder);
        }
        // Depth is reduced to 8 or 16 bits: 8 or 12 gives 8, while 16, 24 or 32 gives 16.
        int depth = streamDesc.getAudioParam().getDepth();
        long audioDecoder = NativeMediaPlayer.INSTANCE.initAudioDecoder(streamDesc.getAudioParam().getEncType().intValue(),
                streamDesc.getAudioParam().getSampleRate(),
                streamDesc.getAudioParam().getChannel(),depth < 16? 8: 16);
        decoderInfo.setAudioDecoder(audioDecoder);
        // Stored under handle and streamtype, for example handle 3 with streamtype 1 gives key "3_1".
        decoderMap.put(handle + "_" + streamtype, decoderInfo);

        // When native code reports no size at all, a 640 by 360 default is filled in. A stream
        // with only one dimension at 0 is returned as is.
        if (streamDesc.getVideoParam().getVideoHeight() == 0 && streamDesc.getVideoParam().getVideoWidth() == 0){
            streamDesc.getVideoParam().setVideoHeight(360);
            streamDesc.getVideoParam().setVideoWidth(640);
        }
        return streamDesc;
    }

    /**
     * Same decoder setup as the two-argument form, but the key is handle and streamId. mediaType is
     * not used here.
     */
    @Override
    public StreamDescBean getStreamDesc(int handle, int streamId, int mediaType) {
        StreamDescBean pDesc = new StreamDescBean();
        NativeMediaPlayer.INSTANCE.getStreamDesc(streamId, handle, pDesc);
        ZJLog.d(TAG,"getStreamDesc streamId = "+ handle + " camId = " + streamId);
        DecoderInfo decoderInfo = new DecoderInfo();

        if (videoEncType != VideoEncTypeEnum.JPEG){
            long videoDecoder = NativeMediaPlayer.INSTANCE.initVideoDecoder(pDesc.getVideoParam().getEncodeType().intValue());
            decoderInfo.setVideoDecoder(videoDecoder);
        }
        // Same 8-or-16 depth rule as the two-argument form.
        int depth = pDesc.getAudioParam().getDepth();
        long audioDecoder =  NativeMediaPlayer.INSTANCE.initAudioDecoder(pDesc.getAudioParam().getEncType().intValue(),
                pDesc.getAudioParam().getSampleRate(),
                pDesc.getAudioParam().getChannel(),depth < 16? 8: 16);
        decoderInfo.setAudioDecoder(audioDecoder);
        // getYUV420DataWithHandle and closeStreamWithHandle look this up as handle and mediaType, so
        // they must pass the same type.
        decoderMap.put(handle + "_" + streamId, decoderInfo);

        // Same 640 by 360 fallback when both dimensions are 0.
        if (pDesc.getVideoParam().getVideoHeight() == 0 && pDesc.getVideoParam().getVideoWidth() == 0){
            pDesc.getVideoParam().setVideoHeight(360);
            pDesc.getVideoParam().setVideoWidth(640);
        }
        return pDesc;
    }

    @Override
    public StreamDescBean getStreamDesc(int handle) {
        // Uses type 0, which is the key suffix that the one-argument closeStreamWithHandle and
        // getAudioDecodedFrame look up.
        return getStreamDesc(handle,0);
    }

    @Override
    public ITask downloadRecordEx(String filePathOnCloud, String fileName, String dirPath, String uuid , IDownloadProgressCallback downLoadProgressCallback) {
        return downloadRecordEx(filePathOnCloud, fileName, dirPath, 0 , uuid , downLoadProgressCallback);
    }

    @Override
    public ITask downloadRecordEx(String filePathOnCloud, String fileName, String dirPath, int mediaType, String uuid , IDownloadProgressCallback downLoadProgressCallback) {
        // The native call returns an id, and the task wraps that id together with the progress
        // callback.
        int requestId = NativeMediaPlayer.INSTANCE.downloadRecordEx(filePathOnCloud, mediaType, fileName, dirPath, uuid);
        BaseTask baseTask = new BaseTask(requestId,BaseTask.TASK_TYPE_DOWNLOAD_VIDEO,downLoadProgressCallback);
        // The task is registered with NativeInternal under the request id before it is returned,
        // and the shared downloading flag there is then set to true.
        NativeInternal.getInstance().addCallback(requestId,baseTask);
        NativeInternal.downloading = true;
        return baseTask;
    }

    @Override
    public int getVideoDataWithHandle(int handle, byte[] data, int[] outSize) {
        return getVideoDataWithHandle(0,handle,data,outSize);
    }

    @Override
    public int getVideoDataWithHandle(int mediaType, int handle, byte[] data, int[] outSize) {
        // Returns the raw encoded frame. No decoder from the map is used, so this path does not
        // depend on getStreamDesc.
        return NativeMediaPlayer.INSTANCE.getVideoFrame(mediaType,handle,data,outSize);
    }

    @Override
    public int getYUV420DataWithHandle(int handle, byte[] dataY, byte[] dataU, byte[] dataV, int[] srcOutSize, int[] outSize) {
        return getYUV420DataWithHandle(0,handle,dataY,dataU,dataV,srcOutSize,outSize);
    }

    /**
     * Returns -1 when getStreamDesc has not registered decoders under handle and mediaType.
     */
    @Override
    public int getYUV420DataWithHandle(int mediaType, int handle, byte[] dataY, byte[] dataU, byte[] dataV, int[] srcOutSize, int[] outSize) {
        // Held for the whole decode so closeStreamWithHandle cannot destroy the decoder mid-call.
        synchronized (HMViewerStream.class) {
            DecoderInfo decoderInfo = decoderMap.get(handle + "_" + mediaType);
            if (null != decoderInfo) {
                long videoDecoder = decoderInfo.getVideoDecoder();
                // preWidth is 0 for the first frame of a handle. After that it is the previous
                // source width, for example 1280 after a 1280-wide frame.
                int preWidth = 0;
                Integer value = videoWidthMap.get(handle);
                if (null != value) {
                    preWidth = value;
                }
                int ret = NativeMediaPlayer.INSTANCE.getVideoDecodedFrame(mediaType, handle, videoDecoder, dataY, dataU, dataV, preWidth, srcOutSize, outSize);
                // srcOutSize[0] is read after the call as the source width, so the array needs at
                // least one element. The value is stored whatever ret is.
                videoWidthMap.put(handle, srcOutSize[0]);
                return ret;
            }
        }
        return -1;
    }

    @Override
    public int getAudioFrameWithHandle(int handle, byte[] data, int[] outSize) {
        return NativeMediaPlayer.INSTANCE.getAudioFrame(handle, data,outSize);
    }

    @Override
    public int getAudioDecodedFrame(int handle, short[] out) {
        // Looked up with type 0, so this finds only decoders registered with type or stream 0.
        DecoderInfo decoderInfo = decoderMap.get(handle + "_0");
        if(null == decoderInfo) return -1;
        return NativeMediaPlayer.INSTANCE.getAudioDecodedFrameEx(handle, decoderInfo.getAudioDecoder(), out);
    }

    @Override
    public int startRecordLiveStreamWithHandle(int handle, String saveFilePath) {
        return NativeMediaPlayer.INSTANCE.startRecordMP4(handle,saveFilePath);
    }

    @Override
    public void stopRecordLiveStreamWithHandle(int handle) {
        NativeMediaPlayer.INSTANCE.stopRecordMP4(handle);
    }

    @Override
    public void pauseStreamWithHandle(int handle) {
        // VIDEO_AUDIO covers both tracks, and the flag reaches native code as its integer type.
        pauseStreamWithHandle(handle, AVFlagEnum.VIDEO_AUDIO);
    }

    @Override
    public void pauseStreamWithHandle(int handle, AVFlagEnum flag) {
        NativeMediaPlayer.INSTANCE.pauseStream(handle,flag.getType());
    }

    @Override
    public void resumeStreamWithHandle(int handle) {
        // Resume also defaults to both tracks.
        resumeStreamWithHandle(handle, AVFlagEnum.VIDEO_AUDIO);
    }

    @Override
    public void resumeStreamWithHandle(int handle, AVFlagEnum flag) {
        NativeMediaPlayer.INSTANCE.resumeStream(handle,flag.getType());
    }

    @Override
    public void setPushAudioParam(AudioParamBean audioDesc) {
        // A null description returns without calling native code, so earlier push audio settings
        // stay as they were.
        if (null == audioDesc){
            return;
        }
        NativeStreamer.INSTANCE.setPushAudioParam(audioDesc.getSampleRate(),
                audioDesc.getChannel(),
                audioDesc.getDepth(),
                audioDesc.getEncType().intValue());
    }

    @Override
    public void setPushVideoStream(int streamId, VideoParamBean videoDesc) {
        // The caller's bean is handed to native code directly, unlike the four-argument form
        // below, which builds its own.
        NativeStreamer.INSTANCE.setPushVideoParam(streamId,videoDesc);
    }

    @Override
    public int writePushAudioFrame(short[] frame, int len, int streamId) {
        // The four-argument form repeats these checks, so a null or empty frame gives -1 before
        // any native call either way. This form always appends.
        if (null == frame || len <= 0) return  -1;
        return writePushAudioFrame(frame,len,true,streamId);
    }

    @Override
    public int writePushAudioFrame(short[] frame, int len, boolean append, int streamId) {
        if (null == frame || len <= 0) return  -1;
        // append reaches native code as 1 or 0.
        return NativeStreamer.INSTANCE.writePushAudioFrame(frame,len,(append?1:0),streamId);
    }

    @Override
    public int encodeG711a(byte[] _pcm, byte[] _alaw, boolean endian, int size) {
        return NativeStreamer.INSTANCE.encodeG711a(_pcm,_alaw,(endian? 1: 0),size);
    }

    @Override
    public int encodeG711a(byte[] _pcm, byte[] _alaw) {
        // Defaults to endian false, passed as 0, and a size of 100.
        return encodeG711a(_pcm,_alaw,false,100);
    }

    @Override
    public int encodeG711u(byte[] _pcm, byte[] _ulaw, boolean endian, int size) {
        return NativeStreamer.INSTANCE.encodeG711u(_pcm,_ulaw,(endian? 1: 0),size);
    }

    @Override
    public int encodeG711u(byte[] _pcm, byte[] _ulaw) {
        // Same defaults as the A-law form: endian 0 and size 100.
        return encodeG711u(_pcm,_ulaw,false,100);
    }

    @Override
    public int setStreamPlayScale(int handle, int mediaType, double scale) {
        return NativeMediaPlayer.INSTANCE.setStreamPlayScale(handle,mediaType,scale);
    }

    @Override
    public void setVideoEncType(VideoEncTypeEnum videoEncType) {
        // Only later getStreamDesc calls read this, so decoders that already exist are unchanged.
        this.videoEncType = videoEncType;
    }

    @Override
    public int startPushVideoStream(String url) {
        // The video and audio push starts differ only in the last argument, 0 here and -1 for
        // audio.
        return NativeMediaPlayer.INSTANCE.startPushStream(url,0,0);
    }

    @Override
    public int startPushAudioStream(String url) {
        return NativeMediaPlayer.INSTANCE.startPushStream(url,0,-1);
    }

    @Override
    public int writePushVideoFrame(int streamId, byte[] buffer, int len, int frameType) {
        return NativeStreamer.INSTANCE.writePushVideoFrame(streamId, buffer, len, frameType);
    }

    @Override
    public int setPushVideoStream(int pushHandle, int width, int height, VideoEncTypeEnum encType) {
        // A fresh bean carries only width, height and codec. Its other fields keep their defaults.
        VideoParamBean param = new VideoParamBean();
        param.setVideoWidth(width);
        param.setVideoHeight(height);
        param.setEncodeType(encType.intValue());
        return NativeStreamer.INSTANCE.setPushVideoParam(pushHandle, param);
    }

    @Override
    public int setVideoStreamCount(int count) {
        // Passes the count straight to the streamer and returns its status.
        return NativeStreamer.INSTANCE.setStreamCnt(count);
    }

    @Override
    public int resampleMp4File(String filePath, int width, int height) {
        // Passes the path and target size to native code and returns its result unchanged.
        return NativeMedia.INSTANCE.resampleMp4File(filePath,width,height);
    }

    /**
     * Holder whose class loading creates the single instance on first use.
     */
    private static class SingleFactory{
        private static final HMViewerStream instance = new HMViewerStream();
    }

    /**
     * Holds the two native decoder handles for one stream key. A value of 0 means the decoder was
     * not created, as for video in JPEG mode.
     */
    class DecoderInfo {
        private long videoDecoder;
        private long audioDecoder;

        public long getVideoDecoder() {
            return videoDecoder;
        }

        public void setVideoDecoder(long videoDecoder) {
            this.videoDecoder = videoDecoder;
        }

        public long getAudioDecoder() {
            return audioDecoder;
        }

        public void setAudioDecoder(long audioDecoder) {
            this.audioDecoder = audioDecoder;
        }

        @Override
        public String toString() {
            return "DecoderInfo{" +
                    "videoDecoder=" + videoDecoder +
                    ", audioDecoder=" + audioDecoder +
                    '}';
        }
    }
}
