/*
 * Buffers samples from putSamples and returns them from receiveSamples resampled by linear
 * interpolation, keeping the read position and unread frames for the next call; clear drops both.
 */
package nativestandin;

import com.privotia.audio.JNISoundTouch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for libsoundtouch behind com.privotia.audio.JNISoundTouch (the talk voice changer):
 * no library to load; samples put in come back resampled by the rate, tempo and pitch set
 * (plain linear interpolation, so each of them also changes the length, as a rate change does
 * in the library). Mono or interleaved samples alike, 16-bit.
 */
@Implements(JNISoundTouch.class)
public class ShadowJNISoundTouch {
    private final Map<Integer, Integer> settings = new HashMap<>();
    private int sampleRate = 8000;
    private int channels = 1;
    private float tempoChange;
    private int pitchSemiTones;
    private float rateChange;
    /** Samples waiting to be received, and the read position (in input frames) of the resampler. */
    private short[] buffer = new short[0];
    private int buffered;
    private double readAt;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void setSetting(int settingId, int value) {
        settings.put(settingId, value);
    }

    @Implementation
    protected void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Implementation
    protected void setChannels(int channels) {
        this.channels = Math.max(1, channels);
    }

    /** Percent: +50 plays 1.5 times as fast. */
    @Implementation
    protected void setTempoChange(float tempoChange) {
        this.tempoChange = tempoChange;
    }

    @Implementation
    protected void setPitchSemiTones(int pitchSemiTones) {
        this.pitchSemiTones = pitchSemiTones;
    }

    /** Percent, like tempo. */
    @Implementation
    protected void setRateChange(float rateChange) {
        this.rateChange = rateChange;
    }

    /** length is in frames (samples of each channel). */
    @Implementation
    protected void putSamples(short[] samples, int length) {
        int count = Math.min(samples.length, length * channels);
        if (buffered + count > buffer.length) {
            short[] grown = new short[Math.max(buffered + count, buffer.length * 2)];
            System.arraycopy(buffer, 0, grown, 0, buffered);
            buffer = grown;
        }
        System.arraycopy(samples, 0, buffer, buffered, count);
        buffered += count;
    }

    @Implementation
    protected void clear() {
        buffered = 0;
        readAt = 0;
    }

    /** What the buffered input gives at the set speed; input not used yet stays for the next call. */
    @Implementation
    protected short[] receiveSamples() {
        // All three fold into one read step (tempo +50, pitch +12: 1.5 × 2 = 3 input frames per
        // output frame), whereas SoundTouch changes tempo without pitch and pitch without length.
        double step = (1 + rateChange / 100.0) * (1 + tempoChange / 100.0) * Math.pow(2, pitchSemiTones / 12.0);
        if (step <= 0) {
            step = 1;
        }
        int frames = buffered / channels;
        int out = 0;
        short[] result = new short[(int) Math.max(0, Math.ceil((frames - 1 - readAt) / step)) * channels];
        while (readAt + 1 < frames && out < result.length) {
            int i = (int) readAt;
            double f = readAt - i;
            for (int c = 0; c < channels; c++) {
                double a = buffer[i * channels + c];
                double b = buffer[(i + 1) * channels + c];
                result[out++] = (short) Math.round(a + (b - a) * f);
            }
            readAt += step;
        }
        int used = Math.min((int) readAt, frames);
        System.arraycopy(buffer, used * channels, buffer, 0, buffered - used * channels);
        buffered -= used * channels;
        readAt -= used;
        if (out == result.length) {
            return result;
        }
        short[] trimmed = new short[out];
        System.arraycopy(result, 0, trimmed, 0, out);
        return trimmed;
    }
}
