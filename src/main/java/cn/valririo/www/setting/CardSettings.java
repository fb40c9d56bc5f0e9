package cn.valririo.www.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkUser;

/**
 * The device's settings, kept in shared preferences: among them the scale, the M1 card reader, the
 * EPC layout of RFID tags and starting at boot.
 */
public class CardSettings {
    /**
     * The stored version of an app that never ran: the schema is new, nothing to upgrade.
     */
    public static final String defaultVersion = "0.0.0";

    private static SharedPreferences prefs() {
        return ManagerApp.getInstance().getSharedPreferences("card_settings", Context.MODE_PRIVATE);
    }

    public static String getPrinterIp() {
        return prefs().getString("printerIp", null);
    }

    public static void savePrinterIp(String ip) {
        prefs().edit().putString("printerIp", ip).apply();
    }

    /**
     * Forgets every setting but the app version, as a device no account used yet.
     */
    public static void clearAccountSettings() {
        String version = getLastVersion();
        prefs().edit().clear().putString("lastVersion", version).apply();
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

    private static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static boolean isAutoStartEnabled() {
        return prefs().getBoolean("autoStart", false);
    }

    /** Index into AppConstants.scaleBarcodeFormats. */
    public static int getScaleBarcodeFormat() {
        return prefs().getInt("scaleBarcodeFormat", 0);
    }

    public static void setScaleBarcodeFormat(int index) {
        put("scaleBarcodeFormat", index);
    }

    public static boolean getScaleBarcodeSearch() {
        return prefs().getBoolean("scaleBarcodeSearch", false);
    }

    public static void setScaleBarcodeSearch(boolean search) {
        put("scaleBarcodeSearch", search);
    }

    public static void setScaleContinueMode(boolean continueMode) {
        put("scaleContinueMode", continueMode);
    }

    public static void setScaleUnitExchange(boolean unitExchange) {
        put("scaleUnitExchange", unitExchange);
    }

    public static void setScaleUnit(int unit) {
        put("scaleUnit", unit);
    }

    public static void setShowScaleUnit(int unit) {
        put("showScaleUnit", unit);
    }

    public static String getBluetoothScaleAddress() {
        return prefs().getString("bluetoothScaleAddress", null);
    }

    public static void setBluetoothScaleAddress(String address) {
        put("bluetoothScaleAddress", address);
    }

    /** Whether an M1 card is read by its UID instead of a block. */
    public static boolean useTagId() {
        return prefs().getBoolean("cardUseTagId", false);
    }

    public static int getCardSector() {
        return prefs().getInt("cardSector", 0);
    }

    public static int getCardBlock() {
        return prefs().getInt("cardBlock", 0);
    }

    /** The sector key as hex digits; empty for the factory key. */
    public static String getCardPassword() {
        return prefs().getString("cardPassword", "");
    }

    /** How the block is decoded: 0 hex, 1 hex to ASCII, 2 Base64, 3 number, 4 hex text. */
    public static int getCardDataType() {
        return prefs().getInt("cardDataType", 0);
    }

    public static int getCardKeyType() {
        return prefs().getInt("cardKeyType", 0);
    }

    public static int getIcCardStart() {
        return prefs().getInt("icCardStart", 0);
    }

    public static int getIcCardEnd() {
        return prefs().getInt("icCardEnd", 0);
    }

    public static String getIcCardStartSymbol() {
        return prefs().getString("icCardStartSymbol", "");
    }

    public static String getIcCardEndSymbol() {
        return prefs().getString("icCardEndSymbol", "");
    }

    public static boolean isAutoAdjust() {
        return prefs().getBoolean("autoAdjust", false);
    }

    public static void setAutoAdjust(boolean autoAdjust) {
        put("autoAdjust", autoAdjust);
    }

    /** The shop account this device logged in with; null when it logged out. */
    public static RamStatic.LoginAccount getLoginAccount() {
        return GsonUtil.getGson().fromJson(prefs().getString("loginAccount", null), RamStatic.LoginAccount.class);
    }

    public static void setLoginAccount(RamStatic.LoginAccount account) {
        put("loginAccount", account == null ? null : GsonUtil.getGson().toJson(account));
    }

    /** Whether the counting screen still shows its tip on the menu (until it is tapped away). */
    public static boolean shouldShowCollectMoreTip() {
        return prefs().getBoolean("showCollectMoreTip", true);
    }

    public static void setShowCollectMoreTip(boolean show) {
        put("showCollectMoreTip", show);
    }

    /** AppConfig.collectInputMode, kept. */
    public static int getCollectInputMode() {
        return prefs().getInt("collectInputMode", 1);
    }

    public static void setCollectInputMode(int mode) {
        put("collectInputMode", mode);
    }

    /** Where the barcode starts in a tag's EPC, from 1. */
    public static int getEpcPosition() {
        return prefs().getInt("epcPosition", 1);
    }

    public static void setEpcPosition(int position) {
        put("epcPosition", position);
    }

    public static int getBarcodeLength() {
        return prefs().getInt("barcodeLength", 13);
    }

    public static void setBarcodeLength(int length) {
        put("barcodeLength", length);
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

    /** The items a table card shows (TableDisplayItem values, comma-separated; two at most). */
    public static String getTableShowInfoSetting() {
        return prefs().getString("tableShowInfo", "");
    }

    public static void setTableShowInfoSetting(String setting) {
        put("tableShowInfo", setting);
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
