package cn.valririo.www.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil;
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

    private static final Map<String, Long> lastClicks = new HashMap<>();

    /** True when the same key was clicked less than half a second ago. */
    public static synchronized boolean isFastDoubleClick(String key) {
        long now = SystemClock.uptimeMillis();
        Long last = lastClicks.put(key, now);
        return last != null && now - last < 500;
    }

    /** Forgets the clicks seen, so the next click of any key counts. */
    public static synchronized void reset() {
        lastClicks.clear();
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** A percentage as shown: two decimals at most, no trailing zeros (85.000000000 gives 85). */
    public static BigDecimal normalize(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(AndroidUtil.getColor(colorRes));
    }
}
