package com.jalmetec.pinpinhuo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date formatting: now and millisecond timestamps to text, text dates to millis. */
public class DateUtil {
    public static final String DATA_TIME_SECONDS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATA_TIME_POINTS = "yyyy-MM-dd HH:mm";

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; null when neither fits. */
    private static Date parse(String s) {
        if (s == null) return null;
        for (String p : new String[]{DATA_TIME_SECONDS, DATA_TIME_POINTS}) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(s.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Now, in the given pattern. */
    public static String getDateStr(String pattern) {
        return format(pattern, System.currentTimeMillis());
    }

    public static String getDateToString(long millis) {
        return format(DATA_TIME_POINTS, millis);
    }

    /** a - b in milliseconds; 0 when either date does not parse. */
    public static long getJetLag(String a, String b) {
        Date da = parse(a), db = parse(b);
        return da == null || db == null ? 0 : da.getTime() - db.getTime();
    }

    public static String getTimeStampStr() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** "今天 10:00", "明天 10:00" or "12-16 10:00"; the text itself when it does not parse. */
    public static String itDateFormat(String s) {
        Date d = parse(s);
        if (d == null) return s;
        Calendar day = Calendar.getInstance();
        String time = format("HH:mm", d.getTime());
        String date = format("yyyy-MM-dd", d.getTime());
        if (date.equals(format("yyyy-MM-dd", day.getTimeInMillis()))) return "今天 " + time;
        day.add(Calendar.DAY_OF_MONTH, 1);
        if (date.equals(format("yyyy-MM-dd", day.getTimeInMillis()))) return "明天 " + time;
        return format("MM-dd HH:mm", d.getTime());
    }

    public static String timestamp4date(long millis) {
        return format(DATA_TIME_SECONDS, millis);
    }

    /** A millisecond timestamp given as text; any other text (or null) is returned as it is. */
    public static String timestamp4date(String millis) {
        try {
            return timestamp4date(Long.parseLong(millis.trim()));
        } catch (RuntimeException e) {
            return millis;
        }
    }
}
