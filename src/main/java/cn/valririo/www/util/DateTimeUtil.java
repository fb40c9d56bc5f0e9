package cn.valririo.www.util;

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
}
