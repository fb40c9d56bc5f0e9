package cn.valririo.www.util;

import android.content.pm.PackageManager;

import cn.valririo.www.app.ManagerApp;

public class ClickGuard {
    /**
     * The installed app's version name ("" when the package manager has none).
     */
    public static String getVersionName() {
        try {
            ManagerApp app = ManagerApp.getInstance();
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static long lastClick;
    private static final java.util.Map<String, Long> lastActions = new java.util.HashMap<>();

    /** True for a tap that comes within 300 ms of the one before (it is dropped). */
    public static boolean isFastClick() {
        long now = android.os.SystemClock.uptimeMillis();
        boolean fast = now > lastClick && now - lastClick < 300;
        lastClick = now;
        return fast;
    }

    /** True while the same action was started less than a second ago. */
    public static boolean isActionBlocked(String action) {
        long now = android.os.SystemClock.uptimeMillis();
        Long last = lastActions.put(action, now);
        return last != null && now > last && now - last < 1000;
    }
}
