/*
 * Formats a millisecond timestamp as a 24-hour "HH:mm" string, falling back to an empty string if
 * formatting throws.
 */
package com.evlevio.smarthome.viewer.util;

import java.text.SimpleDateFormat;

/**
 * 时间基础类
 */
@Deprecated
public class BaseDateUtil {

    public static String parseHourMin(long timestamp) {
        String date = "";
        // A new formatter per call uses the device's default time zone, so the same timestamp can
        // print differently across zones.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            return sdf.format(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
