/*
 * Builds, writes and reads MP4 files that hold one H.264 video track; the reader takes far less
 * than the MP4 format allows, as noted where it narrows it.
 */
package nativestandin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the native SDK stand-in: the MP4 files the media library writes (live recordings,
 * downloaded records, merged and resampled files) and reads back (merge, resample). One H.264
 * video track made of {@link H264} pictures, moov before mdat; the reader takes any single-track
 * file of that kind (avc1 with avcC, stsz/stsc/stco or co64, stss).
 */
public final class Mp4 {
    /** Media time units a second; a frame lasts TIMESCALE / fps. */
    private static final int TIMESCALE = 90000;

    private Mp4() {
    }

    /** What a file holds: picture size and rate, and for each sample whether it is an IDR. */
    public static final class Clip {
        public int width;
        public int height;
        public int fps;
        public boolean[] key = new boolean[0];
        /** The raw samples (length-prefixed NAL units) and parameter sets, as read. */
        byte[][] samples = new byte[0][];
        byte[] sps;
        byte[] pps;

        public int frames() {
            return key.length;
        }

        /** Length in seconds, rounded up. */
        public int seconds() {
            return fps <= 0 ? 0 : (frames() + fps - 1) / fps;
        }
    }

    /** A clip of the stand-in's grey pictures: an IDR every gop frames, P pictures between. */
    public static Clip grey(int width, int height, int fps, int frames, int gop) {
        Clip c = new Clip();
        c.width = width;
        c.height = height;
        c.fps = fps;
        c.key = new boolean[Math.max(1, frames)];
        for (int i = 0; i < c.key.length; i++) {
            c.key[i] = i % Math.max(1, gop) == 0;
        }
        encode(c);
        return c;
    }

    /** The same pictures again at another size (what a resample gives). */
    public static Clip resized(Clip from, int width, int height) {
        Clip c = new Clip();
        c.width = width;
        c.height = height;
        c.fps = from.fps;
        c.key = from.key.clone();
        encode(c);
        return c;
    }

    /** Clips joined one after the other; null when their pictures differ in size. */
    public static Clip join(List<Clip> clips) {
        Clip first = clips.get(0);
        List<byte[]> samples = new ArrayList<>();
        List<Boolean> keys = new ArrayList<>();
        for (Clip c : clips) {
            if (c.width != first.width || c.height != first.height
                    || !Arrays.equals(c.sps, first.sps) || !Arrays.equals(c.pps, first.pps)) {
                return null;
            }
            for (int i = 0; i < c.frames(); i++) {
                samples.add(c.samples[i]);
                keys.add(c.key[i]);
            }
        }
        Clip out = new Clip();
        out.width = first.width;
        out.height = first.height;
        out.fps = first.fps;
        out.sps = first.sps;
        out.pps = first.pps;
        out.samples = samples.toArray(new byte[0][]);
        out.key = new boolean[keys.size()];
        for (int i = 0; i < out.key.length; i++) {
            out.key[i] = keys.get(i);
        }
        return out;
    }

    private static void encode(Clip c) {
        c.sps = H264.sps(c.width, c.height);
        c.pps = H264.pps();
        c.samples = new byte[c.key.length][];
        int frameNum = 0;
        int idrId = 0;
        for (int i = 0; i < c.key.length; i++) {
            if (c.key[i]) {
                frameNum = 0;
            }
            byte[] nal = H264.slice(c.width, c.height, c.key[i], frameNum, c.key[i] ? idrId++ : 0);
            frameNum++;
            c.samples[i] = ByteBuffer.allocate(4 + nal.length).putInt(nal.length).put(nal).array();
        }
    }

    // --- writing

    public static void write(File file, Clip c) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        Files.write(file.toPath(), bytes(c));
    }

    public static byte[] bytes(Clip c) {
        byte[] ftyp = box("ftyp", cat(ascii("isom"), be32(512), ascii("isom"), ascii("iso2"),
                ascii("avc1"), ascii("mp41")));
        int mdatPayload = 0;
        for (byte[] s : c.samples) {
            mdatPayload += s.length;
        }
        // moov has the same size whatever the chunk offset, so measure it once and then fill in.
        int moovSize = moov(c, 0).length;
        byte[] moov = moov(c, ftyp.length + moovSize + 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream(ftyp.length + moov.length + 8 + mdatPayload);
        out.write(ftyp, 0, ftyp.length);
        out.write(moov, 0, moov.length);
        out.write(be32(8 + mdatPayload), 0, 4);
        out.write(ascii("mdat"), 0, 4);
        for (byte[] s : c.samples) {
            out.write(s, 0, s.length);
        }
        return out.toByteArray();
    }

    private static byte[] moov(Clip c, int chunkOffset) {
        int n = c.samples.length;
        int fps = Math.max(1, c.fps);
        int delta = TIMESCALE / fps;
        long mediaDuration = (long) n * delta;
        int movieDuration = (int) (mediaDuration * 1000 / TIMESCALE);
        byte[] mvhd = fullBox("mvhd", 0, 0, cat(be32(0), be32(0), be32(1000), be32(movieDuration),
                be32(0x00010000), be16(0x0100), new byte[10], matrix(), new byte[24], be32(2)));
        byte[] tkhd = fullBox("tkhd", 0, 3, cat(be32(0), be32(0), be32(1), be32(0), be32(movieDuration),
                new byte[8], be16(0), be16(0), be16(0), be16(0), matrix(),
                be32(c.width << 16), be32(c.height << 16)));
        byte[] mdhd = fullBox("mdhd", 0, 0, cat(be32(0), be32(0), be32(TIMESCALE),
                be32((int) mediaDuration), be16(0x55C4), be16(0)));
        byte[] hdlr = fullBox("hdlr", 0, 0, cat(be32(0), ascii("vide"), new byte[12],
                ascii("VideoHandler"), new byte[1]));
        byte[] vmhd = fullBox("vmhd", 0, 1, new byte[8]);
        byte[] dinf = box("dinf", fullBox("dref", 0, 0, cat(be32(1), fullBox("url ", 0, 1, new byte[0]))));
        byte[] avcC = box("avcC", cat(new byte[]{1, c.sps[1], c.sps[2], c.sps[3], (byte) 0xFF, (byte) 0xE1},
                be16(c.sps.length), c.sps, new byte[]{1}, be16(c.pps.length), c.pps));
        byte[] avc1 = box("avc1", cat(new byte[6], be16(1), new byte[16], be16(c.width), be16(c.height),
                be32(0x00480000), be32(0x00480000), be32(0), be16(1), new byte[32], be16(0x0018),
                be16(0xFFFF), avcC));
        byte[] stsd = fullBox("stsd", 0, 0, cat(be32(1), avc1));
        byte[] stts = fullBox("stts", 0, 0, cat(be32(1), be32(n), be32(delta)));
        ByteArrayOutputStream sync = new ByteArrayOutputStream();
        int syncCount = 0;
        for (int i = 0; i < n; i++) {
            if (c.key[i]) {
                sync.write(be32(i + 1), 0, 4);
                syncCount++;
            }
        }
        byte[] stss = fullBox("stss", 0, 0, cat(be32(syncCount), sync.toByteArray()));
        byte[] stsc = fullBox("stsc", 0, 0, cat(be32(1), be32(1), be32(n), be32(1)));
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (byte[] s : c.samples) {
            sizes.write(be32(s.length), 0, 4);
        }
        byte[] stsz = fullBox("stsz", 0, 0, cat(be32(0), be32(n), sizes.toByteArray()));
        byte[] stco = fullBox("stco", 0, 0, cat(be32(1), be32(chunkOffset)));
        byte[] stbl = box("stbl", cat(stsd, stts, stss, stsc, stsz, stco));
        byte[] minf = box("minf", cat(vmhd, dinf, stbl));
        byte[] mdia = box("mdia", cat(mdhd, hdlr, minf));
        byte[] trak = box("trak", cat(tkhd, mdia));
        return box("moov", cat(mvhd, trak));
    }

    private static byte[] matrix() {
        return cat(be32(0x00010000), be32(0), be32(0), be32(0), be32(0x00010000), be32(0),
                be32(0), be32(0), be32(0x40000000));
    }

    private static byte[] box(String type, byte[] payload) {
        return cat(be32(8 + payload.length), ascii(type), payload);
    }

    private static byte[] fullBox(String type, int version, int flags, byte[] payload) {
        return box(type, cat(be32((version << 24) | flags), payload));
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] be32(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }

    private static byte[] be16(int v) {
        return ByteBuffer.allocate(2).putShort((short) v).array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    // --- reading

    /** The clip in a file, or null when it is no MP4 with one H.264 track. */
    public static Clip read(File file) {
        try {
            return parse(ByteBuffer.wrap(Files.readAllBytes(file.toPath())));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Clip parse(ByteBuffer data) {
        // child returns only the first box of a type, so only the first trak is read; a file whose
        // first track is not video gives null through the avc1 check below, even when a later
        // track holds H.264.
        ByteBuffer stbl = path(data, "moov", "trak", "mdia", "minf", "stbl");
        ByteBuffer mdhd = path(data, "moov", "trak", "mdia", "mdhd");
        if (stbl == null || mdhd == null) {
            return null;
        }
        Clip c = new Clip();
        // stsd: version/flags, count, then the first sample entry (size, type, 78 bytes, boxes).
        ByteBuffer stsd = child(stbl, "stsd");
        // Only the first sample entry in stsd is read, though the format lets a track carry
        // several sample descriptions.
        ByteBuffer avc1 = stsd.duplicate();
        avc1.position(avc1.position() + 8);
        int entrySize = avc1.getInt();
        String format = type(avc1);
        if (!format.equals("avc1")) {
            return null;
        }
        int entryStart = avc1.position();
        c.width = avc1.getShort(entryStart + 24) & 0xFFFF;
        c.height = avc1.getShort(entryStart + 26) & 0xFFFF;
        ByteBuffer entryBoxes = avc1.duplicate();
        entryBoxes.position(entryStart + 78);
        entryBoxes.limit(entryStart - 8 + entrySize);
        ByteBuffer avcC = child(entryBoxes, "avcC");
        if (avcC != null) {
            int p = avcC.position() + 6;
            int spsLen = avcC.getShort(p) & 0xFFFF;
            c.sps = slice(avcC, p + 2, spsLen);
            p += 2 + spsLen + 1;
            int ppsLen = avcC.getShort(p) & 0xFFFF;
            c.pps = slice(avcC, p + 2, ppsLen);
        }
        // Timing: mdhd timescale and stts's first delta give the rate.
        int version = mdhd.get(mdhd.position()) & 0xFF;
        int timescale = mdhd.getInt(mdhd.position() + (version == 1 ? 20 : 12));
        ByteBuffer stts = child(stbl, "stts");
        // Only the first stts entry is read, though the format allows runs with differing
        // durations. With timescale 90000 and a first delta of 3000, the clip reads as 30 fps,
        // whatever the later runs hold. An stts with no entries falls back to 15 fps.
        int delta = stts.getInt(stts.position() + 4) == 0 ? 0 : stts.getInt(stts.position() + 12);
        c.fps = delta > 0 ? Math.max(1, Math.round((float) timescale / delta)) : 15;
        // Sizes, chunk offsets and the sample-to-chunk map.
        ByteBuffer stsz = child(stbl, "stsz");
        int fixed = stsz.getInt(stsz.position() + 4);
        int count = stsz.getInt(stsz.position() + 8);
        int[] sizes = new int[count];
        for (int i = 0; i < count; i++) {
            sizes[i] = fixed != 0 ? fixed : stsz.getInt(stsz.position() + 12 + 4 * i);
        }
        long[] chunks;
        ByteBuffer stco = child(stbl, "stco");
        if (stco != null) {
            chunks = new long[stco.getInt(stco.position() + 4)];
            for (int i = 0; i < chunks.length; i++) {
                chunks[i] = stco.getInt(stco.position() + 8 + 4 * i) & 0xFFFFFFFFL;
            }
        } else {
            ByteBuffer co64 = child(stbl, "co64");
            chunks = new long[co64.getInt(co64.position() + 4)];
            for (int i = 0; i < chunks.length; i++) {
                chunks[i] = co64.getLong(co64.position() + 8 + 8 * i);
            }
        }
        ByteBuffer stsc = child(stbl, "stsc");
        int runs = stsc.getInt(stsc.position() + 4);
        c.samples = new byte[count][];
        int sample = 0;
        for (int chunk = 0; chunk < chunks.length && sample < count; chunk++) {
            int perChunk = 0;
            for (int r = 0; r < runs; r++) {
                int firstChunk = stsc.getInt(stsc.position() + 8 + 12 * r);
                if (firstChunk - 1 <= chunk) {
                    perChunk = stsc.getInt(stsc.position() + 12 + 12 * r);
                }
            }
            long offset = chunks[chunk];
            for (int k = 0; k < perChunk && sample < count; k++) {
                c.samples[sample] = slice(data, (int) offset, sizes[sample]);
                offset += sizes[sample];
                sample++;
            }
        }
        c.key = new boolean[count];
        ByteBuffer stss = child(stbl, "stss");
        if (stss == null) {
            Arrays.fill(c.key, true);
        } else {
            int n = stss.getInt(stss.position() + 4);
            for (int i = 0; i < n; i++) {
                int number = stss.getInt(stss.position() + 8 + 4 * i);
                if (number >= 1 && number <= count) {
                    c.key[number - 1] = true;
                }
            }
        }
        return c;
    }

    private static ByteBuffer path(ByteBuffer data, String... types) {
        ByteBuffer at = data.duplicate();
        for (String t : types) {
            at = child(at, t);
            if (at == null) {
                return null;
            }
        }
        return at;
    }

    /** The payload (after the header) of the first child box of that type; full boxes keep version/flags. */
    private static ByteBuffer child(ByteBuffer parent, String wanted) {
        int p = parent.position();
        while (p + 8 <= parent.limit()) {
            long size = parent.getInt(p) & 0xFFFFFFFFL;
            int header = 8;
            if (size == 1) {
                size = parent.getLong(p + 8);
                header = 16;
            } else if (size == 0) {
                size = parent.limit() - p;
            }
            if (size < header || p + size > parent.limit()) {
                return null;
            }
            ByteBuffer t = parent.duplicate();
            t.position(p + 4);
            if (type(t).equals(wanted)) {
                ByteBuffer out = parent.duplicate();
                out.position(p + header);
                out.limit((int) (p + size));
                return out;
            }
            p += (int) size;
        }
        return null;
    }

    private static String type(ByteBuffer b) {
        byte[] t = new byte[4];
        b.get(t);
        return new String(t, StandardCharsets.US_ASCII);
    }

    private static byte[] slice(ByteBuffer b, int at, int length) {
        byte[] out = new byte[length];
        ByteBuffer d = b.duplicate();
        d.position(at);
        d.get(out);
        return out;
    }
}
