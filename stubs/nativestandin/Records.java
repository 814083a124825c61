package nativestandin;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Part of the native SDK stand-in: the video records a device keeps on its card and in the cloud,
 * and the pictures on its card. A device records when it raises an event ({@link Device#raiseEvent}):
 * the clip runs from the event's createTime to its endTime, and at least {@link #EVENT_CLIP_SECONDS};
 * it is kept both on the card and in the cloud. Continuous recording is added with {@link #add}.
 * Overlapping clips read as one record. Read and change it inside {@code synchronized (CloudState.LOCK)}.
 */
public final class Records {
    /** Shortest clip a device records for an event, in seconds. */
    public static final int EVENT_CLIP_SECONDS = 15;

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** Records added by hand (continuous recording), besides those made by events. */
    private static final List<Segment> added = new ArrayList<>();

    private Records() {
    }

    /** Drops the added recordings (CloudState.reset). */
    static void clear() {
        synchronized (CloudState.LOCK) {
            added.clear();
        }
    }

    /** One stretch of recorded video, times in epoch milliseconds. */
    public static final class Segment {
        public final String deviceId;
        public final boolean cloud;
        public final long startMs;
        public final long endMs;

        Segment(String deviceId, boolean cloud, long startMs, long endMs) {
            this.deviceId = deviceId;
            this.cloud = cloud;
            this.startMs = startMs;
            this.endMs = endMs;
        }
    }

    /** The device recorded from start to end ("yyyy-MM-dd HH:mm:ss") on its card or in the cloud. */
    public static void add(String deviceId, boolean cloud, String start, String end) {
        long s = parse(start);
        long e = parse(end);
        if (s > 0 && e > s) {
            added.add(new Segment(deviceId, cloud, s, e));
        }
    }

    /** The device's records of that storage, oldest first, overlapping ones joined. */
    public static List<Segment> of(String deviceId, boolean cloud) {
        List<Segment> raw = new ArrayList<>();
        CloudState.DeviceState d = CloudState.device(deviceId);
        if (d != null) {
            for (EventBean e : d.events) {
                long s = parse(e.getCreateTime());
                if (s <= 0) {
                    continue;
                }
                long end = Math.max(parse(e.getEndTime()), s + EVENT_CLIP_SECONDS * 1000L);
                raw.add(new Segment(deviceId, cloud, s, end));
            }
        }
        for (Segment s : added) {
            if (s.deviceId.equals(deviceId) && s.cloud == cloud) {
                raw.add(s);
            }
        }
        raw.sort((a, b) -> Long.compare(a.startMs, b.startMs));
        List<Segment> out = new ArrayList<>();
        for (Segment s : raw) {
            Segment last = out.isEmpty() ? null : out.get(out.size() - 1);
            if (last != null && s.startMs <= last.endMs) {
                out.set(out.size() - 1, new Segment(deviceId, cloud, last.startMs, Math.max(last.endMs, s.endMs)));
            } else {
                out.add(s);
            }
        }
        return out;
    }

    /** Records that overlap [fromMs, toMs] (an instant when equal), oldest first. */
    public static List<Segment> overlapping(String deviceId, boolean cloud, long fromMs, long toMs) {
        List<Segment> out = new ArrayList<>();
        for (Segment s : of(deviceId, cloud)) {
            if (s.startMs <= toMs && s.endMs >= fromMs) {
                out.add(s);
            }
        }
        return out;
    }

    /** The first record that holds the instant or starts after it; null when none. */
    public static Segment atOrAfter(String deviceId, boolean cloud, long ms) {
        for (Segment s : of(deviceId, cloud)) {
            if (s.endMs > ms) {
                return s;
            }
        }
        return null;
    }

    /** Days ("yyyy-MM-dd") with records, oldest first. */
    public static List<String> days(String deviceId, boolean cloud) {
        TreeSet<String> days = new TreeSet<>();
        for (Segment s : of(deviceId, cloud)) {
            for (long t = dayStart(s.startMs); t < s.endMs; t += 24 * 3600 * 1000L) {
                days.add(format(t).substring(0, 10));
            }
        }
        return new ArrayList<>(days);
    }

    /** The records of a day ("yyyy-MM-dd"), cut at the day's bounds. */
    public static List<RecordBean> list(String deviceId, boolean cloud, String day) {
        List<RecordBean> out = new ArrayList<>();
        long from = parse(day + " 00:00:00");
        long to = from + 24 * 3600 * 1000L;
        for (Segment s : overlapping(deviceId, cloud, from, to - 1)) {
            long start = Math.max(s.startMs, from);
            long end = Math.min(s.endMs, to - 1000);
            out.add(new RecordBean(format(start), format(end), (int) ((end - start) / 1000), start));
        }
        return out;
    }

    /** The pictures of a day on the device's card: one per event, named {@link #cardImageName}. */
    public static List<ImageBean> cardImages(String deviceId, String day) {
        List<ImageBean> out = new ArrayList<>();
        CloudState.DeviceState d = CloudState.device(deviceId);
        if (d == null) {
            return out;
        }
        for (EventBean e : d.events) {
            if (e.getCreateTime().startsWith(day)) {
                out.add(new ImageBean(e.getEventType(), e.getCreateTime(), cardImageName(e), e.getCustomMsg()));
            }
        }
        return out;
    }

    /** The name the card keeps an event's picture under, e.g. 20240501134500_3.jpg. */
    public static String cardImageName(EventBean e) {
        return e.getCreateTime().replaceAll("[^0-9]", "") + "_" + e.getEventId() + ".jpg";
    }

    /** The event whose card picture has that name, or null. */
    public static EventBean eventByCardImage(String deviceId, String name) {
        CloudState.DeviceState d = CloudState.device(deviceId);
        if (d == null) {
            return null;
        }
        for (EventBean e : d.events) {
            if (cardImageName(e).equals(name)) {
                return e;
            }
        }
        return null;
    }

    public static long parse(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TIME, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String format(long ms) {
        return new SimpleDateFormat(TIME, Locale.US).format(new Date(ms));
    }

    private static long dayStart(long ms) {
        return parse(format(ms).substring(0, 10) + " 00:00:00");
    }
}
