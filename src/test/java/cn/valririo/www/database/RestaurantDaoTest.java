/*
 * Exercises the restaurant-side DAOs on a fresh database for each test, checking what each DAO
 * reads back after rows are seeded or written through it. Hung receipts are built by a helper
 * around product 5 and tables 31 and 32, then inserted, queried, loaded into the RamStatic caches
 * and deleted by their shared sameId. The other tests drive the appointment, linked-table,
 * pending-order, lock, service-fee, package and table-product DAOs through save, replace and query
 * calls. They check counts and values, often after writing the same key twice.
 */
package cn.valririo.www.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.valririo.www.app.RamStatic;
import cn.valririo.www.g.productpackage.ProductPackageOptionTable;
import cn.valririo.www.g.productpackage.ProductPackageTable;
import cn.valririo.www.hostclient.objects.LianTaiConfig;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.hostclient.objects.request.LocalTableRowModel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.tables.LianTaiConfigDao;
import cn.valririo.www.tables.PendingOrderPreSettlementDao;
import cn.valririo.www.tables.PendingOrderRefundItemDao;
import cn.valririo.www.tables.PendingOrderTemporaryTable;
import cn.valririo.www.tables.TableOrderLockDao;
import cn.valririo.www.tables.UserServiceFeeConfigTable;
import cn.valririo.www.vo.AppointmentTableStatus;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.chinesefood.PendingOrderPreSettlement;
import cn.valririo.www.vo.chinesefood.PendingOrderTemporary;

/**
 * Restaurant data on the database the launcher opens: hung receipts, appointments, linked tables,
 * pending-order side tables, locks, service fees and product packages.
 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantDaoTest {

    @Before
    public void start() {
        Db.start();
        // Product 5 sells at 3, so the helper's quantity 2 matches its amount of 6; tables 31 and
        // 32 both sit in area 2, which the first test names Hall.
        Db.row("product", "uid", 5, "name", "Tea", "barcode", "69", "sellPrice", "3", "categoryUid", 1);
        Db.row("restaurantTable", "uid", 31, "restaurantAreaUid", 2);
        Db.row("restaurantTable", "uid", 32, "restaurantAreaUid", 2);
    }

    /**
     * Builds an unsaved receipt whose tables carry only their uids and whose single line is
     * product 5, read back from the database at quantity 2, with fees zeroed and amount 6. It
     * depends on product 5 already being present.
     */
    private static HangReceipt receipt(long uid, long sameId, SdkCustomer customer, long... tableUids) {
        List<SdkRestaurantTable> tables = new ArrayList<>();
        for (long tableUid : tableUids) {
            SdkRestaurantTable table = new SdkRestaurantTable();
            table.setUid(tableUid);
            tables.add(table);
        }
        List<Product> products = Collections.singletonList(new Product(ProductManager.getInstance().queryProductByUid(5L), new BigDecimal("2")));
        HangReceipt receipt = new HangReceipt(uid, "2024-01-01 12:00:00", "M" + uid, products, customer, tables);
        receipt.setSameId(sameId);
        receipt.setAmount(new BigDecimal("6"));
        receipt.setTaxFee(BigDecimal.ZERO);
        receipt.setServiceFee(BigDecimal.ZERO);
        return receipt;
    }

    @Test
    public void hungReceiptsComeBackWithItemsCustomerTablesAndFillTheCache() {
        SdkRestaurantArea area = new SdkRestaurantArea();
        area.setUid(2);
        area.setName("Hall");
        // No restaurantArea row is seeded, so the Hall name the query attaches to the tables must
        // come from this static list.
        RamStatic.sdkRestaurantAreas = Collections.singletonList(area);
        SdkCustomer customer = new SdkCustomer();
        customer.setUid(8);
        HangReceiptDao dao = HangReceiptDao.getInstance();
        // Receipts 1 and 2 share sameId 7 and both sit on table 31; receipt 3 has sameId 9 and a
        // table uid that has no row.
        dao.insertReceipt(receipt(1, 7, customer, 31, 32));
        dao.insertReceipt(receipt(2, 7, null, 31));
        dao.insertReceipt(receipt(3, 9, null, 99));
        // Returns the number of rows changed, so 1 means only receipt 2 received the payment.
        assertEquals(1, dao.updatePayment(2, "cash", 1));

        List<HangReceipt> receipts = dao.queryReceipts("uid=?", new String[]{"1"});
        HangReceipt first = receipts.get(0);
        assertEquals(2, first.getSdkRestaurantTables().size());
        // Index 1 is table 32, which comes back with its area name even though the receipt stored
        // only uids.
        assertEquals("Hall", first.getSdkRestaurantTables().get(1).getRestaurantAreaName());
        assertEquals(8, first.getSdkCustomer().getUid());
        assertEquals("Tea", first.getProducts().get(0).getSdkProduct().getName());
        assertEquals(0, new BigDecimal("2").compareTo(first.getProducts().get(0).getQty()));
        // Discount was never set on the receipt, yet it reads back as 100.
        assertEquals(0, new BigDecimal(100).compareTo(first.getDiscount()));

        // Three receipts load as two hangReceipts entries, matching the two sameIds 7 and 9, and
        // table 31 maps to sameId 7 only once although two receipts use it.
        dao.reloadCache();
        assertEquals(2, RamStatic.hangReceipts.size());
        assertEquals(Arrays.asList(7L), RamStatic.tableUidMap.get(31L));
        assertEquals(2, RamStatic.sameIdMap.get(7L).size());
        // Receipt 2 sits second in the sameId 7 group and carries the payment written by
        // updatePayment.
        assertEquals("cash", RamStatic.sameIdMap.get(7L).get(1).getPaymentInfo());

        // Deleting by the sameId of receipt 1 also removes receipt 2, and the item rows of receipt
        // 1 go with it.
        dao.deleteBySameId(first);
        assertFalse(dao.existsByUid(2));
        assertTrue(HangItemDao.getInstance().queryItems("hangReceiptUid=?", new String[]{"1"}).isEmpty());
    }

    @Test
    public void appointmentsAreSavedCompletedAndFoundWhenClose() {
        AppointmentTableStatusDao dao = AppointmentTableStatusDao.Companion.getInstance();
        // Ten minutes ahead of now, in the same yyyy-MM-dd HH:mm:ss form as the fixed time below,
        // so it falls inside the window passed to the upcoming search.
        String soon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 600_000));
        AppointmentTableStatus status = new AppointmentTableStatus(31, 100, soon, 0);
        status.setNumberOfPeople(4);
        dao.save(status);
        // Saving the same appointment twice must still leave one row for appointmentUid 100.
        dao.save(status);
        // A past appointment on table 32, which the upcoming search must skip.
        dao.save(new AppointmentTableStatus(32, 101, "2000-01-01 10:00:00", 0));
        assertEquals(1, dao.query2("appointmentUid=?", new String[]{"100"}).size());

        List<AppointmentTableStatus> upcoming = dao.findUpcomingAppointmentTables(30);
        assertEquals(1, upcoming.size());
        assertEquals(31, upcoming.get(0).getTableUid());
        assertEquals(4, upcoming.get(0).getNumberOfPeople());
        // After completion the appointment no longer counts as upcoming, although its time is
        // unchanged.
        dao.markAppointmentCompleted(100);
        assertTrue(dao.findUpcomingAppointmentTables(30).isEmpty());
    }

    private static LianTaiConfig config(String markNo, String title) {
        LianTaiConfig config = new LianTaiConfig();
        config.setMarkNo(markNo);
        config.setTitle(title);
        config.setDeposit(new BigDecimal("50"));
        return config;
    }

    @Test
    public void linkedTableConfigsAreReplacedAndNumbered() {
        LianTaiConfigDao dao = LianTaiConfigDao.INSTANCE;
        // The first call, with true, writes A, B and C with titles 2, 10 and 9.
        assertTrue(dao.replaceAll(true, Arrays.asList(config("A", "2"), config("B", "10"), config("C", "9")), null));
        // The second call, with false, passes a new A titled 3 and names B in the last list;
        // afterwards A holds title 3 yet keeps deposit 50, and the highest title reported is 9.
        assertTrue(dao.replaceAll(false, Collections.singletonList(config("A", "3")), Collections.singletonList("B")));
        assertEquals("9", dao.getMaxTitle());
        List<LianTaiConfig> configs = dao.queryList("markNo=?", new String[]{"A"});
        assertEquals("3", configs.get(0).getTitle());
        assertEquals(0, new BigDecimal("50").compareTo(configs.get(0).getDeposit()));
    }

    @Test
    public void pendingOrderSideTablesKeepTheirRows() {
        // A null third argument still reads back as an empty pay-info list, not null.
        PendingOrderPreSettlementDao.INSTANCE.insertRow(new PendingOrderPreSettlement(1, 40, null, "t", "t"));
        assertTrue(PendingOrderPreSettlementDao.INSTANCE.queryList(null, null).get(0).getPayInfos().isEmpty());

        PendingOrderRefundItem refund = new PendingOrderRefundItem();
        refund.setUid(1);
        refund.setPendingOrderUid(40);
        refund.setProductUid(5);
        refund.setRefundQuantity(BigDecimal.ONE);
        // This cate row marks product 5 as weighed; queryWithCate joins it and aliases the refund
        // table as pri, which is why the filter below is prefixed.
        Db.row("cate", "productUid", 5, "isWeighing", 1);
        PendingOrderRefundItemDao.INSTANCE.replaceByPendingOrderUid(40, Collections.singletonList(refund));
        refund.setRefundQuantity(new BigDecimal("2"));
        // Same refund uid 1 now with quantity 2; the read below expects the existing row updated
        // rather than a second row.
        PendingOrderRefundItemDao.INSTANCE.insertOrUpdate(refund);
        PendingOrderRefundItem saved = PendingOrderRefundItemDao.INSTANCE.queryWithCate("pri.pendingOrderUid=?", new String[]{"40"}).get(0);
        assertTrue(saved.isWeighing());
        assertEquals(0, new BigDecimal("2").compareTo(saved.getRefundQuantity()));

        // Only table status 60 exists, so the third save, which points at 61, has no matching row.
        Db.row("tablestatus", "uid", 60);
        PendingOrderTemporaryTable.INSTANCE.save(new PendingOrderTemporary(0, 1, 0, 60, "a", "t", "t"));
        PendingOrderTemporaryTable.INSTANCE.save(new PendingOrderTemporary(0, 1, 0, 60, "b", "t", "t"));
        PendingOrderTemporaryTable.INSTANCE.save(new PendingOrderTemporary(0, 2, 0, 61, "c", "t", "t"));
        // Leaves only b: a does not survive the second save for the same order and status 60, and
        // c goes because status 61 has no row.
        PendingOrderTemporaryTable.INSTANCE.deleteOrphans();
        List<PendingOrderTemporary> kept = PendingOrderTemporaryTable.INSTANCE.query(null, null);
        assertEquals(1, kept.size());
        assertEquals("b", kept.get(0).getDetail());

        LocalTableRowModel lock = new LocalTableRowModel(31, 60, 1);
        // The second insertOrUpdate for the same lock updates its row version in place, so one row
        // reads back with 5.
        assertTrue(TableOrderLockDao.INSTANCE.insertOrUpdate(lock));
        lock.setPendingOrderRowVersion(5);
        assertTrue(TableOrderLockDao.INSTANCE.insertOrUpdate(lock));
        assertEquals(5, TableOrderLockDao.INSTANCE.queryList(null, null).get(0).getPendingOrderRowVersion());
        assertTrue(TableOrderLockDao.INSTANCE.deleteRow(lock));
    }

    @Test
    public void serviceFeesPackagesAndTableProductsFollowTheTable() {
        // Two fee configs exist but only config 1, value 10, is linked to table 31, so the
        // per-table query returns just that one.
        Db.row("userservicefeeconfig", "uid", 1, "userId", 1, "feeType", 2, "feeValue", "10");
        Db.row("userservicefeeconfig", "uid", 2, "userId", 1, "feeType", 1, "feeValue", "5");
        Db.row("userservicefeefortable", "configUserId", 1, "configUid", 1, "tableUserId", 1, "tableUid", 31);
        assertEquals(1, UserServiceFeeConfigTable.INSTANCE.queryByTableUid(31).size());
        assertEquals(0, new BigDecimal("10").compareTo(UserServiceFeeConfigTable.INSTANCE.queryByTableUid(31).get(0).getFeeValue()));

        Db.row("productPackage", "userId", 1, "uid", 70, "name", "Set", "enable", 1, "packageType", 2);
        Db.row("productPackageMapping", "packageUserId", 1, "packageUid", 70, "productUid", 5);
        // The second option points at product 6, which does not exist yet, and the unfiltered
        // query returns one option, so an option without a product row is left out.
        Db.row("productPackageOption", "packageUserId", 1, "packageUid", 70, "optionName", "Tea", "orderIndex", 1, "optionProductUid", 5);
        Db.row("productPackageOption", "packageUserId", 1, "packageUid", 70, "optionName", "Gone", "orderIndex", 2, "optionProductUid", 6);
        assertEquals(2, ProductPackageTable.INSTANCE.queryByProductUid(5).get(0).getPackageType());
        assertEquals("Tea", ProductPackageOptionTable.INSTANCE.query("packageUid=?", new String[]{"70"}).get(0).getOptionProduct().getName());
        assertEquals(1, ProductPackageOptionTable.INSTANCE.query(null, null).size());

        // Product 6 in category 1 is bound to table 32 only; product 5 in the same category is
        // bound to no table, and the check for table 31 still finds category 1 available.
        Db.row("product", "uid", 6, "name", "Cake", "categoryUid", 1);
        Db.row("productRestaurantTable", "userId", 1, "productUid", 6, "tableUid", 32);
        assertTrue(ProductRestaurantTableDao.INSTANCE.existsAvailableProduct(1, 31));
        // Product 7 is the only product in category 2 and is bound to table 32, so table 31 has
        // nothing available in that category.
        Db.row("product", "uid", 7, "name", "Soup", "categoryUid", 2);
        Db.row("productRestaurantTable", "userId", 1, "productUid", 7, "tableUid", 32);
        assertFalse(ProductRestaurantTableDao.INSTANCE.existsAvailableProduct(2, 31));
    }
}
