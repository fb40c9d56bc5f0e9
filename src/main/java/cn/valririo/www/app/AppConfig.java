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

    /** 2: this device works through the restaurant host (the master till prints the table's tickets). */
    public static int hostMode = 2;
    /** 2: tickets are reprinted through the restaurant host. */
    public static int appMode = 0;
    /** Whether this device may take payments. */
    public static boolean canCheckout = true;
    /** Whether an order with dishes still to weigh may be paid. */
    public static boolean allowWaitWeighCheckout = false;
}
