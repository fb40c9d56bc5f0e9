package hardware.my_printer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the receipt printer driver (hardware.my_printer), which needs the device's printer:
 * it keeps the text of every receipt it was sent, in order, for a run to read.
 */
public class PrinterManager {
    private static final List<String> printed = new CopyOnWriteArrayList<>();

    /** Readies the printers; the stand-in has none to ready. */
    public static void initPrinters() {
    }

    public static void print(String text) {
        printed.add(text);
    }

    /** The receipts printed so far. */
    public static List<String> getPrinted() {
        return printed;
    }
}
