package cn.valririo.www.log;

import android.util.Log;

/**
 * The app's log: one line per call to logcat, under the app's tag or the given one.
 */
public class AppLogger {
    private static final String TAG = "valririo";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * The first argument is the tag; the rest are joined into the line.
     */
    public static void log(String tag, Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(msg);
        }
        Log.d(tag, sb.toString());
    }
}
