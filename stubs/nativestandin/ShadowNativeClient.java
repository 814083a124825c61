/*
 * Appends each log line, prefixed with CloudState.now(), to log/sdk.log under
 * CloudState.configPath, one writer at a time under FILE_LOCK; an empty path drops the line.
 */
package nativestandin;

import com.evlevio.smarthome.viewer.business.impl.NativeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Stand-in for the native side of com.evlevio.smarthome.viewer.business.impl.NativeClient
 * (libbusiness): the SDK's log writer. Each line is appended, with the time, to sdk.log in the
 * log folder of the config path the app gave NativeSystem.init (where the app collects its logs
 * from); before that init there is nowhere to write and the line is dropped.
 */
@Implements(NativeClient.class)
public class ShadowNativeClient {
    private static final Object FILE_LOCK = new Object();

    @Implementation
    protected static void writeLogToFile(String log) {
        String configPath;
        synchronized (CloudState.LOCK) {
            configPath = CloudState.configPath;
        }
        if (configPath.isEmpty()) {
            return;
        }
        File dir = new File(configPath, "log");
        synchronized (FILE_LOCK) {
            try {
                dir.mkdirs();
                Files.write(new File(dir, "sdk.log").toPath(),
                        (CloudState.now() + " " + log + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                // A log line that can't be written is lost, as the library's are.
            }
        }
    }
}
