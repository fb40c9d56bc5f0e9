/*
 * Stores allocation orders in needAllocationOrder, one row per orderSourceKey, and works with
 * NeedAllocationOrderItemStore for their lines. queryOrders builds each order and loads its lines
 * with a second query on the same key. updateOrderStatus and markFinishedByKey push a status down
 * to every line and then to the order. deleteByOrderSourceKey removes an order together with its
 * lines. Writes go through toContentValues and match rows by orderSourceKey.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NeedAllocationOrderStore {


    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static NeedAllocationOrderStore instance = null;

    private SQLiteDatabase database;

    private NeedAllocationOrderStore() {
        database = DatabaseHolder.getDatabase();
    }

    public static synchronized NeedAllocationOrderStore getInstance() {
        if (instance == null) {
            instance = new NeedAllocationOrderStore();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // UNIQUE(orderSourceKey) keeps one order per source key, which lets markFinishedByKey take
        // the first result. The column order sets the indexes read in queryOrders.
        String sql = "CREATE TABLE IF NOT EXISTS needAllocationOrder " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "orderSourceType TEXT,orderSourceKey TEXT,orderNumber TEXT,createdDatetime TEXT," +
                "customerName TEXT,customerNumber TEXT,customerTel TEXT,remark TEXT," +
                "deliveryRouteId INTEGER,deliveryRouteStoreSortNumber INTEGER," +
                "status INTEGER,originalAllocationPlanUid INTEGER,targetStoreId INTEGER,allocationPlanOrderSourceType INTEGER," +
                "specifiedArriveTime VARCHAR,specifiedDeliveryTime VARCHAR,businessType INTEGER," +
                "UNIQUE(orderSourceKey)" +
                ");";
        database.execSQL(sql);

        return true;

    }

    /**
     * 给定来源单据key; 删除对应的单据和子条目
     */
    public synchronized void deleteByOrderSourceKey(String orderSourceKey) {
        // A null or empty key is ignored, so nothing is deleted.
        if (!TextUtils.isEmpty(orderSourceKey)) {
            AppLogger.log("del_orderSourceKey:" + orderSourceKey);
            // The order row goes first and its lines with the same key second, each in its own
            // delete.
            database.delete("needAllocationOrder", "orderSourceKey=?", new String[]{orderSourceKey + ""});
            database.delete("needAllocationOrderItem", "orderSourceKey=?", new String[]{orderSourceKey + ""});
        }
    }

    /**
     * 对单据进行更新，不对子条目进行更新
     */
    public synchronized void updateOrder(NeedAllocationOrder allocationOrder) {
        // Every column is written, so a null field on the object overwrites the stored value. Item
        // rows are left untouched.
        ContentValues cv = toContentValues(allocationOrder);

        // If no row has this key, nothing changes and no row is inserted.
        database.update("needAllocationOrder", cv,
                "orderSourceKey=?",
                new String[]{allocationOrder.getOrderSourceKey()});
    }

    private ContentValues toContentValues(NeedAllocationOrder allocationOrder) {
        ContentValues cv = new ContentValues();
        cv.put("orderSourceType", allocationOrder.getOrderSourceType());
        cv.put("orderSourceKey", allocationOrder.getOrderSourceKey());
        cv.put("orderNumber", allocationOrder.getOrderNumber());
        cv.put("createdDatetime", allocationOrder.getCreatedDatetime());
        cv.put("customerName", allocationOrder.getCustomerName());
        cv.put("customerNumber", allocationOrder.getCustomerNumber());
        cv.put("customerTel", allocationOrder.getCustomerTel());
        cv.put("remark", allocationOrder.getRemark());
        cv.put("deliveryRouteId", allocationOrder.getDeliveryRouteId());
        cv.put("deliveryRouteStoreSortNumber", allocationOrder.getDeliveryRouteStoreSortNumber());
        cv.put("status", allocationOrder.getStatus());
        cv.put("originalAllocationPlanUid", allocationOrder.getOriginalAllocationPlanUid());
        cv.put("targetStoreId", allocationOrder.getTargetStoreId());
        cv.put("allocationPlanOrderSourceType", allocationOrder.getAllocationPlanOrderSourceType());
        cv.put("specifiedArriveTime", allocationOrder.getSpecifiedArriveTime());
        cv.put("specifiedDeliveryTime", allocationOrder.getSpecifiedDeliveryTime());
        cv.put("businessType", allocationOrder.getBusinessType());
        return cv;
    }

    public ArrayList<NeedAllocationOrder> queryOrders(String selection, String[] selectionArgs) {
        ArrayList<NeedAllocationOrder> orders = new ArrayList<>();
        // All columns are selected with no ordering, so orders come back in whatever order the
        // database returns them.
        Cursor cursor = database.query("needAllocationOrder", null, selection, selectionArgs,
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Fetched once before the loop and reused for each order's line query.
                NeedAllocationOrderItemStore needAllocationOrderItemStore = NeedAllocationOrderItemStore.getInstance();
                while (!cursor.isAfterLast()) {
                    // Index 0, the id, is skipped; indexes 1 to 17 follow the createTable order.
                    String orderSourceType = cursor.getString(1);
                    String orderSourceKey = cursor.getString(2);
                    String orderNumber = cursor.getString(3);
                    String createdDatetime = cursor.getString(4);
                    String customerName = cursor.getString(5);
                    String customerNumber = cursor.getString(6);
                    String customerTel = cursor.getString(7);
                    String remark = cursor.getString(8);

                    // Boxed from getInt, so these Integer values are never null here.
                    Integer deliveryRouteId = cursor.getInt(9);
                    Integer deliveryRouteStoreSortNumber = cursor.getInt(10);

                    Integer status = cursor.getInt(11);
                    long originalAllocationPlanUid = cursor.getLong(12);
                    long targetStoreId = cursor.getLong(13);
                    Integer allocationPlanOrderSourceType = cursor.getInt(14);

                    String specifiedArriveTime = cursor.getString(15);
                    String specifiedDeliveryTime = cursor.getString(16);
                    Integer businessType = cursor.getInt(17);


                    NeedAllocationOrder order = new NeedAllocationOrder();
                    order.setOrderSourceType(orderSourceType);
                    order.setOrderSourceKey(orderSourceKey);
                    order.setOrderNumber(orderNumber);
                    order.setCreatedDatetime(createdDatetime);
                    order.setCustomerName(customerName);
                    order.setCustomerNumber(customerNumber);
                    order.setCustomerTel(customerTel);
                    order.setRemark(remark);
                    order.setDeliveryRouteId(deliveryRouteId);
                    order.setDeliveryRouteStoreSortNumber(deliveryRouteStoreSortNumber);
                    order.setStatus(status);
                    order.setOriginalAllocationPlanUid(originalAllocationPlanUid);
                    order.setTargetStoreId(targetStoreId);
                    order.setAllocationPlanOrderSourceType(allocationPlanOrderSourceType);
                    order.setSpecifiedArriveTime(specifiedArriveTime);
                    order.setSpecifiedDeliveryTime(specifiedDeliveryTime);
                    String itemSelection = "orderSourceKey = ?";
                    // This adds one query per order, and the lines come back sorted by
                    // orderItemSourceKey.
                    List<NeedAllocationOrderItem> items =
                            needAllocationOrderItemStore.queryItems(itemSelection, new String[]{orderSourceKey});
                    order.setItems(items);
                    order.setBusinessType(businessType);
                    orders.add(order);
                    cursor.moveToNext();
                }


            }
            cursor.close();
        }
        return orders;
    }

    /**
     * 更新单据完成状态
     */
    public void updateOrderStatus(NeedAllocationOrder order, int finished) {
        // getItems must not return null; lists from queryOrders never are.
        List<NeedAllocationOrderItem> items = order.getItems();
        for (NeedAllocationOrderItem item : items) {
            item.setStatus(finished);
            NeedAllocationOrderItemStore needAllocationOrderItemStore = NeedAllocationOrderItemStore.getInstance();
            // updateItem may also recompute the line's sorting quantities from the allocation log
            // before it writes, so setting a status can change those columns as well.
            needAllocationOrderItemStore.updateItem(item);
        }
        order.setStatus(finished);
        // The order row is written after all its lines.
        NeedAllocationOrderStore.getInstance().updateOrder(order);
    }

    /**
     * 查询对应来源key的分配单，并标记完成状态
     */
    public void markFinishedByKey(String orderSourceKey) {
        // At most one order can match because orderSourceKey is unique; if none matches, nothing
        // is updated.
        String selection = "orderSourceKey=?";
        ArrayList<NeedAllocationOrder> orders = queryOrders(selection, new String[]{orderSourceKey});
        if (ListUtil.isNotEmpty(orders)) {
            NeedAllocationOrder order = orders.get(0);
            // Status 3 is applied to every line and then to the order.
            updateOrderStatus(order, 3);
        }
    }

}
