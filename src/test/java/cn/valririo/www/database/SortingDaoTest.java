package cn.valririo.www.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.vo.ProductorderAllocationTask;
import cn.valririo.www.vo.ProductorderAllocationTaskItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

/**
 * Web-order sorting data on the database the launcher opens: tasks with their items, and product
 * pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class SortingDaoTest {

    @Before
    public void start() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    static SdkProduct product(long uid, String barcode) {
        return new SdkProduct(uid, null, null, null, "P" + uid, barcode, BigDecimal.ONE, BigDecimal.TEN, BigDecimal.ONE,
                BigDecimal.TEN, BigDecimal.ZERO, "p", BigDecimal.TEN, BigDecimal.TEN, null, 0, null, null, null, null,
                0, 0, 0, null, 1, "2024-01-01 00:00:00", null);
    }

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
        ProductOrderAllocationTaskTable.INSTANCE.saveTask(task);
        task.setRemarks("slow");
        ProductOrderAllocationTaskTable.INSTANCE.saveTask(task);
        ProductOrderAllocationTaskItemDao.INSTANCE.saveOrUpdate(item(11, 5, "1.5"));
        ProductOrderAllocationTaskItemDao.INSTANCE.saveOrUpdate(item(11, 5, "2.25"));
        ProductOrderAllocationTaskItemDao.INSTANCE.insert(item(12, 6, "9"));
        ProductorderAllocationTaskItem refund = item(11, 5, "0");
        refund.setRefundQuantity(new BigDecimal("0.5"));
        ProductOrderAllocationTaskItemDao.INSTANCE.updateRefundQuantity(refund);
        ProductOrderAllocationTaskTable.INSTANCE.updateStatus(11, ProductorderAllocationTask.TaskStatus.HAS_SORTED.getStatus());

        List<ProductorderAllocationTask> tasks = ProductOrderAllocationTaskTable.INSTANCE.queryTasks("uid=?", new String[]{"11"});
        assertEquals(1, tasks.size());
        ProductorderAllocationTask saved = tasks.get(0);
        assertTrue(saved.getId() > 0);
        assertEquals(11, saved.getUid());
        assertEquals(21, saved.getProductOrderId());
        assertEquals("NO21", saved.getProductOrderNo());
        assertEquals("slow", saved.getRemarks());
        assertEquals(ProductorderAllocationTask.TaskStatus.HAS_SORTED.getStatus(), saved.getStatus());
        assertEquals(1, saved.getTaskItemList().size());
        ProductorderAllocationTaskItem savedItem = saved.getTaskItemList().get(0);
        assertEquals(new BigDecimal("2.25"), savedItem.getAllocationQuantity());
        assertEquals(new BigDecimal("0.5"), savedItem.getRefundQuantity());
        assertNull(savedItem.getErrorAmount());
    }

    @Test
    public void productImagesKeepOneCoverPerBarcode() {
        ProductImageDao dao = ProductImageDao.getInstance();
        SdkProduct product = product(3, "690");
        dao.save(new SdkProductImage(1, product, "P3", "690", "img\\a.jpg", 1, 0, null, null));
        dao.save(new SdkProductImage(2, product, "P3", "690", "b.jpg", 0, 0, null, null));
        dao.setCover("690", 2);

        List<SdkProductImage> images = dao.queryImages("barcode=?", new String[]{"690"});
        assertEquals(2, images.size());
        assertEquals(2, images.get(0).getUid());
        assertEquals(3, images.get(0).getProductUid());
        assertEquals("b.jpg", dao.getPathByProductUid(3));
        assertEquals("/b.jpg", dao.getCoverImage(product).getPath());
        dao.deleteByBarcode("690");
        assertNull(dao.getCoverImage(product));
    }
}
