/*
 * Gathers the steps around a table's hang receipt. refresh posts an empty HangReceiptsReloaded
 * marker through BusProvider. createHangReceipt builds a receipt from the current sale and totals
 * it, and the print methods turn a receipt into text and send it to PrinterManager. describe and
 * tableNames build that text; every print method here relies on them, and ErrorReporter reuses
 * describe.
 */
package cn.valririo.www.manager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import hardware.my_printer.PrinterManager;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.service.SellingData;
import cn.valririo.www.util.DateTimeUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkRestaurantTable;

import cn.valririo.www.otto.BusProvider;

/**
 * Tells the screens that the hung receipts held in RamStatic were reloaded.
 */
public class CacheRefresher {
    /**
     * Carries no data; subscribers react to its arrival alone.
     */
    public static class HangReceiptsReloaded {
    }

    public static void refresh() {
        BusProvider.getInstance().post(new HangReceiptsReloaded());
    }

    /** The hang receipt (the table's order as a sale) made from the sale being made. */
    public static HangReceipt createHangReceipt(long orderBatchUid, long pendingOrderUid, SellingData sellingData, String remark, boolean merge, Object extra) {
        // The product list is copied into a new ArrayList, so later changes to the sale's list do
        // not alter the receipt. The Product objects inside are still shared.
        HangReceipt receipt = new HangReceipt(pendingOrderUid, DateTimeUtil.getDateTimeStr(), null, new ArrayList<>(sellingData.getResultPlus()),
                sellingData.getLoginMember(), sellingData.getSdkRestaurantTables());
        receipt.setCnt(sellingData.getCnt());
        receipt.setRemark(remark);
        // The total is the sum of sell price times quantity over each line, and only those two
        // values enter it. For example, 12.50 × 2 plus 8 × 1 gives 33.00. An empty sale gives
        // zero.
        BigDecimal amount = BigDecimal.ZERO;
        for (Product product : sellingData.getResultPlus()) {
            amount = amount.add(product.getSdkProduct().getSellPrice().multiply(product.getQty()));
        }
        receipt.setAmount(amount);
        return receipt;
    }

    public static void printTable(HangReceipt receipt, boolean reprint) {
        PrinterManager.print("桌台单 " + receipt.getOrderOperationName() + "\n" + describe(receipt, receipt.getProducts()));
    }

    /** One label a dish. */
    public static void printLabel(HangReceipt receipt) {
        for (Product product : receipt.getProducts()) {
            // stripTrailingZeros with toPlainString prints 2.000 as 2 and 1.50 as 1.5, and keeps
            // 100 from turning into 1E+2.
            PrinterManager.print("标签 " + tableNames(receipt) + " " + product.getSdkProduct().getName() + " ×" + product.getQty().stripTrailingZeros().toPlainString());
        }
    }

    public static void printPreTicket(HangReceipt receipt, SellingData sellingData) {
        PrinterManager.print("预结单\n" + describe(receipt, receipt.getProducts()) + "\n合计 " + DecimalUtil.formatAmount(receipt.getAmount()));
    }

    /** The receipt's tables and one line a product: name, quantity. */
    public static String describe(HangReceipt receipt, List<Product> products) {
        // The text starts with the table names and adds one line per given product. The list may
        // be any subset of the receipt, as reportCancelItems passes.
        StringBuilder text = new StringBuilder(tableNames(receipt));
        for (Product product : products) {
            text.append("\n").append(product.getSdkProduct().getName()).append(" ×").append(product.getQty().stripTrailingZeros().toPlainString());
        }
        return text.toString();
    }

    private static String tableNames(HangReceipt receipt) {
        StringBuilder names = new StringBuilder();
        // A null table list yields an empty name. trim drops the space left after the last name,
        // so "A1 A2 " becomes "A1 A2".
        if (receipt.getSdkRestaurantTables() != null) {
            for (SdkRestaurantTable table : receipt.getSdkRestaurantTables()) names.append(table.getTableFullName()).append(" ");
        }
        return names.toString().trim();
    }
}
