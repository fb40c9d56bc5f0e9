package cn.valririo.www.util;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

/**
 * What this device offers, as its setup recorded in the "device" preferences (all off by default).
 */
public class DeviceUtil {
    private static boolean has(String feature) {
        return ManagerApp.getInstance().getSharedPreferences("device", Context.MODE_PRIVATE).getBoolean(feature, false);
    }

    /** Scanned codes are looked up in the local catalogue by barcode, then article number (on unless turned off). */
    public static boolean isLocalSearchEnabled() {
        return ManagerApp.getInstance().getSharedPreferences("device", Context.MODE_PRIVATE).getBoolean("localSearch", true);
    }

    /** A handheld terminal: product rows add the article number. */
    public static boolean isPda() {
        return has("pda");
    }

    /** Products show their article number instead of the barcode. */
    public static boolean isDeviceSupported() {
        return has("artNo");
    }

    public static boolean isCollectPrintEnabled() {
        return has("collectPrint");
    }

    public static boolean isCollectScanEnabled() {
        return has("collectScan");
    }

    public static boolean isCollectPriceEnabled() {
        return has("collectPrice");
    }

    public static boolean isCollectLabelEnabled() {
        return has("collectLabel");
    }

    /** The device's scale can weigh in other units. */
    public static boolean isScaleUnitSettingSupported() {
        return has("scaleUnit");
    }

    /** The app starts whenever the device boots. */
    public static boolean isAutoLaunchDevice() {
        return has("autoLaunch");
    }
}
