package cn.valririo.www.app;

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
}
