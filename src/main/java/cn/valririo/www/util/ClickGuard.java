package cn.valririo.www.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil;
import cn.valririo.www.app.ManagerApp;

/**
 * Throttles taps and repeated actions, guards a scanned code while it is handled, and answers what
 * the device and the app are.
 */
public class ClickGuard {
    private static final long GUARD_MS = 1000;
    private static long guardSince = -1;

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

    /** True when any tap came less than half a second before this one. */
    public static boolean isFastClick() {
        return isFastDoubleClick("click");
    }

    /** True, and the tap noted, when the key was not let through in the last seconds. */
    public static synchronized boolean canClick(int seconds, String key) {
        long now = SystemClock.uptimeMillis();
        Long last = lastClicks.get(key);
        if (last != null && now - last < seconds * 1000L) {
            return false;
        }
        lastClicks.put(key, now);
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

    private static ToneGenerator toneGenerator;

    /** A short beep: the scanned code found its product. */
    public static void onScanSuccess() {
        tone(ToneGenerator.TONE_PROP_BEEP);
    }

    /** A low beep: it found none. */
    public static void onScanFail() {
        tone(ToneGenerator.TONE_PROP_NACK);
    }

    private static synchronized void tone(int tone) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        }
        toneGenerator.startTone(tone, 150);
    }

    /** Sets the camera a barcode view opens (0 the back one) and whether it keeps focusing. */
    public static void attach(com.journeyapps.barcodescanner.DecoratedBarcodeView view, int cameraId, boolean continuousFocus) {
        com.journeyapps.barcodescanner.camera.CameraSettings settings = view.getBarcodeView().getCameraSettings();
        settings.setRequestedCameraId(cameraId);
        settings.setContinuousFocusEnabled(continuousFocus);
        view.getBarcodeView().setCameraSettings(settings);
    }

    public static boolean hasFlashLight() {
        return ManagerApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Sets the view's visibility (View.VISIBLE ...) and whether it takes input. */
    public static void applyViewState(View view, int visibility, boolean enabled) {
        view.setVisibility(visibility);
        view.setEnabled(enabled);
    }

    /** The device's IPv4 address on its network, or null without one. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    /** Whether the text is an IPv4 address, as "192.168.1.20". */
    public static boolean isIp(String text) {
        return text != null && text.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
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
        BigDecimal stripped = value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return stripped.scale() < 0 ? stripped.setScale(0) : stripped;
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(AndroidUtil.getColor(colorRes));
    }

    private static final Map<String, Long> lastActions = new HashMap<>();

    /** True while the same action was started less than a second ago. */
    public static synchronized boolean isActionBlocked(String action) {
        long now = SystemClock.uptimeMillis();
        Long last = lastActions.put(action, now);
        return last != null && now > last && now - last < 1000;
    }
}
