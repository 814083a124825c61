package nativestandin;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy;
import com.evlevio.smarthome.viewer.bean.config.CamMngBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.StreamBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.hm.pass.nativeimpl.NativeDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of the native SDK stand-in: what the media library (player, streamer, downloads) keeps
 * while the app uses it: open streams with their clocks, decoders, recordings, downloads and
 * the push (talk) parameters. A stream plays the device's video as {@link H264} pictures at the
 * rate of the stream the app opened; live streams follow the wall clock, cloud and card playback
 * walk through the device's {@link Records} and end after the last one. Read and change it
 * inside {@code synchronized (CloudState.LOCK)}.
 */
public final class Media {
    /** Picture size and rate of a stream the device config doesn't describe. */
    static final int MAIN_WIDTH = 1280;
    static final int MAIN_HEIGHT = 720;
    static final int SUB_WIDTH = 640;
    static final int SUB_HEIGHT = 360;
    static final int DEFAULT_FPS = 15;
    /** Audio the device sends: G.711 A-law, 8 kHz mono, 320 samples (40 ms) a frame. */
    static final int AUDIO_ENC = AudioEncTypeEnum.G711A.intValue();
    static final int AUDIO_RATE = 8000;
    static final int AUDIO_FRAME_SAMPLES = 320;
    /** All cameras of the device (openCameraFlag / iCamId). */
    static final int ALL_CAMERAS = 0xFFFF;

    enum Kind { LIVE, CLOUD, CARD, TALK }

    static final Map<Integer, Stream> streams = new LinkedHashMap<>();
    static final Map<Long, Integer> videoDecoders = new HashMap<>();
    static final Map<Long, int[]> audioDecoders = new HashMap<>();
    static final Map<Integer, Download> downloads = new HashMap<>();
    /** setPushAudioParam: sample rate, channels, sample width, codec. */
    static int[] pushAudioParam = {AUDIO_RATE, 1, 16, AUDIO_ENC};
    private static long lastDecoder;

    private Media() {
    }

    static final class Stream {
        final int handle;
        final Kind kind;
        final String deviceId;
        final int camFlag;
        final int width;
        final int height;
        final int fps;
        final int bitRate;
        /** Media time in epoch ms: the wall clock for live streams, the record time for playback. */
        long position;
        long lastTick = System.currentTimeMillis();
        double speed = 1;
        int direction = 1;
        boolean videoPaused;
        boolean audioPaused;
        boolean ended;
        final Map<Integer, Cursor> video = new HashMap<>();
        long nextAudio = -1;
        /** Live recording: file and the media time it started at. */
        String recordPath;
        long recordStart;
        /** Talk streams: samples sent to the device. */
        long samplesSent;

        Stream(int handle, Kind kind, String deviceId, int camFlag, int[] size) {
            this.handle = handle;
            this.kind = kind;
            this.deviceId = deviceId;
            this.camFlag = camFlag;
            this.width = size[0];
            this.height = size[1];
            this.fps = size[2];
            this.bitRate = size[3];
        }

        int interval() {
            return 1000 / fps;
        }

        int gop() {
            return 2 * fps;
        }

        boolean playback() {
            return kind == Kind.CLOUD || kind == Kind.CARD;
        }
    }

    /** Where one camera's video of a stream has got to. */
    static final class Cursor {
        long next;
        int sinceKey;
        int idrCount;

        Cursor(long next) {
            this.next = next;
        }
    }

    /** One video picture handed out. */
    static final class Frame {
        final byte[] annexB;
        final boolean key;
        final int timeStamp;
        final int remain;

        Frame(byte[] annexB, boolean key, int timeStamp, int remain) {
            this.annexB = annexB;
            this.key = key;
            this.timeStamp = timeStamp;
            this.remain = remain;
        }
    }

    static final class Download {
        final int id;
        boolean cancelled;

        Download(int id) {
            this.id = id;
        }
    }

    // --- streams

    static Stream open(Kind kind, String deviceId, int camFlag, int streamIndex, long position) {
        Stream s = new Stream(Dispatch.newId(), kind, deviceId, camFlag, streamSize(deviceId, camFlag, streamIndex));
        s.position = position;
        streams.put(s.handle, s);
        return s;
    }

    /** Width, height, rate and bit rate of stream streamIndex, from the device's camera info when it has it. */
    static int[] streamSize(String deviceId, int camFlag, int streamIndex) {
        int[] size = streamIndex == 0
                ? new int[]{MAIN_WIDTH, MAIN_HEIGHT, DEFAULT_FPS, 2048}
                : new int[]{SUB_WIDTH, SUB_HEIGHT, DEFAULT_FPS, 512};
        CameraBean camera = null;
        try {
            camera = NativeDevice.INSTANCE.getCamInfo(deviceId, camFlag == ALL_CAMERAS ? 0 : camFlag);
        } catch (RuntimeException e) {
            // No device config in the stand-in: the defaults stand.
        }
        List<StreamBean> list = camera == null ? null : camera.getStreamerList();
        if (list != null) {
            for (StreamBean bean : list) {
                VideoParamBean p = bean == null ? null : bean.getVideoParam();
                if (p != null && bean.getStreamId() == streamIndex && p.getVideoWidth() > 0 && p.getVideoHeight() > 0) {
                    size[0] = p.getVideoWidth() & ~1;
                    size[1] = p.getVideoHeight() & ~1;
                    if (p.getFrameRate() > 0 && p.getFrameRate() <= 60) {
                        size[2] = p.getFrameRate();
                    }
                    if (p.getBitRate() > 0) {
                        size[3] = p.getBitRate();
                    }
                }
            }
        }
        return size;
    }

    /** Camera ids a download of that flag covers. */
    static List<Integer> cameras(String deviceId, int camFlag) {
        List<Integer> ids = new ArrayList<>();
        if (camFlag == ALL_CAMERAS) {
            try {
                CamMngBean mng = NativeDevice.INSTANCE.getCameraMng(deviceId);
                if (mng != null) {
                    for (CameraBean c : mng.cameraList) {
                        if (!ids.contains(c.getCamid())) {
                            ids.add(c.getCamid());
                        }
                    }
                }
            } catch (RuntimeException e) {
                // No device config in the stand-in: one camera.
            }
        }
        if (ids.isEmpty()) {
            ids.add(camFlag == ALL_CAMERAS ? 0 : camFlag);
        }
        return ids;
    }

    /** Moves the stream's media time on by the wall time passed; playback skips gaps between records. */
    static void advance(Stream s) {
        long now = System.currentTimeMillis();
        long passed = now - s.lastTick;
        s.lastTick = now;
        if (s.ended || s.videoPaused) {
            return;
        }
        s.position += (long) (passed * s.speed) * s.direction;
        if (!s.playback()) {
            return;
        }
        boolean cloud = s.kind == Kind.CLOUD;
        Records.Segment holding = null;
        Records.Segment before = null;
        Records.Segment after = null;
        for (Records.Segment seg : Records.of(s.deviceId, cloud)) {
            if (seg.startMs <= s.position && s.position < seg.endMs) {
                holding = seg;
            } else if (seg.endMs <= s.position) {
                before = seg;
            } else if (after == null) {
                after = seg;
            }
        }
        if (holding != null) {
            return;
        }
        Records.Segment next = s.direction > 0 ? after : before;
        if (next == null) {
            end(s);
            return;
        }
        s.position = s.direction > 0 ? next.startMs : next.endMs - 1;
        s.video.clear();
        s.nextAudio = -1;
    }

    /** Playback ran past its last record: the stream closes. */
    private static void end(Stream s) {
        s.ended = true;
        Dispatch.replyTo(s.handle, "onMediaStreamState", VODTypeEnum.CLOSE.intValue(), ErrorEnum.SUCCESS.intValue());
    }

    /** The camera's next picture when it is due, else null. */
    static Frame nextVideo(Stream s, int camId) {
        advance(s);
        if (s.ended || s.kind == Kind.TALK) {
            return null;
        }
        long step = s.interval();
        Cursor c = s.video.get(camId);
        if (c == null) {
            c = new Cursor(s.position - s.position % step);
            s.video.put(camId, c);
        }
        long behind = (s.position - c.next) * s.direction;
        if (behind < 0) {
            return null;
        }
        long frames = behind / step;
        if (frames > s.gop()) {
            // Too far behind: the stream drops to the newest picture and starts a new GOP there.
            c.next += frames * step * s.direction;
            c.sinceKey = 0;
            frames = 0;
        }
        boolean key = s.direction < 0 || c.sinceKey % s.gop() == 0;
        if (key) {
            c.sinceKey = 0;
        }
        byte[] au = H264.accessUnit(s.width, s.height, key, c.sinceKey, key ? c.idrCount++ : 0);
        Frame f = new Frame(au, key, timeOfDay(c.next), (int) frames);
        c.sinceKey++;
        c.next += step * s.direction;
        return f;
    }

    /** Whether an audio frame is due; moves the audio on by one frame when it is. */
    static boolean nextAudio(Stream s) {
        advance(s);
        if (s.ended || s.kind == Kind.TALK || s.videoPaused) {
            return false;
        }
        long step = AUDIO_FRAME_SAMPLES * 1000L / AUDIO_RATE;
        if (s.nextAudio < 0) {
            s.nextAudio = s.position;
        }
        long behind = (s.position - s.nextAudio) * s.direction;
        if (behind < 0) {
            return false;
        }
        if (behind / step > 5) {
            s.nextAudio = s.position;
        }
        s.nextAudio += step * s.direction;
        return !s.audioPaused;
    }

    /** Milliseconds since local midnight, as the device stamps its pictures. */
    static int timeOfDay(long ms) {
        long local = ms + TimeZone.getDefault().getOffset(ms);
        return (int) Math.floorMod(local, 24 * 3600 * 1000L);
    }

    static long newDecoder() {
        return ++lastDecoder;
    }

    // --- files

    /** A picture the device takes: JPEG of the grey its video shows ({@link H264#GREY}). */
    static byte[] snapshot(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(H264.GREY, H264.GREY, H264.GREY));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** The stand-in's folder for the files it hands out (downloaded pictures). */
    static File dir() {
        File base = CloudState.cachePath.isEmpty()
                ? ApplicationProxy.application.getCacheDir()
                : new File(CloudState.cachePath);
        File d = new File(base, "nativestandin");
        d.mkdirs();
        return d;
    }
}
