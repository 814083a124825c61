/*
 * Stateless static helpers for locale codes, device and app facts, files, bytes, date text and
 * fisheye pictures. The date helpers build a new SimpleDateFormat on every call, so no formatter
 * is shared between threads. Most helpers absorb bad input and return the input unchanged, "", 0,
 * false or null instead of throwing.
 */
package com.evlevio.smarthome.viewer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.evlevio.smarthome.viewer.api.impl.HMViewerSdkImpl;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum;
import com.evlevio.smarthome.viewer.constant.LanguageEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device, locale, date and byte helpers of the SDK.
 */
public class ZJUtil {
    /**
     * Shared by dateToStamp and stampToDate, both with Locale.US, so a stamp and its text round
     * trip with Latin digits whatever the app language.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Language codes the SDK and its servers use (the LanguageEnum values), indexed by ISO 639
     * language. Chinese in Taiwan, Hong Kong or Macau, or in the Hant script, is traditional
     * Chinese (3). Any language not listed is sent as English (2).
     */
    private static final int LANGUAGE_CHINESE = 1;
    /**
     * Also the fallback code, so getCurLanguage never returns 0 and never an index past the table.
     */
    private static final int LANGUAGE_ENGLISH = 2;
    private static final int LANGUAGE_CHINESE_TRADITIONAL = 3;
    /**
     * A language's position is its code, and slot 0 is null so nothing maps to 0. The loop never
     * matches the "zh-Hant" slot, because getLanguage holds only the language part; the script and
     * country test finds traditional Chinese instead.
     */
    private static final String[] LANGUAGES = {
            null, "zh", "en", "zh-Hant", "ja", "ko", "de", "fr", "es", "it", "pt", "ru", "ar",
            "tr", "th", "fa", "vi"
    };

    private ZJUtil() {
    }

    /**
     * Code of the current app language, e.g. 1 for Chinese, 2 for English, 15 for Persian.
     */
    public static int getCurLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Chinese is decided before the table loop, because "zh" alone cannot tell simplified from
        // traditional.
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            // For example, zh_TW and zh-Hant-CN give 3, while zh_CN and zh_SG give 1.
            if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country)
                    || "MO".equals(country)) {
                return LANGUAGE_CHINESE_TRADITIONAL;
            }
            return LANGUAGE_CHINESE;
        }
        // The loop starts at 1 to skip the null slot: "fa" sits at 15 and returns 15, while "sv"
        // is not listed and falls through to English.
        for (int i = 1; i < LANGUAGES.length; i++) {
            if (language.equals(LANGUAGES[i])) {
                return i;
            }
        }
        return LANGUAGE_ENGLISH;
    }

    public static LanguageEnum getCurLanguageEnum() {
        return LanguageEnum.valueOfInt(getCurLanguage());
    }

    /**
     * Country of the current locale, e.g. "CN"; may be "" when the locale has none.
     */
    public static String getCurCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Country the phone is in: the SIM's country, else the network's, else the locale's.
     * Upper case, e.g. "CN".
     */
    public static String getCountryID(Context context) {
        // Starts empty so a missing service, an empty SIM and network value, or an exception all
        // end in the locale fallback.
        String country = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The ISO code may come back in lower case, such as "cn"; the upper-casing at the
                // end turns it into "CN".
                country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(country)) {
            country = getCurCountry();
        }
        // Locale.US keeps the upper-casing independent of the device language; under a Turkish
        // locale, "it" would otherwise not become "IT".
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    /**
     * versionName of the host app; "" without a context or when it cannot be read.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be absent from the manifest; the null check turns that into "".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * True when the current locale is written right to left (Arabic, Persian, Hebrew ...).
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Whole file content, or null when the file is missing or unreadable.
     */
    public static byte[] readFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(fileName);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            // read may return fewer bytes than asked, so the loop keeps reading until the array is
            // full or the stream ends; if the file shrank meanwhile, the tail stays zero.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The first four bytes as an int in the native byte order of the device libraries (little
     * endian): {0x10, 0x27, 0, 0} gives 10000.
     */
    public static int byteArrayToInt(byte[] bytes) {
        // Each byte is masked with 0xFF so a negative byte does not sign-extend over the higher
        // bytes: {0xFF, 0, 0, 0} gives 255, not -1. bytes[3] lands in the top bits, so 0x80 or
        // more there gives a negative int. The array needs at least four bytes.
        return (bytes[0] & 0xFF)
                | (bytes[1] & 0xFF) << 8
                | (bytes[2] & 0xFF) << 16
                | (bytes[3] & 0xFF) << 24;
    }

    /**
     * Re-formats a date string, e.g. ("2024-03-05", "yyyy-MM-dd", "MM") gives "03". An
     * unparsable input is returned unchanged.
     */
    public static String dateString2dateString(String date, String fromPattern, String toPattern) {
        return convertDate(date, fromPattern, toPattern, TimeZone.getDefault());
    }

    /**
     * Same as dateString2dateString, reading and writing in GMT so no zone shift can move the
     * day.
     */
    public static String dateString2dateStringGMT(String date, String fromPattern, String toPattern) {
        return convertDate(date, fromPattern, toPattern, TimeZone.getTimeZone("GMT"));
    }

    /**
     * Both formatters use the default locale, so month or day names in toPattern come out in the
     * app language; an empty or null date is returned as it is.
     */
    private static String convertDate(String date, String fromPattern, String toPattern, TimeZone zone) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.getDefault());
            from.setTimeZone(zone);
            SimpleDateFormat to = new SimpleDateFormat(toPattern, Locale.getDefault());
            to.setTimeZone(zone);
            return to.format(from.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in local time to epoch milliseconds; 0 when it does not parse.
     */
    public static long dateToStamp(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            // Parsed in the default zone: "2024-03-05 10:00:00" on a UTC+8 phone is the instant
            // 02:00 UTC.
            Date d = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(date);
            return d == null ? 0 : d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Epoch milliseconds to "yyyy-MM-dd HH:mm:ss" in local time, always with Latin digits.
     */
    public static String stampToDate(long stamp) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(new Date(stamp));
    }

    /**
     * Shifts a time string by milliSecond (negative goes back) and formats it with the same
     * pattern: ("2024-03-05 10:00:00", pattern, 2000) gives "2024-03-05 10:00:02". An
     * unparsable input is returned unchanged.
     */
    public static String calculateByMilliSecond(String time, String pattern, long milliSecond) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            Date d = sdf.parse(time);
            if (d == null) {
                return time;
            }
            // The shift is applied to the instant, so month and year boundaries work: -86400000 on
            // "2024-03-01 00:00:00" gives "2024-02-29 00:00:00", the leap day.
            return sdf.format(new Date(d.getTime() + milliSecond));
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * True when the device's first camera has a panoramic (fisheye) lens.
     */
    public static boolean isFishCamera(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        // The camera config comes from the SDK's device config; a device without one, or without
        // lenses, gives false.
        CameraBean camera = HMViewerSdkImpl.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId);
        if (camera == null || camera.getLensList() == null || camera.getLensList().isEmpty()) {
            return false;
        }
        // Only the first lens counts. Its type is cast to int for the enum lookup, and any type
        // other than LENS_360, LENS_720 or NO_CROP360 means no fisheye.
        CamLensTypeEnum type = CamLensTypeEnum.valueOfInt((int) camera.getLensList().get(0).getLensType());
        return type == CamLensTypeEnum.LENS_360 || type == CamLensTypeEnum.LENS_720
                || type == CamLensTypeEnum.NO_CROP360;
    }

    /**
     * A fisheye picture holds its circle in the middle: this keeps the centred square around it.
     */
    public static Bitmap cropFishBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The side is the shorter edge, centred on the longer one: 1920x1080 gives a 1080 square
        // starting at x 420, y 0.
        int side = Math.min(width, height);
        // A bitmap with a zero edge returns null here instead of reaching createBitmap, which
        // rejects a zero size.
        if (side <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
    }
}
