package cn.valririo.www.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkUser;

/**
 * The device's settings, kept in shared preferences.
 */
public class CardSettings {
    /**
     * The stored version of an app that never ran: the schema is new, nothing to upgrade.
     */
    public static final String defaultVersion = "0.0.0";

    private static SharedPreferences prefs() {
        return ManagerApp.getInstance().getSharedPreferences("card_settings", Context.MODE_PRIVATE);
    }

    public static String getLastVersion() {
        return prefs().getString("lastVersion", defaultVersion);
    }

    public static void setLastVersion(String version) {
        prefs().edit().putString("lastVersion", version).apply();
    }

    /**
     * The time the next sync pulls changes from; 0 pulls everything.
     */
    public static void setLastSyncTime(long time) {
        prefs().edit().putLong("lastSyncTime", time).apply();
    }

    public static SdkUser getSdkUser() {
        return GsonUtil.getGson().fromJson(prefs().getString("sdkUser", null), SdkUser.class);
    }

    public static void setSdkUser(SdkUser sdkUser) {
        prefs().edit().putString("sdkUser", sdkUser == null ? null : GsonUtil.getGson().toJson(sdkUser)).apply();
    }

    public static void saveSelfServiceSettings(List<?> settings) {
        prefs().edit().putString("selfServiceSettings", GsonUtil.getGson().toJson(settings)).apply();
    }

    /**
     * Whether an allocation item's sorted quantities are the sums of its allocation log.
     */
    public static boolean useAllocationQuantity() {
        return prefs().getBoolean("useAllocationQuantity", true);
    }

    public static int getAiVersion() {
        return prefs().getInt("aiVersion", 1);
    }

    public static cn.valririo.www.hostclient.objects.ComboShowType getComboShowType() {
        return cn.valririo.www.hostclient.objects.ComboShowType.valueOf(prefs().getString("comboShowType", "TYPE_MERGE"));
    }

    public static void saveComboShowType(cn.valririo.www.hostclient.objects.ComboShowType type) {
        prefs().edit().putString("comboShowType", type.name()).apply();
    }

    /** Extra lines the order's dishes show, comma-separated (ChineseFoodSettingType values). */
    public static String getOrderDetailShowInfoSetting() {
        return prefs().getString("orderDetailShowInfo", "dataSyncTime");
    }

    /** Whether the pre-ticket is printed for the member's own card prices. */
    public static boolean isUseSelfCard() {
        return prefs().getBoolean("useSelfCard", false);
    }

    /** Whether returned and voided dishes are pushed to the kitchen hardware. */
    public static boolean isOrderPushEnabled() {
        return prefs().getBoolean("orderPush", true);
    }

    /** Whether ticket lines of the same product and price are merged when reprinted. */
    public static boolean isHangMergeEnabled() {
        return prefs().getBoolean("hangMerge", true);
    }
}
