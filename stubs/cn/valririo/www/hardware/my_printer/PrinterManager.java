/*
 * Stand-in for the receipt and label printer (a device that can't be had here): it keeps what it
 * was sent, one text a job.
 */
package cn.valririo.www.hardware.my_printer;

import java.util.ArrayList;
import java.util.List;

public class PrinterManager {
    private static final PrinterManager instance = new PrinterManager();
    private final List<String> printed = new ArrayList<>();

    public static PrinterManager getInstance() {
        return instance;
    }

    public synchronized void print(String text) {
        printed.add(text);
    }

    public synchronized List<String> getPrinted() {
        return new ArrayList<>(printed);
    }
}
