package cn.valririo.www.log;

import android.util.Log;

/**
 * The app's log: each call writes its parts, joined, as one logcat line.
 */
public class AppLogger {
    private static final String TAG = "AppLogger";

    public static void log(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.i(TAG, sb.toString());
    }
}
