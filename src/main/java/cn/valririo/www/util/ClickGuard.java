package cn.valririo.www.util;

import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.app.ManagerApp;

/**
 * Throttles taps and repeated actions, guards a scan while it is being handled, and answers what
 * the device offers.
 */
public class ClickGuard {
    private static final long FAST_CLICK_MS = 500;
    private static final long GUARD_MS = 1000;
    private static final Map<String, Long> lastTimes = new HashMap<>();
    private static long guardSince = -1;

    /** True when the previous tap came less than 500 ms ago; the tap counts either way. */
    public static boolean isFastClick() {
        return isFastDoubleClick("click");
    }

    /** As isFastClick, for taps of one kind only. */
    public static synchronized boolean isFastDoubleClick(String key) {
        return !allow(FAST_CLICK_MS, key);
    }

    /** True, and the time noted, when nothing of this kind was allowed in the last seconds. */
    public static synchronized boolean canClick(int seconds, String key) {
        return allow(seconds * 1000L, key);
    }

    private static boolean allow(long intervalMs, String key) {
        long now = SystemClock.uptimeMillis();
        Long last = lastTimes.get(key);
        if (last != null && now - last < intervalMs) {
            return false;
        }
        lastTimes.put(key, now);
        return true;
    }

    /** A scanned code is being handled: held until released, for a second at most. */
    public static synchronized void startGuard() {
        guardSince = SystemClock.uptimeMillis();
    }

    public static synchronized void releaseGuard() {
        guardSince = -1;
    }

    /** False while a scanned code is being handled. */
    public static synchronized boolean isAllowed() {
        return guardSince < 0 || SystemClock.uptimeMillis() - guardSince > GUARD_MS;
    }

    public static void showNotFoundHint() {
        ManagerApp.getInstance().showToast(R.string.product_not_exist);
    }

    public static boolean hasFlashLight() {
        return ManagerApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Sets the view's visibility (View.VISIBLE ...) and whether it takes input. */
    public static void applyViewState(View view, int visibility, boolean enabled) {
        view.setVisibility(visibility);
        view.setEnabled(enabled);
    }
}
