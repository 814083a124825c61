package nativestandin;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.MediaFileBean;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.hm.pass.nativeimpl.NativeMedia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native side of com.hm.pass.nativeimpl.NativeMedia (libbusiness): event
 * pictures from the cloud and the card are written to files and answered with onDownloadImage
 * (a cloud picture in the cloud's picture-file layout, a card picture as plain JPEG); PTZ preset
 * pictures go to and come from the cloud's file store; sound files and log collection reach the
 * device (onCommonResult); MP4 files are merged and resampled ({@link Mp4}).
 */
@Implements(NativeMedia.class)
public class ShadowNativeMedia {
    /** Picture requests whose answer has not gone out yet. */
    private static final Set<Integer> pending = new HashSet<>();

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected int destroy() {
        return 0;
    }

    /**
     * The event picture of the cloud: by its file id when given, else the device's event at
     * eventTime. An event stored without a picture gets the snapshot the device took (grey, the
     * size of its main stream). The file holds type 0, count 1, then the picture's length
     * (little endian) and its JPEG bytes, as NativeInternal.parseCloudImage reads it.
     */
    @Implementation
    protected int downloadCloudImage(String deviceId, String cloudFileId, String eventTime) {
        byte[] jpeg;
        synchronized (CloudState.LOCK) {
            if (CloudState.device(deviceId) == null) {
                return ErrorEnum.ERR.intValue();
            }
            jpeg = cloudFileId.isEmpty() ? null : CloudState.files.get(cloudFileId);
            if (jpeg == null) {
                jpeg = eventPicture(deviceId, event(deviceId, eventTime));
            }
        }
        int id = Dispatch.newId();
        if (jpeg == null) {
            answerImage(id, "", ErrorEnum.ERR.intValue());
            return id;
        }
        ByteBuffer file = ByteBuffer.allocate(8 + jpeg.length).order(ByteOrder.LITTLE_ENDIAN);
        file.put((byte) 0).put((byte) 1).putShort((short) 0).putInt(jpeg.length).put(jpeg);
        answerImage(id, write("cloud_" + id + ".dat", file.array()), ErrorEnum.SUCCESS.intValue());
        return id;
    }

    @Implementation
    protected int cancelDownloadCloudImage(int requestId) {
        return cancel(requestId);
    }

    /** The card picture of that name (Records.cardImageName); the device must be on. */
    @Implementation
    protected int downloadLocalImage(String deviceId, int cameraId, String jpgName) {
        byte[] jpeg = null;
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return ErrorEnum.ERR.intValue();
            }
            EventBean e = Records.eventByCardImage(deviceId, jpgName);
            if (d.online() && e != null) {
                jpeg = eventPicture(deviceId, e);
            }
        }
        int id = Dispatch.newId();
        if (jpeg == null) {
            answerImage(id, "", ErrorEnum.ERR.intValue());
        } else {
            answerImage(id, write("card_" + id + "_" + jpgName, jpeg), ErrorEnum.SUCCESS.intValue());
        }
        return id;
    }

    @Implementation
    protected int cancelDownloadLocalImage(int requestId) {
        return cancel(requestId);
    }

    /** A picture not answered yet is not answered at all. */
    private static int cancel(int requestId) {
        synchronized (pending) {
            return pending.remove(requestId) ? 0 : ErrorEnum.ERR.intValue();
        }
    }

    private static void answerImage(int id, String fileName, int error) {
        synchronized (pending) {
            pending.add(id);
        }
        Dispatch.later(0, () -> {
            synchronized (pending) {
                if (!pending.remove(id)) {
                    return;
                }
            }
            Dispatch.replyTo(id, "onDownloadImage", fileName, error);
        });
    }

    private static EventBean event(String deviceId, String createTime) {
        CloudState.DeviceState d = CloudState.device(deviceId);
        if (d == null || createTime == null) {
            return null;
        }
        for (EventBean e : d.events) {
            if (createTime.equals(e.getCreateTime())) {
                return e;
            }
        }
        return null;
    }

    /** The event's stored picture, else a snapshot of the device's main stream; null without an event. */
    private static byte[] eventPicture(String deviceId, EventBean e) {
        if (e == null) {
            return null;
        }
        byte[] stored = e.getPicFileID().isEmpty() ? null : CloudState.files.get(e.getPicFileID());
        if (stored != null) {
            return stored;
        }
        int[] size = Media.streamSize(deviceId, 0, 0);
        return Media.snapshot(size[0], size[1]);
    }

    // --- PTZ preset pictures

    /** The local picture file goes to the cloud's file store; onUploadFile answers its file id. */
    @Implementation
    protected int uploadPTZImageToCloud(String deviceId, String fileName) {
        byte[] content;
        try {
            content = Files.readAllBytes(new File(fileName).toPath());
        } catch (IOException | RuntimeException e) {
            return Dispatch.reply("onUploadFile", "", ErrorEnum.ERR.intValue());
        }
        synchronized (CloudState.LOCK) {
            if (CloudState.device(deviceId) == null) {
                return ErrorEnum.ERR.intValue();
            }
            return Dispatch.reply("onUploadFile", CloudState.putFile(content), ErrorEnum.SUCCESS.intValue());
        }
    }

    /** The stored picture written to a file, answered with onDownloadImage(file name). */
    @Implementation
    protected int downloadPtzJpg(String deviceId, String fileId) {
        byte[] content;
        synchronized (CloudState.LOCK) {
            if (CloudState.device(deviceId) == null) {
                return ErrorEnum.ERR.intValue();
            }
            content = CloudState.files.get(fileId);
        }
        if (content == null) {
            return Dispatch.reply("onDownloadImage", "", ErrorEnum.ERR.intValue());
        }
        return Dispatch.reply("onDownloadImage", write("ptz_" + fileId + ".jpg", content), ErrorEnum.SUCCESS.intValue());
    }

    @Implementation
    protected int deletePtzPresetJpg(String deviceId, String fileId) {
        synchronized (CloudState.LOCK) {
            if (CloudState.device(deviceId) == null) {
                return ErrorEnum.ERR.intValue();
            }
            boolean removed = CloudState.files.remove(fileId) != null;
            return Dispatch.reply("onCommonResult", removed ? ErrorEnum.SUCCESS.intValue() : ErrorEnum.ERR.intValue());
        }
    }

    // --- files to and from the device

    /** The device takes the sound file (kept with it under "soundFiles", name → bytes); it must be on. */
    @Implementation
    protected int pushPeerSoundFile(String deviceId, String fullFileName) {
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return ErrorEnum.ERR.intValue();
            }
            byte[] content;
            try {
                content = Files.readAllBytes(new File(fullFileName).toPath());
            } catch (IOException | RuntimeException e) {
                return Dispatch.reply("onCommonResult", ErrorEnum.ERR.intValue());
            }
            if (!d.online()) {
                return Dispatch.reply("onCommonResult", ErrorEnum.ERR.intValue());
            }
            @SuppressWarnings("unchecked")
            Map<String, byte[]> sounds =
                    (Map<String, byte[]>) d.config.computeIfAbsent("soundFiles", k -> new LinkedHashMap<String, byte[]>());
            sounds.put(new File(fullFileName).getName(), content);
            return Dispatch.reply("onCommonResult", ErrorEnum.SUCCESS.intValue());
        }
    }

    /** The device's log (its state and events, one a line) is written to logPath; it must be on. */
    @Implementation
    protected int collectPeerLogFile(String deviceId, String logPath) {
        StringBuilder log = new StringBuilder();
        synchronized (CloudState.LOCK) {
            CloudState.DeviceState d = CloudState.device(deviceId);
            if (d == null) {
                return ErrorEnum.ERR.intValue();
            }
            if (!d.online()) {
                return Dispatch.reply("onCommonResult", ErrorEnum.ERR.intValue());
            }
            log.append(CloudState.now()).append(" device ").append(d.deviceId).append(" license ").append(d.license)
                    .append(" type ").append(d.deviceType).append(" status ").append(d.status).append('\n');
            for (EventBean e : d.events) {
                log.append(e.getCreateTime()).append(" event ").append(e.getEventType())
                        .append(" id ").append(e.getEventId()).append('\n');
            }
        }
        try {
            File f = new File(logPath);
            // The app passes the folder the device's log goes into.
            if (f.isDirectory()) {
                f = new File(f, "device.log");
            }
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            Files.write(f.toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            return Dispatch.reply("onCommonResult", ErrorEnum.ERR.intValue());
        }
        return Dispatch.reply("onCommonResult", ErrorEnum.SUCCESS.intValue());
    }

    // --- MP4 files

    /** Joins the files one after the other into fileInfo's path; -1 when one is unreadable or differs in size. */
    @Implementation
    protected int mergeMediaFile(List<MediaFileBean> fileList, MediaFileBean fileInfo) {
        if (fileList == null || fileList.isEmpty() || fileInfo == null || fileInfo.getFilePath().isEmpty()) {
            return ErrorEnum.ERR.intValue();
        }
        List<Mp4.Clip> clips = new ArrayList<>();
        for (MediaFileBean f : fileList) {
            Mp4.Clip c = Mp4.read(new File(f.getFilePath()));
            if (c == null) {
                return ErrorEnum.ERR.intValue();
            }
            clips.add(c);
        }
        Mp4.Clip joined = Mp4.join(clips);
        if (joined == null) {
            return ErrorEnum.ERR.intValue();
        }
        try {
            Mp4.write(new File(fileInfo.getFilePath()), joined);
            return 0;
        } catch (IOException e) {
            return ErrorEnum.ERR.intValue();
        }
    }

    /** Rewrites the file with its pictures at the new size. */
    @Implementation
    protected int resampleMp4File(String srcFileName, int srcWidth, int srcHeight) {
        Mp4.Clip c = Mp4.read(new File(srcFileName));
        if (c == null || srcWidth <= 0 || srcHeight <= 0) {
            return ErrorEnum.ERR.intValue();
        }
        try {
            Mp4.write(new File(srcFileName), Mp4.resized(c, srcWidth & ~1, srcHeight & ~1));
            return 0;
        } catch (IOException e) {
            return ErrorEnum.ERR.intValue();
        }
    }

    private static String write(String name, byte[] content) {
        File f = new File(Media.dir(), name.replaceAll("[^A-Za-z0-9._@-]", "_"));
        try {
            Files.write(f.toPath(), content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f.getAbsolutePath();
    }
}
