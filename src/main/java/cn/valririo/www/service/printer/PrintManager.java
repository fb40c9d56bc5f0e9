package cn.valririo.www.service.printer;

import hardware.my_printer.PrinterManager;

/**
 * Prints on the shop's network receipt printer, reached by its IP.
 */
public class PrintManager {
    private static final PrintManager instance = new PrintManager();

    public static PrintManager getInstance() {
        return instance;
    }

    /** Prints a test page on the printer at ip, copies times more after the first. */
    public void printTest(String ip, int copies) {
        for (int i = 0; i <= copies; i++) {
            PrinterManager.print("Test print\n" + ip + "\n");
        }
    }
}
