/*
 * Keeps push-stream traffic in the shared Media state under CloudState.LOCK and sends nothing
 * anywhere: an audio write adds its sample count to each open talk stream that has not ended, and
 * a video write adds zero to the same streams. Either write gives -1 when no such stream exists.
 * The G.711 encoders read 16-bit little-endian PCM and write one byte a sample; with volumeFlag 1
 * the scaled sample is first clamped to the short range.
 */
package nativestandin;

import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.hm.pass.nativeimpl.NativeStreamer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of com.hm.pass.nativeimpl.NativeStreamer (libbusiness): what the
 * app sends to a device over the push (talk) streams that NativeMediaPlayer.startPushStream
 * opened, and the G.711 encoders (A-law and mu-law as in ITU-T G.711).
 */
@Implements(NativeStreamer.class)
public class ShadowNativeStreamer {
    /** A-law code of a zero sample. */
    static final byte ALAW_SILENCE = (byte) 0xD5;

    private static final int[] ALAW_SEGMENT_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
    private static final int[] ULAW_SEGMENT_END = {0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF};

    @Implementation
    protected int setPushAudioParam(int uiSampleRate, int iAudioChannel, int iAudioSampleWidth, int iCodecType) {
        synchronized (CloudState.LOCK) {
            Media.pushAudioParam = new int[]{uiSampleRate, iAudioChannel, iAudioSampleWidth, iCodecType};
        }
        return 0;
    }

    /** Samples go to every open talk stream; -1 when none is open. */
    @Implementation
    protected int writePushAudioFrame(short[] pucFrame, int uiFrameLen, int volumFlag, int volume) {
        if (pucFrame == null || uiFrameLen <= 0) {
            return ErrorEnum.ERR.intValue();
        }
        return send(Math.min(uiFrameLen, pucFrame.length));
    }

    @Implementation
    protected int writePushVideoFrame(int iStreamId, byte[] pucFrame, int uiFrameLen, int uiFrameType) {
        if (pucFrame == null || uiFrameLen <= 0) {
            return ErrorEnum.ERR.intValue();
        }
        return send(0);
    }

    private static int send(int samples) {
        synchronized (CloudState.LOCK) {
            boolean sent = false;
            for (Media.Stream s : Media.streams.values()) {
                if (s.kind == Media.Kind.TALK && !s.ended) {
                    s.samplesSent += samples;
                    sent = true;
                }
            }
            return sent ? 0 : ErrorEnum.ERR.intValue();
        }
    }

    /** 16-bit little-endian PCM to A-law, one byte a sample; volumeFlag 1 scales by volume percent. */
    @Implementation
    protected int encodeG711a(byte[] inData, byte[] outData, int volumeFlag, int volume) {
        int n = Math.min(inData.length / 2, outData.length);
        for (int i = 0; i < n; i++) {
            outData[i] = alaw(sample(inData, i, volumeFlag, volume));
        }
        return n;
    }

    @Implementation
    protected int encodeG711u(byte[] inData, byte[] outData, int volumeFlag, int volume) {
        int n = Math.min(inData.length / 2, outData.length);
        for (int i = 0; i < n; i++) {
            outData[i] = ulaw(sample(inData, i, volumeFlag, volume));
        }
        return n;
    }

    private static int sample(byte[] pcm, int i, int volumeFlag, int volume) {
        int v = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
        if (volumeFlag == 1) {
            v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v * volume / 100));
        }
        return v;
    }

    static byte alaw(int pcm) {
        int value = pcm >> 3;
        int mask;
        if (value >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            value = -value - 1;
        }
        int seg = segment(value, ALAW_SEGMENT_END);
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int code = seg << 4;
        code |= seg < 2 ? (value >> 1) & 0x0F : (value >> seg) & 0x0F;
        return (byte) (code ^ mask);
    }

    static byte ulaw(int pcm) {
        int value = pcm >> 2;
        int mask;
        if (value < 0) {
            value = -value;
            mask = 0x7F;
        } else {
            mask = 0xFF;
        }
        value = Math.min(value, 8159) + (0x84 >> 2);
        int seg = segment(value, ULAW_SEGMENT_END);
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        return (byte) (((seg << 4) | ((value >> (seg + 1)) & 0x0F)) ^ mask);
    }

    private static int segment(int value, int[] ends) {
        for (int i = 0; i < ends.length; i++) {
            if (value <= ends[i]) {
                return i;
            }
        }
        return ends.length;
    }
}
