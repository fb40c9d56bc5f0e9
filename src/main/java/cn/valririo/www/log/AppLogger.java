package cn.valririo.www.log;

import android.util.Log;

/**
 * The app's log: each call writes its parts, joined, as one logcat line; the last 500 lines are
 * kept for uploading.
 */
public class AppLogger {
    private static final String TAG = "AppLogger";
    private static final java.util.LinkedList<String> recent = new java.util.LinkedList<>();

    public static void log(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.i(TAG, sb.toString());
        synchronized (recent) {
            recent.add(sb.toString());
            if (recent.size() > 500) {
                recent.removeFirst();
            }
        }
    }

    public static java.util.List<String> recentLines() {
        synchronized (recent) {
            return new java.util.ArrayList<>(recent);
        }
    }
}
