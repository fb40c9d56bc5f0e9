/*
 * Checks the stock-taking DAOs: counted products with their category and images, check history,
 * product batches and their snapshot, sell adjustments derived from tickets and batches, and
 * per-unit count rows. Most tests seed rows, call the DAO and compare what it reads back. Several
 * writes are repeated for the same key to show that they replace. Product 3 and unit 80 recur
 * throughout, with plan 12 and participant 9 in the later tests.
 */
package cn.valririo.www.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncStockTakingPlan;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.ProductCheckExt;
import cn.valririo.www.mo.ProductSellAdjust;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;

/**
 * Stock-taking data on the database the launcher opens: counted products, check history, batches,
 * the batch snapshot, sell adjustments and per-unit counts.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTakingDaoTest {

    @Before
    public void start() {
        Db.start();
    }

    /**
     * Wraps a product in a count under 50, with the updated stock taken from the argument, actual
     * quantity 1 and zero gift quantities.
     */
    private static SdkProductCK counted(SdkProduct product, String stock) {
        SdkProductCK ck = new SdkProductCK(product, 50);
        ck.setUpdateStock(new BigDecimal(stock));
        ck.setActualQuantity(BigDecimal.ONE);
        ck.setGiftQuantity(BigDecimal.ZERO);
        ck.setActualGiftQuantity(BigDecimal.ZERO);
        return ck;
    }

    @Test
    public void countedProductsAreSavedSearchedAndKeepTheirImages() {
        Db.row("category", "uid", 4, "parentUid", 0, "name", "Fruit", "enable", 1);
        SdkProduct product = SortingDaoTest.product(3, "690");
        product.setCategoryUid(4);
        // The name search for P3 attaches the product's category, so category 4 must exist as the
        // Fruit row seeded above.
        ProductCkDao.getInstance().saveProduct(counted(product, "7"));
        assertEquals("Fruit", ProductCkDao.getInstance().searchProducts(50, "P3").get(0).getSdkProduct().getSdkCategory().getName());
        SdkProduct relabelled = SortingDaoTest.product(3, "691");
        relabelled.setCategoryUid(4);
        // The second and third saves are both for product uid 3, the third with barcode 691, and
        // one row remains, holding stock 9 and the newer barcode.
        ProductCkDao.getInstance().saveProduct(counted(product, "9"));
        ProductCkDao.getInstance().saveProduct(counted(relabelled, "9"));

        List<SdkProductCK> found = ProductCkDao.getInstance().searchProducts(50, "P3");
        assertEquals(1, found.size());
        assertEquals(0, new BigDecimal("9").compareTo(found.get(0).getUpdateStock()));
        assertEquals("691", found.get(0).getSdkProduct().getBarcode());
        // Nothing set the variance confirmation, and it stays null after the saves.
        assertNull(found.get(0).getVarianceConfirmation());
        assertEquals("Fruit", found.get(0).getSdkProduct().getSdkCategory().getName());
        // Counts are kept under the number they were saved with, so a search under 51 finds
        // nothing.
        assertTrue(ProductCkDao.getInstance().searchProducts(51, "P3").isEmpty());

        SdkProductCheckHistory history = new SdkProductCheckHistory();
        history.setCategoryUid(4);
        history.setState(1);
        CheckHistoryDao.getInstance().saveHistory(history);
        history.setState(2);
        // Saving the same history object again leaves the first history row read back at state 2.
        CheckHistoryDao.getInstance().saveHistory(history);
        assertEquals(2, CheckHistoryDao.getInstance().queryHistories(null, null).get(0).getState());
    }

    @Test
    public void countReplacesTheProductImages() {
        // The product carries one image of its own, a.jpg with uid 8.
        SdkProduct product = new SdkProduct(3, null, null, Collections.singletonList(new SdkProductImage(8, null, "P3", "690", "a.jpg", 1, 0, null, null)),
                "P3", "690", BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE, "p", BigDecimal.ONE, BigDecimal.ONE,
                null, 0, null, null, null, null, 0, 0, 0, null, 1, null, null);
        ProductImageDao.getInstance().save(new SdkProductImage(7, product, "P3", "690", "old.jpg", 1, 0, null, null));
        // Inserting the count replaces the product's stored images with its own list, so old.jpg,
        // uid 7, is gone and a.jpg is the only image.
        ProductCkDao.getInstance().insertProduct(counted(product, "1"));
        assertEquals("a.jpg", ProductImageDao.getInstance().getPathByProductUid(3));
        assertEquals(1, ProductImageDao.getInstance().queryImages(null, null).size());
    }

    /**
     * Seeds an enabled batch of product 3 whose current stock equals its stock; the expiry may be
     * null.
     */
    private static void batch(long uid, String batchNo, String stock, String expiry) {
        Db.row("productBatch", "uid", uid, "productUid", 3, "batchNo", batchNo, "stock", stock, "currentStock", stock,
                "expiryDate", expiry, "datetime", "2024-01-01 00:00:00", "enabled", 1);
    }

    @Test
    public void batchesAreOrderedAdjustedAndSnapshotted() {
        batch(1, "B", "4", "2024-06-01 00:00:00");
        batch(2, "A", "5", "2024-03-01 00:00:00");
        batch(3, "A", "1", null);
        // With this order type the batches come back as 3, 2, 1: the null expiry first, then March
        // before June.
        AppConfig.batchOrderType = 1;
        List<SdkProductBatch> batches = ProductBatchDao2.getInstance().queryBatchesWithQty("productUid=?", new String[]{"3"});
        assertEquals(3, batches.get(0).getProductBatch().getUid());
        assertEquals(2, batches.get(1).getProductBatch().getUid());
        batches.get(2).setQty(new BigDecimal("1.5"));
        // Applies 1.5 to batch 1 with true, taking its current stock from 4 to 2.5.
        ProductBatchDao2.getInstance().adjustStock(batches.subList(2, 3), true);
        assertEquals(0, new BigDecimal("2.5").compareTo(ProductBatchDao2.getInstance().queryBatches("uid=?", new String[]{"1"}).get(0).getCurrentStock()));

        // The snapshot merges the two A batches into one row, 5 + 1 = 6.
        ProductBatchCheckDao.getInstance().rebuildCheckTable();
        List<cn.leapad.valririo.sync.entity.SyncProductBatch> snapshot = ProductBatchCheckDao.getInstance().queryBatches("batchNo=?", new String[]{"A"});
        assertEquals(1, snapshot.size());
        assertEquals(0, new BigDecimal("6").compareTo(snapshot.get(0).getCurrentStock()));

        Db.row("productUnit", "uid", 80, "name", "kg");
        Db.row("productUnitExchange", "productUid", 3, "productUnitUid", 80, "exchangeQuantity", "1", "isBase", 1, "enable", 1);
        Db.row("StockTakingPlanProductBatchStockItem", "participantUid", 9, "productUid", 3, "productBatchNo", "A", "takingStock", "5.5", "takingStockUnitUid", 80);
        // Batches A and B are both in the snapshot; the loop finds A, which carries participant
        // 9's count of 5.5 and the base unit name kg from the isBase exchange.
        Cursor taking = ProductBatchCheckDao.getInstance().queryTakingItems(3, 9, 2, false);
        assertEquals(2, taking.getCount());
        taking.moveToFirst();
        while (!"A".equals(taking.getString(taking.getColumnIndex("batchNo")))) taking.moveToNext();
        assertEquals("5.5", taking.getString(taking.getColumnIndex("takingStock")));
        assertEquals("kg", taking.getString(taking.getColumnIndex("baseUnitName")));
        taking.close();

        // Saves an adjust of product 3, batch A, to 4.5 in unit 80; the next row adds a count by
        // participant 8 for the same batch.
        ProductSellAdjustDao.INSTANCE.saveAdjust(new ProductSellAdjust(3, BigDecimal.ONE, new BigDecimal("4.5"), true, 80, "kg", "t", false, "A"));
        Db.row("StockTakingPlanProductBatchStockItem", "participantUid", 8, "productUid", 3, "productBatchNo", "A", "takingStock", "1", "takingStockUnitUid", 80);
        // For participant 9 one row returns, pairing that participant's counted 5.5 with the
        // adjust's new stock 4.5 and unit 80.
        Cursor adjust = ProductBatchCheckDao.getInstance().queryAdjustItems(3, 9, 2, false);
        assertEquals(1, adjust.getCount());
        adjust.moveToFirst();
        assertEquals("5.5", adjust.getString(adjust.getColumnIndex("takingStock")));
        assertEquals("4.5", adjust.getString(adjust.getColumnIndex("newStock")));
        assertEquals(80, adjust.getLong(adjust.getColumnIndex("newStockUnitUid")));
        adjust.close();
    }

    /**
     * Builds plan 12 of the given type with one scope per key.
     */
    private static SyncStockTakingPlan plan(int type, long... keys) {
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(12);
        plan.setPlanType(type);
        plan.setScopes(new java.util.ArrayList<>());
        for (long key : keys) {
            SyncStockTakingPlanScope scope = new SyncStockTakingPlanScope();
            scope.setEntityKey(key);
            plan.getScopes().add(scope);
        }
        return plan;
    }

    @Test
    public void salesSinceTheCountAdjustTheCountedStock() {
        // Product 3 was counted at 10 in unit 80 at 10:00, and unit 80 exchanges at 12, so the
        // count is 120 in base units.
        Db.row("product_check", "uid", 3, "planUid", 12, "participantUid", 9, "updateStock", "10", "productUnitUid", 80, "updatedDatetime", "2024-01-01 10:00:00");
        Db.row("productUnitExchange", "productUid", 3, "productUnitUid", 80, "exchangeQuantity", "12");
        Db.row("TicketSimpleInfoForStockTaking", "uid", 1, "datetime", "2024-01-01 11:00:00");
        // Ticket 1 sells 30 after the count; ticket 2 sold 2 before the count but was reversed
        // after it.
        Db.row("TicketSimpleInfoForStockTaking", "uid", 2, "datetime", "2024-01-01 09:00:00", "reverseTime", "2024-01-01 12:00:00");
        Db.row("TicketItemSimpleInfoForStockTaking", "ticketUid", 1, "productUid", 3, "quantity", "30");
        Db.row("TicketItemSimpleInfoForStockTaking", "ticketUid", 2, "productUid", 3, "quantity", "2");
        // The sub quantity 28 is 30 minus the 2 returned by the reversal, and the adjusted
        // quantity is 120 − 28 = 92.
        ProductSellAdjustDao.INSTANCE.insertAutoAdjustsFromTickets(plan(-9999, 4), "2024-01-01 08:00:00");
        ProductSellAdjust adjust = ProductSellAdjustDao.INSTANCE.queryAdjusts("productUid=?", new String[]{"3"}).get(0);
        assertEquals(0, new BigDecimal("28").compareTo(adjust.getSubQty()));
        assertEquals(0, new BigDecimal("92").compareTo(adjust.getAdjustQty()));
        assertTrue(adjust.isAuto());

        Db.row("StockTakingPlanProductBatchStockItem", "productUid", 5, "productBatchNo", "X", "baseUnitStock", "8");
        Db.row("TicketItemBatchForStockTaking", "ticketUid", 1, "productUid", 5, "batchNo", "X", "batchStockCost", "3");
        // Batch X held 8 in base units and ticket 1 took 3 from it, which gives an adjust of 8 − 3
        // = 5.
        ProductSellAdjustDao.INSTANCE.insertAutoAdjustsFromBatches(plan(-9999, 4), "2024-01-01 08:00:00");
        assertEquals(0, new BigDecimal("5").compareTo(ProductSellAdjustDao.INSTANCE.queryAdjusts("productUid=?", new String[]{"5"}).get(0).getAdjustQty()));
        // One of the two adjusts is expected here; only product 3 has a product_check row for
        // participant 9.
        assertEquals(1, ProductSellAdjustDao.INSTANCE.queryAdjustsNotInCheck(9).size());
        ProductSellAdjustDao.INSTANCE.saveAdjust(new ProductSellAdjust(6, BigDecimal.ONE, BigDecimal.ONE, true, 80, "kg", "t", false, ""));
        // The ticket-based adjust for product 3 was stored with an empty batch number, so it
        // matches together with product 6's.
        assertEquals(2, ProductSellAdjustDao.INSTANCE.queryAdjusts("batchNo=?", new String[]{""}).size());
        // delete takes a product uid; adjusts tied to a batch go through deleteByProductAndBatch.
        ProductSellAdjustDao.INSTANCE.delete(6);
        ProductSellAdjustDao.INSTANCE.deleteByProductAndBatch(5, "X");
        ProductSellAdjustDao.INSTANCE.delete(3);
        assertTrue(ProductSellAdjustDao.INSTANCE.queryAdjusts(null, null).isEmpty());

        // buildScopeClause returns a pair: with type -9998 the first part is a join on
        // productcommonattribute built from the given table name, and with -9999 the second part
        // lists the scope keys as a categoryUid IN clause.
        assertEquals(" INNER JOIN productcommonattribute pca ON pca.productUid=product_check.productUid",
                ProductSellInfoDao.INSTANCE.buildScopeClause(plan(-9998, 1, 2), "product_check").getFirst());
        assertEquals("product.categoryUid IN(4,5)", ProductSellInfoDao.INSTANCE.buildScopeClause(plan(-9999, 4, 5), "t").getSecond().toString());
    }

    @Test
    public void unitCountsReplaceTheSameKey() {
        // Two inserts with the same plan, participant, product and unit values keep one row,
        // holding the later stock of 3.
        ProductCheckExtTable.INSTANCE.insertCheckExt(new ProductCheckExt(12, 9, 3, new BigDecimal("2"), 80L, 1L));
        ProductCheckExtTable.INSTANCE.insertCheckExt(new ProductCheckExt(12, 9, 3, new BigDecimal("3"), 80L, 1L));
        List<ProductCheckExt> exts = ProductCheckExtTable.INSTANCE.queryCheckExts(12L, 9L, 3, 1L);
        assertEquals(1, exts.size());
        assertEquals(0, new BigDecimal("3").compareTo(exts.get(0).getUnitStock()));

        // With both unit fields null, the second insert still replaces the first, leaving 5 and a
        // null unit.
        ProductCheckExtTable.INSTANCE.insertCheckExt(new ProductCheckExt(12, 9, 4, new BigDecimal("2"), null, null));
        ProductCheckExtTable.INSTANCE.insertCheckExt(new ProductCheckExt(12, 9, 4, new BigDecimal("5"), null, null));
        exts = ProductCheckExtTable.INSTANCE.queryCheckExts(12L, 9L, 4, null);
        assertEquals(1, exts.size());
        assertEquals(0, new BigDecimal("5").compareTo(exts.get(0).getUnitStock()));
        assertNull(exts.get(0).getUnitUid());
    }
}
