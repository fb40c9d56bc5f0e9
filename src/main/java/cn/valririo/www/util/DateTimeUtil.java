package cn.valririo.www.util;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date-times as the local tables store them: "yyyy-MM-dd HH:mm:ss", which sorts as text.
 */
public class DateTimeUtil {
    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getDateTimeStr() {
        return format().format(new Date());
    }

    /**
     * Now moved by whole days, e.g. -7 for a week ago.
     */
    public static String getDateTimeByDayOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format().format(calendar.getTime());
    }

    /**
     * Null for null, empty or unreadable text; a bare date reads as its midnight.
     */
    public static Date parseDateTime(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return text.length() <= 10 ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text) : format().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String text) {
        return parseDateTime(text);
    }

    public static String formatDateTime(Date date) {
        return format().format(date);
    }

    public static String formatDateTime(String text) {
        Date date = parseDateTime(text);
        return date == null ? "" : formatDateTime(date);
    }

    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(date);
    }

    public static String formatTime(String text) {
        Date date = parseDateTime(text);
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    /** Whole minutes from the time given until now. */
    public static long getMinutesSince(String text) {
        Date date = parseDateTime(text);
        return date == null ? 0 : (System.currentTimeMillis() - date.getTime()) / 60000;
    }

    /** The time in milliseconds; 0 for unreadable text. */
    public static long parseDatetimeMillis(String text) {
        Date date = parseDateTime(text);
        return date == null ? 0 : date.getTime();
    }

    public static DateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /** The date-time text shown in another pattern, e.g. "MM/dd HH:mm"; "" for unreadable text. */
    public static String getString(String text, String pattern) {
        Date date = parseDateTime(text);
        return date == null ? "" : getDateFormat(pattern).format(date);
    }

    /** How long ago, e.g. "5 minutes ago", within limit milliseconds of now; else in format. */
    public static String formatRelativeDate(String text, DateFormat format, int flags, long limit) {
        long time = parseDatetimeMillis(text), now = System.currentTimeMillis();
        return now - time < limit ? DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS, flags).toString() : format.format(new Date(time));
    }
}
