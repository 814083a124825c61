package com.evlevio.smarthome.viewer.util;

import android.text.TextUtils;
import android.util.Log;

import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.DateConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil extends BaseDateUtil {
    public static String DATE_FORMAT_MM_DD = "d-M";
    public static String DATE_FORMAT_MMDD = "M.d";
    public static String DATE_FORMAT_SHORT = "yyyy-MM-dd";
    public static String DATE_FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";


    /**
     * The result runs from 0 for Sunday to 6 for Saturday, because Calendar numbers the days of
     * the week from 1 to 7.
     */
    public static int getWeekOfDate(String strDate) {
        Calendar cal = Calendar.getInstance();
        Date date = new Date(DateUtils.Companion.dateToMillis(strDate));
        cal.setTime(date);
        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week < 0) {
            week = 0;
        }
        return week;
    }

    /**
     * Converts a date string from one pattern to another.
     *
     * @param date the date string
     * @param p1   the pattern of the input
     * @param p2   the pattern of the output
     * @return the reformatted date, or an empty string on failure
     */
    public static String dateString2dateString(String date, String p1, String p2) {
        if (TextUtils.isEmpty(date)) {
            return "";
        } else {
            try {
                // Parsing uses Locale.US so that month or day names in the input do not depend on
                // the device language. Only ParseException is caught, so an invalid pattern still
                // throws.
                SimpleDateFormat f = new SimpleDateFormat(p1, Locale.US);
                f.applyPattern(p1);
                return date2String(p2, f.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Formats the month and day of a date string for the given locale.
     *
     * @param date   the date string
     * @param p1     the pattern of the input
     * @param locale the locale to format for
     * @return the localized month and day, or an empty string on failure
     */
    public static String formatMonthDayLocalized(String date, String p1, Locale locale) {
        if (TextUtils.isEmpty(date)) {
            return "";
        } else {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p1, Locale.US);
                Date data = f.parse(date);
                String pattern="";
                // Chinese locales get their own month-day pattern, and the UK puts the day first.
                // Any locale not listed here falls back to the US order.
                if (Locale.CHINA.equals(locale) || Locale.SIMPLIFIED_CHINESE.equals(locale)) {
                    pattern = "M\u6708d\u65e5";
                }else if (Locale.US.equals(locale)) {//English
                    pattern = "MMM d";
                }else if (Locale.UK.equals(locale)) {//English
                    pattern = "d MMM";
                }else{
                    pattern = "MMM d";
                }
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
                return sdf.format(data);

            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        }
    }


    /**
     * Converts a GMT time string to local time.
     */
    public static String GTMToLocal(String gtm) {
        if (TextUtils.isEmpty(gtm)) {
            return "";
        }
        String dateStr = gtm;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            // The string is parsed as GMT, then the same formatter is switched to the device zone
            // so that format() shows that instant in local time.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
            long timeMills = sdf.parse(dateStr).getTime();
            sdf.setTimeZone(TimeZone.getDefault());
            dateStr = sdf.format(timeMills);
            if (isPersiaDate()) {
                return DateConverter.getPersianDateFormat(dateStr, "yyyy-MM-dd HH:mm:ss");
            }
            // If anything fails, the method returns whatever dateStr holds at that point. That is
            // the input if parsing failed, or the local-time string if only the Persian conversion
            // failed.
            return dateStr;
        } catch (Exception e) {
            e.printStackTrace();
            return dateStr;
        }
    }

    private static boolean isPersiaDate() {
        boolean ret = false;
        try {
            int language = ZJUtil.getCurLanguage();
            // 15 is the Persian language code
            if (language == 15) {
                ret = true;
            }
        } catch (Exception e) {
            // Any failure to read the language is treated as not Persian.
            ret = false;
        }
        return ret;
    }

    /**
     * Adds a number of days to a date string.
     *
     * @param specifiedDay the date string
     * @param format       the pattern of the input and output
     * @param day          the number of days to add
     * @return the shifted date, or an empty string on failure
     */
    public static String calculateByDate(String specifiedDay, String format, int day) {
        try {
            // This parses with the default locale, but date2String formats with Locale.US.
            SimpleDateFormat f = new SimpleDateFormat();
            f.applyPattern(format);
            Date data = f.parse(specifiedDay);
            // The multiplication stays in int until the final 1000L, so day values beyond about
            // 24,855 overflow. For example, day = 2 gives 172,800,000 ms. Whole 24-hour blocks are
            // added rather than calendar days.
            long intervalMilli = day * 24 * 60 * 60 * 1000L;
            data.setTime(data.getTime() + intervalMilli);
            return date2String(format, data);
        } catch (ParseException e) {
            Log.d("DateUtils", "date parse exception e:" + e.getMessage());
            return "";
        }
    }

    /**
     * Formats a date with the given pattern.
     *
     * @param p    the pattern
     * @param date the date
     * @return the formatted date, or an empty string if either argument is missing
     */
    public static String date2String(String p, Date date) {
        if (p == null || "".equals(p)) {
            return "";
        } else if (date == null) {
            return "";
        }
        // A new formatter is created on every call because SimpleDateFormat is not safe to share
        // between threads.
        SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
        f.applyPattern(p);
        return f.format(date);
    }

    public static String parseTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String time = "";
        long now = System.currentTimeMillis();
        try {
            time = sdf.format(now);
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Current time as HH:mm:ss.
     */
    public static String parseTimeHMS() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "HH:mm:ss");
        String time = "";
        long now = System.currentTimeMillis();
        try {
            time = sdf.format(now);
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Formats a timestamp as HH:mm.
     */
    public static String parseTime(long timestamp) {
        // "00:00" is returned only if formatting throws.
        String time = "00:00";
        SimpleDateFormat sdf = new SimpleDateFormat(
                "HH:mm");
        try {
            time = sdf.format(timestamp);
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Number of days between two dates.
     */
    public static int getTimeDistance(Date startTime, Date endTime) {
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(startTime);
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTime(endTime);

        long start = nowTime.getTime().getTime();
        long end = targetTime.getTime().getTime();

        // Integer division truncates to whole 24-hour periods. The steps below then correct this
        // to a difference in calendar dates.
        int date = (int) ((end - start) / (24 * 60 * 60 * 1000));
        targetTime.add(Calendar.DATE, -date);
        targetTime.add(Calendar.DATE, -1);
        // Example: a start of 10 Jan 09:00 and an end of 12 Jan 08:00 is 47 hours apart, so date =
        // 1. Moving the end back 2 days gives 10 Jan, the day matches, and the method returns 2.
        // The same day gives 0.
        int day = nowTime.get(Calendar.DATE) - targetTime.get(Calendar.DATE);
        if (day == 0) {
            date += 1;
        }
        return date;
    }

    public static String getMonthMaxDay(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month + 1, 1);
        cal.add(Calendar.DATE, -1);
        Date date = new Date();
        int nowMonth = date.getMonth();
        int maxDay;
        if (nowMonth != month) {
            maxDay = cal.get(Calendar.DAY_OF_MONTH);
        } else {
            maxDay = cal.get(Calendar.DAY_OF_MONTH);
        }
        String allday = "";
        return allday;
    }

    public static String getDay(){
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_SHORT);
        String time = "";
        long now = System.currentTimeMillis();
        try {
            time = sdf.format(now);
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    public static String getYearMonth() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(cal.getTime());
    }

    /**
     * Formats a millisecond timestamp in GMT with the given pattern, optionally one day later.
     */
    public static String stampToDate(long time, String format, boolean addOneDay) {

        String res = "";
        try {
            if (addOneDay) {
                // This adds exactly 86,400,000 ms.
                time += 24 * 60 * 60 * 1000;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    format);
            // Output is always in GMT, whatever the device zone is.
            TimeZone timeZone = TimeZone.getTimeZone("GMT+0");
            simpleDateFormat.setTimeZone(timeZone);

            Date d = new Date();
            d.setTime(time);
            String date = simpleDateFormat.format(d);
            res = date;

        } catch (Exception e) {
            return "";
        }
        return res;
    }

    /**
     * Formats the value as two zero-padded fields, value / 60 and value % 60, joined by a colon.
     */
    public static String parseTimeMS(int time) {
        StringBuilder sb = new StringBuilder();
        try {
            // Example: 125 gives "02:05". A first field of 100 or more keeps all its digits, so
            // 6000 gives "100:00".
            int hh = time / 60;
            int mm = time % 60;
            if (hh < 10) {
                sb.append("0");
            }
            sb.append(hh).append(":");
            if (mm < 10) {
                sb.append("0");
            }
            sb.append(mm);
        } catch (Exception e) {
            sb.append("00:00");
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static long formatTime(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            // The time is taken on 1 January 1970 in the device zone, so zones east of GMT give
            // negative values for early hours. Unparseable text returns 0.
            return sdf.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Converts a GMT time string to local time for display.
     */
    public static String GTMToLocalDisplay(String gtm) {
        // There is no empty check here. Null or empty input fails inside the try and is returned
        // unchanged.
        String dateStr = gtm;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {

            sdf.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
            long timeMills = sdf.parse(dateStr).getTime();
            sdf.setTimeZone(TimeZone.getDefault());
            dateStr = sdf.format(timeMills);
            if(isPersiaDate()){
                return DateConverter.getPersianDateFormat(dateStr, "yyyy-MM-dd HH:mm:ss");
            }
            return dateStr;
        } catch (Exception e) {
            e.printStackTrace();
            return dateStr;
        }
    }
}
