package cn.valririo.www.manager;

import java.util.List;

import hardware.my_printer.PrinterManager;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;

import cn.valririo.www.log.AppLogger;

/**
 * Records faults found in the local data, with a code, in the app's log.
 */
public class ErrorReporter {
    public static void report(String msg, String code, Object data, String extra) {
        AppLogger.log("error ", code, ": ", msg, data == null ? "" : " " + data, extra);
    }

    /** Prints the kitchen's notice of a voided order. */
    public static void reportCancelOrder(HangReceipt receipt, String title) {
        PrinterManager.print(title + "\n" + CacheRefresher.describe(receipt, receipt.getProducts()));
    }

    /** Prints the kitchen's notice of returned dishes. */
    public static void reportCancelItems(HangReceipt receipt, List<Product> products, String title) {
        PrinterManager.print(title + "\n" + CacheRefresher.describe(receipt, products));
    }

    /** Prints the notice of a given (free) dish. */
    public static void reportGift(String barcode, String table, String price, String reason) {
        PrinterManager.print("赠菜 " + table + "\n" + barcode + " " + price + " " + (reason == null ? "" : reason));
    }
}
