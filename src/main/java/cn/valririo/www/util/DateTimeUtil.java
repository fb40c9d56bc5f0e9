package cn.valririo.www.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Dates as the host and the database write them ("yyyy-MM-dd HH:mm:ss") and as screens show them. */
public class DateTimeUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static Date parseDateTime(String text) {
        if (text == null) return null;
        try {
            return new SimpleDateFormat(DATE_TIME).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String text) {
        return parseDateTime(text);
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(DATE_TIME).format(date);
    }

    public static String formatDateTime(String text) {
        Date date = parseDateTime(text);
        return date == null ? "" : formatDateTime(date);
    }

    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("MM-dd HH:mm").format(date);
    }

    public static String formatTime(String text) {
        Date date = parseDateTime(text);
        return date == null ? "" : new SimpleDateFormat("HH:mm").format(date);
    }

    /** Whole minutes from the time given until now. */
    public static long getMinutesSince(String text) {
        Date date = parseDateTime(text);
        return date == null ? 0 : (System.currentTimeMillis() - date.getTime()) / 60000;
    }
}
