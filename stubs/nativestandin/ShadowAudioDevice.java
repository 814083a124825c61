package nativestandin;

import com.evlevio.smarthome.viewer.business.impl.AudioDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the audio engine behind AudioDevice's native methods (libbusiness): it plays the
 * decoded samples handed to putPlayData2 the way the engine does, through the object's own
 * playback staging buffer and its playAudio method (which writes them to its AudioTrack), while
 * playback is on. No echo cancellation; capture stays with the object's AudioRecord thread.
 */
@Implements(AudioDevice.class)
public class ShadowAudioDevice {
    /** Bytes the object's playback staging buffer holds. */
    private static final int PLAY_BUFFER_BYTES = 2048;

    @RealObject
    private AudioDevice device;

    private boolean started;
    private boolean playing;

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected int start(boolean isStartRec, boolean isStartPlay) {
        started = true;
        playing = isStartPlay;
        return 0;
    }

    @Implementation
    protected int stop() {
        started = false;
        playing = false;
        return 0;
    }

    @Implementation
    protected int destroy() {
        return stop();
    }

    @Implementation
    protected int startPlay() {
        playing = true;
        return 0;
    }

    @Implementation
    protected int stopPlay() {
        playing = false;
        return 0;
    }

    /** Returns the samples taken; -1 while the engine does not play. */
    @Implementation
    protected int putPlayData2(short[] playData, int playDataCount) {
        if (!started || !playing || playData == null) {
            return -1;
        }
        try {
            Field f = AudioDevice.class.getDeclaredField("_playBuffer");
            f.setAccessible(true);
            ByteBuffer staging = (ByteBuffer) f.get(device);
            Method play = AudioDevice.class.getDeclaredMethod("playAudio", int.class);
            play.setAccessible(true);
            int count = Math.min(playDataCount, playData.length);
            int perPass = PLAY_BUFFER_BYTES / 2;
            for (int at = 0; at < count; at += perPass) {
                int n = Math.min(perPass, count - at);
                staging.clear();
                ByteBuffer little = staging.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < n; i++) {
                    little.putShort(playData[at + i]);
                }
                staging.rewind();
                play.invoke(device, n * 2);
            }
            return count;
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
