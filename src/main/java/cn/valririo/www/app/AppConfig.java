package cn.valririo.www.app;

import cn.valririo.www.database.DatabaseHolder;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.setting.CardSettings;

/**
 * The shop's working settings, loaded at login.
 */
public class AppConfig {
    /**
     * Batch order: 0 as entered, 1 by expiry date, 2 by production date, 3 by entry time.
     */
    public static int batchOrderType = 0;
    /**
     * 0: hung receipts are kept on this device.
     */
    public static int hangReceiptMode = 0;
    /**
     * 10: category pickers offer only categories with weighed products.
     */
    public static int cashierVerifyTime = 0;
    /**
     * Minutes a sorting task may take before its rows count down past the limit; 0 shows no timer.
     */
    public static int sortingTimeout = 0;
    /**
     * The barcode format of the label scale (one of AppConstants.scaleBarcodeFormats).
     */
    public static String scaleBarcodeType;
    /**
     * How a scan counts a product while stocktaking: 1 one more at each scan, 0 the quantity typed.
     */
    public static int collectInputMode = 1;
    /** Products with batches are counted batch by batch. */
    public static boolean batchEnabled;
    /** The account may sell (and count stock). */
    public static boolean saleAllowed = true;
    /**
     * The build the app runs as, e.g. "selfRetail" or "webOrderSorting".
     */
    public static String company;
    /**
     * The kind of shop: 0, 1 and 6 may give products away.
     */
    public static int appType = 0;
    /**
     * 4: tapping a product in a list adds nothing.
     */
    public static int sellType = 0;
    /**
     * RFID tags are matched to products through their uid rather than a barcode in the EPC.
     */
    public static boolean isRfidEnabled;
    /**
     * Decimal places a typed quantity may have.
     */
    public static int decimalDigits = 2;
    public static boolean scaleUnitExchange;
    public static boolean scaleContinueMode;
    /**
     * Indexes into the scale_units and show_scale_units arrays.
     */
    public static int scaleUnit;
    public static int showScaleUnit;
    /**
     * Weighed-product barcodes follow the formats synced from the cloud (BarcodeDataFormatDao).
     */
    public static boolean useCloudBarcodeFormat;
    public static String preWeighIdentificationCode;
    public static WeighBarcodeConfig weighBarcodeConfig;

    public static class WeighBarcodeConfig {
        public String pieceFormat;
    }

    /**
     * Loads the settings kept on the device.
     */
    public static void loadConfig() {
        scaleBarcodeType = AppConstants.scaleBarcodeFormats[CardSettings.getScaleBarcodeFormat()];
    }

    /**
     * Back to the settings of a device no account used yet.
     */
    public static void resetConfig() {
        sortingTimeout = 0;
        scaleBarcodeType = null;
    }

    /**
     * Clears the web orders and sorting tasks the account left on this device, then tells the
     * screens (InitEvent 6).
     */
    public static void clearAccountData() {
        for (String table : new String[]{"productorder", "productorderallocationtask", "productorderallocationtaskitem"}) {
            DatabaseHolder.resetTable(table);
        }
        BusProvider.getInstance().post(new InitEvent(6));
    }
    /** 2: this device works through the restaurant host (the master till prints the table's tickets). */
    public static int hostMode = 2;
    /** 2: tickets are reprinted through the restaurant host. */
    public static int appMode = 0;
    /** Whether this device may take payments. */
    public static boolean canCheckout = true;
    /** Whether an order with dishes still to weigh may be paid. */
    public static boolean allowWaitWeighCheckout = false;
}
