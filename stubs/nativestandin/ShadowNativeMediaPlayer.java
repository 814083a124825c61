package nativestandin;

import com.evlevio.smarthome.viewer.bean.HumanRegion;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;
import com.hm.pass.nativeimpl.NativeMediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the native side of com.hm.pass.nativeimpl.NativeMediaPlayer (libbusiness with the
 * ffmpeg/x264 set): opening a live, cloud or card stream returns its handle and reports
 * onMediaStreamState CREATE; the frame getters hand out the device's pictures ({@link H264}
 * access units, or the decoded YUV 4:2:0 planes) and silent G.711 audio as they fall due;
 * pause, resume and play scale act on the stream's clock; a live recording and a record download
 * write MP4 files ({@link Mp4}) and report them through onRecordMp4Result, a download also its
 * progress up to completion. The stream state is in {@link Media}.
 */
@Implements(NativeMediaPlayer.class)
public class ShadowNativeMediaPlayer {

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected int destroy() {
        synchronized (CloudState.LOCK) {
            Media.streams.clear();
            Media.videoDecoders.clear();
            Media.audioDecoders.clear();
        }
        return 0;
    }

    // --- opening and closing

    /** Live video of the device; iCameraId is 0 or 0xFFFF (all cameras), iStreamId the stream index. */
    @Implementation
    protected int openLiveStreamEx(String pucPeerId, int iAudioFlag, int iCameraId, int iStreamId, int iAutoFlag) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(pucPeerId);
            if (d == null) {
                return ErrorEnum.ERR.intValue();
            }
            Media.Stream s = Media.open(Media.Kind.LIVE, pucPeerId, iCameraId, Math.max(0, iStreamId),
                    System.currentTimeMillis());
            s.audioPaused = iAudioFlag == 0;
            created(s, d.online() ? ErrorEnum.SUCCESS.intValue() : ErrorEnum.ERR.intValue());
            return s.handle;
        }
    }

    @Implementation
    protected int openCloudStream(String pucPeerId, int iCameraId, String pucStartTime) {
        return openPlayback(Media.Kind.CLOUD, pucPeerId, iCameraId, pucStartTime);
    }

    @Implementation
    protected int openRecordStream(String pucPeerId, int iCameraId, String pucStartTime) {
        return openPlayback(Media.Kind.CARD, pucPeerId, iCameraId, pucStartTime);
    }

    /** Cloud records when the cloud holds one at or after the time, else the card's. */
    @Implementation
    protected int openRecordStreamEx(String pucPeerId, int iCameraId, String pucStartTime) {
        synchronized (CloudState.LOCK) {
            boolean cloud = Records.atOrAfter(pucPeerId, true, Records.parse(pucStartTime)) != null;
            return openPlayback(cloud ? Media.Kind.CLOUD : Media.Kind.CARD, pucPeerId, iCameraId, pucStartTime);
        }
    }

    /**
     * Playback starts at the record holding the start time or the next one after it; with none
     * (or a card record of a device that is off) the stream reports CREATE with ERR and plays nothing.
     */
    private static int openPlayback(Media.Kind kind, String deviceId, int camFlag, String startTime) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            long start = Records.parse(startTime);
            if (d == null || start <= 0) {
                return ErrorEnum.ERR.intValue();
            }
            Records.Segment seg = Records.atOrAfter(deviceId, kind == Media.Kind.CLOUD, start);
            Media.Stream s = Media.open(kind, deviceId, camFlag, 0, seg == null ? start : Math.max(start, seg.startMs));
            boolean reachable = kind == Media.Kind.CLOUD || d.online();
            created(s, seg != null && reachable ? ErrorEnum.SUCCESS.intValue() : ErrorEnum.ERR.intValue());
            return s.handle;
        }
    }

    /** Talk to the device (iStreamId -1: audio) or push video to it (0). */
    @Implementation
    protected int startPushStream(String pucPeerId, int iCamId, int iStreamId) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(pucPeerId);
            if (d == null) {
                return ErrorEnum.ERR.intValue();
            }
            Media.Stream s = Media.open(Media.Kind.TALK, pucPeerId, iCamId, 0, System.currentTimeMillis());
            created(s, d.online() ? ErrorEnum.SUCCESS.intValue() : ErrorEnum.ERR.intValue());
            return s.handle;
        }
    }

    private static void created(Media.Stream s, int error) {
        s.ended = error != ErrorEnum.SUCCESS.intValue();
        Dispatch.replyTo(s.handle, "onMediaStreamState", VODTypeEnum.CREATE.intValue(), error);
    }

    /** Closing ends a live recording still running (its file is finished). */
    @Implementation
    protected int closeStream(int hPlayID) {
        synchronized (CloudState.LOCK) {
            Media.Stream s = Media.streams.remove(hPlayID);
            if (s == null) {
                return ErrorEnum.ERR.intValue();
            }
            if (s.recordPath != null) {
                finishRecording(s);
            }
            return 0;
        }
    }

    // --- playback control

    @Implementation
    protected int pauseStream(int hPlayID, int uiAvFlag) {
        return setPaused(hPlayID, uiAvFlag, true);
    }

    @Implementation
    protected int resumeStream(int hPlayID, int uiAvFlag) {
        return setPaused(hPlayID, uiAvFlag, false);
    }

    /** uiAvFlag: 1 video, 2 audio, 3 both (AVFlagEnum). */
    private static int setPaused(int handle, int avFlag, boolean paused) {
        synchronized (CloudState.LOCK) {
            Media.Stream s = Media.streams.get(handle);
            if (s == null) {
                return ErrorEnum.ERR.intValue();
            }
            Media.advance(s);
            if ((avFlag & 1) != 0) {
                s.videoPaused = paused;
            }
            if ((avFlag & 2) != 0) {
                s.audioPaused = paused;
            }
            s.lastTick = System.currentTimeMillis();
            return 0;
        }
    }

    /** iScale 1 plays forwards, any other value (the callers pass 0 or -1) backwards, key pictures only; dPlaySpeed is the rate. */
    @Implementation
    protected int setStreamPlayScale(int hPlayID, int iScale, double dPlaySpeed) {
        synchronized (CloudState.LOCK) {
            Media.Stream s = Media.streams.get(hPlayID);
            if (s == null || dPlaySpeed <= 0) {
                return ErrorEnum.ERR.intValue();
            }
            Media.advance(s);
            s.direction = iScale == 1 ? 1 : -1;
            s.speed = dPlaySpeed;
            return 0;
        }
    }

    // --- description and decoders

    @Implementation
    protected int getStreamDesc(int camId, int streamId, StreamDescBean mediaDesc) {
        synchronized (CloudState.LOCK) {
            Media.Stream s = Media.streams.get(streamId);
            if (s == null || mediaDesc == null) {
                return ErrorEnum.ERR.intValue();
            }
            VideoParamBean v = mediaDesc.getVideoParam();
            v.setVideoWidth(s.width);
            v.setVideoHeight(s.height);
            v.setEncodeType(VideoEncTypeEnum.H264.intValue());
            v.setFrameRate(s.fps);
            v.setFrameInterval(s.gop());
            v.setBitRate(s.bitRate);
            mediaDesc.setAudioParam(new AudioParamBean(Media.AUDIO_ENC, Media.AUDIO_RATE, 1, 16));
            mediaDesc.setAngle(0);
            return 0;
        }
    }

    @Implementation
    protected long initVideoDecoder(int videoCodeType) {
        if (videoCodeType != VideoEncTypeEnum.H264.intValue() && videoCodeType != VideoEncTypeEnum.H265.intValue()) {
            return 0;
        }
        synchronized (CloudState.LOCK) {
            long id = Media.newDecoder();
            Media.videoDecoders.put(id, videoCodeType);
            return id;
        }
    }

    @Implementation
    protected long initAudioDecoder(int audioType, int sampleRate, int channels, int bytes) {
        synchronized (CloudState.LOCK) {
            long id = Media.newDecoder();
            Media.audioDecoders.put(id, new int[]{audioType, sampleRate, channels, bytes});
            return id;
        }
    }

    @Implementation
    protected int destroyVideoDecoder(long videoDecoder) {
        synchronized (CloudState.LOCK) {
            return Media.videoDecoders.remove(videoDecoder) != null ? 0 : ErrorEnum.ERR.intValue();
        }
    }

    @Implementation
    protected int destroyAudioDecoder(long audioDecoder) {
        synchronized (CloudState.LOCK) {
            return Media.audioDecoders.remove(audioDecoder) != null ? 0 : ErrorEnum.ERR.intValue();
        }
    }

    // --- frames

    /**
     * The next encoded picture of camera camid: y gets the access unit, frameInfo [timestamp
     * (ms of the day), length, pictures still queued, 1 for a key picture]. -1 with length 0
     * while none is due or the buffer is too small.
     */
    @Implementation
    protected int getVideoFrame(int camid, int streamId, byte[] y, int[] frameInfo) {
        synchronized (CloudState.LOCK) {
            frameInfo[1] = 0;
            Media.Stream s = Media.streams.get(streamId);
            Media.Frame f = s == null ? null : Media.nextVideo(s, camid);
            if (f == null || y == null || f.annexB.length > y.length) {
                return ErrorEnum.ERR.intValue();
            }
            System.arraycopy(f.annexB, 0, y, 0, f.annexB.length);
            info(frameInfo, f, f.annexB.length);
            return 0;
        }
    }

    /**
     * The next picture decoded to YUV 4:2:0 planes. mlastWH gets its width and height; when the
     * planes are too small for them nothing is copied (the caller reallocates and asks again).
     */
    @Implementation
    protected int getVideoDecodedFrame(int camId, int mediaStreamId, long handle264Ptr, byte[] y, byte[] u, byte[] v,
                                       int lastW, int[] mlastWH, int[] decodedData) {
        synchronized (CloudState.LOCK) {
            decodedData[1] = 0;
            Media.Stream s = Media.streams.get(mediaStreamId);
            if (s == null || !Media.videoDecoders.containsKey(handle264Ptr)) {
                return ErrorEnum.ERR.intValue();
            }
            Media.Frame f = Media.nextVideo(s, camId);
            if (f == null) {
                return ErrorEnum.ERR.intValue();
            }
            mlastWH[0] = s.width;
            mlastWH[1] = s.height;
            int yLen = s.width * s.height;
            if (y != null && u != null && v != null && y.length >= yLen && u.length >= yLen / 4 && v.length >= yLen / 4) {
                Arrays.fill(y, 0, yLen, (byte) H264.GREY);
                Arrays.fill(u, 0, yLen / 4, (byte) 128);
                Arrays.fill(v, 0, yLen / 4, (byte) 128);
            }
            info(decodedData, f, f.annexB.length);
            return 0;
        }
    }

    private static void info(int[] frameInfo, Media.Frame f, int length) {
        frameInfo[0] = f.timeStamp;
        frameInfo[1] = length;
        if (frameInfo.length > 2) {
            frameInfo[2] = f.remain;
        }
        if (frameInfo.length > 3) {
            frameInfo[3] = f.key ? 1 : 0;
        }
    }

    /** One G.711 A-law frame of silence: frameInfo [timestamp, length]. */
    @Implementation
    protected int getAudioFrame(int mediaStreamId, byte[] audioData, int[] frameInfo) {
        synchronized (CloudState.LOCK) {
            frameInfo[1] = 0;
            Media.Stream s = Media.streams.get(mediaStreamId);
            if (s == null || audioData == null || audioData.length < Media.AUDIO_FRAME_SAMPLES || !Media.nextAudio(s)) {
                return ErrorEnum.ERR.intValue();
            }
            Arrays.fill(audioData, 0, Media.AUDIO_FRAME_SAMPLES, ShadowNativeStreamer.ALAW_SILENCE);
            frameInfo[0] = Media.timeOfDay(s.nextAudio);
            frameInfo[1] = Media.AUDIO_FRAME_SAMPLES;
            return 0;
        }
    }

    /** Decoded audio: the number of samples put in audioData (silence), 0 while none is due. */
    @Implementation
    protected int getAudioDecodedFrameEx(int mediaStreamId, long decoderHandle, short[] audioData) {
        synchronized (CloudState.LOCK) {
            Media.Stream s = Media.streams.get(mediaStreamId);
            if (s == null || !Media.audioDecoders.containsKey(decoderHandle) || audioData == null
                    || audioData.length < Media.AUDIO_FRAME_SAMPLES) {
                return ErrorEnum.ERR.intValue();
            }
            if (!Media.nextAudio(s)) {
                return 0;
            }
            Arrays.fill(audioData, 0, Media.AUDIO_FRAME_SAMPLES, (short) 0);
            return Media.AUDIO_FRAME_SAMPLES;
        }
    }

    /** Nobody is in a grey picture: the region stays empty. */
    @Implementation
    protected int getStreamRegionInfByTimeStamp(int hPlayID, int uiTimeStamp, HumanRegion humanRegion) {
        synchronized (CloudState.LOCK) {
            if (!Media.streams.containsKey(hPlayID)) {
                return ErrorEnum.ERR.intValue();
            }
            humanRegion.setHumanRegionX(0);
            humanRegion.setHumanRegionY(0);
            humanRegion.setHumanRegionW(0);
            humanRegion.setHumanRegionH(0);
            return 0;
        }
    }

    // --- live recording

    /**
     * Starts writing the stream's video to the file: it is there at once (one picture) and
     * reported with onRecordMp4Result; stopRecordMP4 (or closing the stream) writes all the
     * pictures recorded since.
     */
    @Implementation
    protected int startRecordMP4(int hPlayID, String recordFullPathFileName) {
        synchronized (CloudState.LOCK) {
            Media.Stream s = Media.streams.get(hPlayID);
            if (s == null || s.kind == Media.Kind.TALK || recordFullPathFileName == null || s.recordPath != null) {
                return ErrorEnum.ERR.intValue();
            }
            Media.advance(s);
            try {
                Mp4.write(new File(recordFullPathFileName), Mp4.grey(s.width, s.height, s.fps, 1, s.gop()));
            } catch (IOException e) {
                return ErrorEnum.ERR.intValue();
            }
            s.recordPath = recordFullPathFileName;
            s.recordStart = s.position;
            Dispatch.push("onRecordMp4Result", hPlayID, recordFullPathFileName);
            return 0;
        }
    }

    @Implementation
    protected int stopRecordMP4(int hPlayID) {
        synchronized (CloudState.LOCK) {
            Media.Stream s = Media.streams.get(hPlayID);
            if (s == null || s.recordPath == null) {
                return ErrorEnum.ERR.intValue();
            }
            return finishRecording(s);
        }
    }

    private static int finishRecording(Media.Stream s) {
        Media.advance(s);
        int frames = (int) Math.max(1, Math.abs(s.position - s.recordStart) / s.interval());
        String path = s.recordPath;
        s.recordPath = null;
        try {
            Mp4.write(new File(path), Mp4.grey(s.width, s.height, s.fps, frames, s.gop()));
            return 0;
        } catch (IOException e) {
            return ErrorEnum.ERR.intValue();
        }
    }

    // --- downloads

    @Implementation
    protected int downloadCloudRecord(String pucPeerId, int iCamId, String pucStartTime, String pucEndTime,
                                      String pucDownloadPath) {
        return download(pucPeerId, iCamId, pucStartTime, pucEndTime, pucDownloadPath, Boolean.TRUE);
    }

    @Implementation
    protected int downloadLocalRecord(String pucPeerId, int iCamId, String pucStartTime, String pucEndTime,
                                      String pucDownloadPath) {
        return download(pucPeerId, iCamId, pucStartTime, pucEndTime, pucDownloadPath, Boolean.FALSE);
    }

    /** From the cloud when it holds records of the time, else from the card. */
    @Implementation
    protected int downloadRecordEx(String pucPeerId, int iCamId, String pucStartTime, String pucEndTime,
                                   String pucDownloadPath) {
        return download(pucPeerId, iCamId, pucStartTime, pucEndTime, pucDownloadPath, null);
    }

    @Implementation
    protected int cancelDownloadRecord(int downloadId) {
        synchronized (CloudState.LOCK) {
            Media.Download dl = Media.downloads.remove(downloadId);
            if (dl == null) {
                return ErrorEnum.ERR.intValue();
            }
            dl.cancelled = true;
            return 0;
        }
    }

    /**
     * Writes the recorded video of [start, end] (or the whole record holding start when the two
     * are equal) as one MP4 a camera into the folder, named {@code <start>@<camId>.mp4}. Answers
     * onDownloadProgress in bytes up to the total, the files with onRecordMp4Result before the
     * last progress. Nothing recorded then: progress 0 of 0. A card download needs the device on.
     */
    private static int download(String deviceId, int camFlag, String start, String end, String folder, Boolean cloud) {
        long from = Records.parse(start);
        long to = Math.max(from, Records.parse(end));
        List<Records.Segment> segments;
        List<Integer> cameras;
        int[] size;
        Media.Download dl;
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null || from <= 0 || folder == null || folder.isEmpty()) {
                return ErrorEnum.ERR.intValue();
            }
            boolean fromCloud = cloud != null ? cloud : !Records.overlapping(deviceId, true, from, to).isEmpty();
            segments = fromCloud || d.online() ? Records.overlapping(deviceId, fromCloud, from, to) : new ArrayList<>();
            cameras = Media.cameras(deviceId, camFlag);
            size = Media.streamSize(deviceId, camFlag, 0);
            dl = new Media.Download(Dispatch.newId());
            Media.downloads.put(dl.id, dl);
        }
        if (segments.isEmpty()) {
            Dispatch.replyTo(dl.id, "onDownloadProgress", 0, 0);
            return dl.id;
        }
        long millis = 0;
        for (Records.Segment seg : segments) {
            long a = to > from ? Math.max(from, seg.startMs) : seg.startMs;
            long b = to > from ? Math.min(to, seg.endMs) : seg.endMs;
            millis += Math.max(0, b - a);
        }
        int frames = (int) Math.max(1, millis * size[2] / 1000);
        byte[] content = Mp4.bytes(Mp4.grey(size[0], size[1], size[2], frames, 2 * size[2]));
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(from));
        List<File> files = new ArrayList<>();
        for (int cam : cameras) {
            files.add(new File(folder, stamp + "@" + cam + ".mp4"));
        }
        int total = content.length * files.size();
        int id = dl.id;
        Dispatch.replyTo(id, "onDownloadProgress", total / 4, total);
        Dispatch.later(150, () -> {
            if (!dl.cancelled) {
                Dispatch.replyTo(id, "onDownloadProgress", total / 2, total);
            }
        });
        Dispatch.later(300, () -> {
            if (dl.cancelled) {
                return;
            }
            for (File f : files) {
                try {
                    f.getParentFile().mkdirs();
                    Files.write(f.toPath(), content);
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                Dispatch.push("onRecordMp4Result", id, f.getAbsolutePath());
            }
            Dispatch.replyTo(id, "onDownloadProgress", total * 3 / 4, total);
        });
        Dispatch.later(450, () -> {
            synchronized (CloudState.LOCK) {
                Media.downloads.remove(id);
            }
            if (!dl.cancelled) {
                Dispatch.replyTo(id, "onDownloadProgress", total, total);
            }
        });
        return id;
    }
}
