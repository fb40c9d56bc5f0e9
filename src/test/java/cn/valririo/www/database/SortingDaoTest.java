/*
 * Checks the sorting DAOs: allocation tasks and their items, product images, order packages and
 * need-allocation orders. Each test saves or seeds rows, often writing the same key twice to check
 * that the second write updates rather than adds. It then reads the rows back through the DAO's
 * own query. The product helper here is also used by the stock-taking tests.
 */
package cn.valririo.www.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.vo.ProductorderAllocationTask;
import cn.valririo.www.vo.ProductorderAllocationTaskItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductOrderPackage;

/**
 * Web-order sorting data on the database the launcher opens: tasks with their items, product
 * pictures, order packages and allocation orders.
 */
@RunWith(RobolectricTestRunner.class)
public class SortingDaoTest {

    @Before
    public void start() {
        Db.start();
    }

    /**
     * Builds a product named P plus its uid with the given barcode; it is package-private so
     * StockTakingDaoTest can reuse it.
     */
    static SdkProduct product(long uid, String barcode) {
        return new SdkProduct(uid, null, null, null, "P" + uid, barcode, BigDecimal.ONE, BigDecimal.TEN, BigDecimal.ONE,
                BigDecimal.TEN, BigDecimal.ZERO, "p", BigDecimal.TEN, BigDecimal.TEN, null, 0, null, null, null, null,
                0, 0, 0, null, 1, "2024-01-01 00:00:00", null);
    }

    /**
     * Builds a task item keyed by task uid and order item id with the given allocation quantity;
     * its other fields keep their defaults.
     */
    private static ProductorderAllocationTaskItem item(long taskUid, long orderItemId, String qty) {
        ProductorderAllocationTaskItem item = new ProductorderAllocationTaskItem();
        item.setProductorderallocationtaskUid(taskUid);
        item.setProductOrderItemId(orderItemId);
        item.setAllocationQuantity(new BigDecimal(qty));
        return item;
    }

    @Test
    public void sortingTaskIsSavedWithItemsAndStatus() {
        ProductorderAllocationTask task = new ProductorderAllocationTask(0, 0, 11, 21, "NO21",
                (short) ProductorderAllocationTask.TaskStatus.WAITING_SORT.getStatus(), 7, "2024-01-01 10:00:00", null, "fast", new ArrayList<>());
        // Saving the same task twice leaves one row for uid 11 holding the later remarks.
        ProductOrderAllocationTaskTable.INSTANCE.saveTask(task);
        task.setRemarks("slow");
        ProductOrderAllocationTaskTable.INSTANCE.saveTask(task);
        // The same task and order item twice: the item row is updated to 2.25, not duplicated.
        ProductOrderAllocationTaskItemDao.INSTANCE.saveOrUpdate(item(11, 5, "1.5"));
        ProductOrderAllocationTaskItemDao.INSTANCE.saveOrUpdate(item(11, 5, "2.25"));
        // Belongs to task 12, so it must not appear in the item list of task 11.
        ProductOrderAllocationTaskItemDao.INSTANCE.insert(item(12, 6, "9"));
        ProductorderAllocationTaskItem refund = item(11, 5, "0");
        refund.setRefundQuantity(new BigDecimal("0.5"));
        // This item carries allocation quantity 0, yet the saved 2.25 stays, so this call writes
        // only the refund quantity.
        ProductOrderAllocationTaskItemDao.INSTANCE.updateRefundQuantity(refund);
        ProductOrderAllocationTaskTable.INSTANCE.updateStatus(11, ProductorderAllocationTask.TaskStatus.HAS_SORTED.getStatus());

        List<ProductorderAllocationTask> tasks = ProductOrderAllocationTaskTable.INSTANCE.queryTasks("uid=?", new String[]{"11"});
        assertEquals(1, tasks.size());
        ProductorderAllocationTask saved = tasks.get(0);
        // The id comes from the database on insert; the test never sets it.
        assertTrue(saved.getId() > 0);
        assertEquals(11, saved.getUid());
        assertEquals(21, saved.getProductOrderId());
        assertEquals("NO21", saved.getProductOrderNo());
        assertEquals("slow", saved.getRemarks());
        assertEquals(ProductorderAllocationTask.TaskStatus.HAS_SORTED.getStatus(), saved.getStatus());
        assertEquals(1, saved.getTaskItemList().size());
        ProductorderAllocationTaskItem savedItem = saved.getTaskItemList().get(0);
        // assertEquals uses BigDecimal.equals, so the value must come back with scale 2 as well as
        // the same amount.
        assertEquals(new BigDecimal("2.25"), savedItem.getAllocationQuantity());
        assertEquals(new BigDecimal("0.5"), savedItem.getRefundQuantity());
        assertNull(savedItem.getErrorAmount());
    }

    @Test
    public void productImagesKeepOneCoverPerBarcode() {
        ProductImageDao dao = ProductImageDao.getInstance();
        SdkProduct product = product(3, "690");
        // Image 1 starts as the cover and has a backslash in its path; image 2 does not start as
        // the cover.
        dao.save(new SdkProductImage(1, product, "P3", "690", "img\\a.jpg", 1, 0, null, null));
        dao.save(new SdkProductImage(2, product, "P3", "690", "b.jpg", 0, 0, null, null));
        // Making image 2 the cover puts it first in the barcode query; the cover lookup returns
        // its path with a leading slash, while getPathByProductUid returns the path as stored.
        dao.setCover("690", 2);

        List<SdkProductImage> images = dao.queryImages("barcode=?", new String[]{"690"});
        assertEquals(2, images.size());
        assertEquals(2, images.get(0).getUid());
        assertEquals(3, images.get(0).getProductUid());
        assertEquals("b.jpg", dao.getPathByProductUid(3));
        assertEquals("/b.jpg", dao.getCoverImage(product).getPath());
        // With both images gone there is no cover, and the lookup yields null.
        dao.deleteByBarcode("690");
        assertNull(dao.getCoverImage(product));
    }

    private static SdkProductOrderPackage orderPackage(long packageUid, String qty, String total, String refund) {
        SdkProductOrderPackage p = new SdkProductOrderPackage();
        p.setOrderNo("W1");
        p.setPackageUid(packageUid);
        p.setProductQuantity(new BigDecimal(qty));
        p.setProductTotalAmount(new BigDecimal(total));
        p.setRefundQuantity(new BigDecimal(refund));
        p.setCustomerPoint(true);
        return p;
    }

    @Test
    public void packageFeeLeavesOutRefundedPackages() {
        // Package 1 has 3 units worth 30 and package 2 has 2 units worth 10, both under order W1.
        ProductOrderPackageDao.INSTANCE.insert(orderPackage(1, "3", "30", "0"));
        ProductOrderPackageDao.INSTANCE.insert(orderPackage(2, "2", "10", "0"));
        // Refunds 1 of the 3 units of package 1; the customer-point flag still reads true
        // afterwards.
        ProductOrderPackageDao.INSTANCE.updateRefundQuantity(orderPackage(1, "3", "30", "1"));

        List<SdkProductOrderPackage> packages = ProductOrderPackageDao.INSTANCE.findPackages("packageUid=?", new String[]{"1"});
        assertEquals(0, new BigDecimal("1").compareTo(packages.get(0).getRefundQuantity()));
        assertTrue(packages.get(0).isCustomerPoint());
        // The sums fit each package total scaled by its unrefunded share: 30 × 2/3 + 10 = 30,
        // then, once package 2 is fully refunded, 20 + 0 = 20.
        assertEquals(0, new BigDecimal("30").compareTo(ProductOrderPackageDao.INSTANCE.sumPackageFee("W1")));
        ProductOrderPackageDao.INSTANCE.updateRefundQuantity(orderPackage(2, "2", "10", "2"));
        assertEquals(0, new BigDecimal("20").compareTo(ProductOrderPackageDao.INSTANCE.sumPackageFee("W1")));
    }

    @Test
    public void allocationOrderIsReadWithItemsAndLogAndFinished() {
        // The order and its item start at status 1; two log rows for item I1 record 2 and 1.5, the
        // first with an empty auxiliary quantity and no creation time.
        Db.row("needAllocationOrder", "orderSourceKey", "K1", "orderNumber", "A-1", "status", 1, "deliveryRouteId", 4);
        Db.row("needAllocationOrderItem", "orderSourceKey", "K1", "orderItemSourceKey", "I1", "productUid", 9, "quantity", "5", "status", 1);
        Db.row("needAllocationOrderItemLog", "uid", 1, "orderSourceKey", "K1", "orderItemSourceKey", "I1", "allocationQuantity", "2", "allocationAuxiliaryQuantity", "");
        Db.row("needAllocationOrderItemLog", "uid", 2, "orderSourceKey", "K1", "orderItemSourceKey", "I1", "allocationQuantity", "1.5", "createdDateTime", "2024-01-02 03:04:05");

        // Marking by key moves both the order and its item to status 3.
        NeedAllocationOrderStore.getInstance().markFinishedByKey("K1");

        NeedAllocationOrder order = NeedAllocationOrderStore.getInstance().queryOrders("orderSourceKey=?", new String[]{"K1"}).get(0);
        assertEquals("A-1", order.getOrderNumber());
        assertEquals(Integer.valueOf(3), order.getStatus());
        assertEquals(Integer.valueOf(4), order.getDeliveryRouteId());
        NeedAllocationOrderItem item = order.getItems().get(0);
        assertEquals(3, item.getStatus());
        // The sorting quantity is the sum of the logs, 2 + 1.5 = 3.5.
        assertEquals(0, new BigDecimal("3.5").compareTo(item.getSortingQty()));
        assertEquals(2, item.getAllocationItems().size());
        // The empty auxiliary string reads back as null rather than as a number.
        assertNull(item.getAllocationItems().get(0).getAllocationAuxiliaryQuantity());
        // java.util.Date.getYear counts from 1900, so 124 shows that the log's 2024 time was
        // parsed.
        assertEquals(2024 - 1900, item.getAllocationItems().get(1).getCreatedDateTime().getYear());

        // Deleting by key also clears the order's items.
        NeedAllocationOrderStore.getInstance().deleteByOrderSourceKey("K1");
        assertTrue(NeedAllocationOrderStore.getInstance().queryOrders(null, null).isEmpty());
        assertTrue(NeedAllocationOrderItemStore.getInstance().queryItems(null, null).isEmpty());
    }
}
