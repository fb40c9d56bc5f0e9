package cn.valririo.www.util;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.setting.CardSettings;

/**
 * Settings the screens read: the device's RFID reader and where a barcode sits in a tag's EPC.
 */
public class SettingUtil {
    /** The device's RFID reader is switched on in its settings. */
    public static boolean isRfidEnabled() {
        return ManagerApp.getInstance().getSharedPreferences("card_settings", Context.MODE_PRIVATE).getBoolean("rfidEnabled", false);
    }

    /** The barcode held in the EPC at the set position and length; null when the EPC is too short. */
    public static String decodeBarcodeFromEpc(String epc) {
        int start = CardSettings.getEpcPosition() - 1;
        int end = start + CardSettings.getBarcodeLength();
        return epc == null || epc.length() < end ? null : epc.substring(start, end);
    }
}
