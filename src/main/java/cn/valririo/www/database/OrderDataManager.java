/*
 * Persists web orders as whole JSON, with a few columns copied out for filtering and sorting, then
 * rebuilds them with their sorting task attached. save upserts by orderNo; update and updateState
 * both go through it, and updateState does so by reloading, editing and re-saving the order. Every
 * read and count runs over productorder left-joined to the task table. query then loads the task
 * again through ProductOrderAllocationTaskTable and links task items to order items by item id.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.vo.ProductorderAllocationTask;
import cn.valririo.www.vo.ProductorderAllocationTaskItem;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * The web orders of this device (productorder table), each read with its sorting task from the task
 * tables. An order is kept whole as JSON beside the columns it is searched by; queries may name the
 * task table's columns (productorderallocationtask.x), which is joined on the order number.
 */
public class OrderDataManager {
    /**
     * The LEFT JOIN keeps orders that have no task, with NULL in their task columns, which
     * countWaitingReceive tests for.
     */
    private static final String FROM = "productorder LEFT JOIN productorderallocationtask"
            + " ON productorderallocationtask.productOrderNo=productorder.orderNo";
    private static OrderDataManager instance;

    public static synchronized OrderDataManager getInstance() {
        if (instance == null) {
            instance = new OrderDataManager();
        }
        return instance;
    }

    public boolean createTable() {
        DatabaseHolder.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS productorder (orderNo TEXT PRIMARY KEY, id INTEGER, "
                + "state INTEGER, orderSource TEXT, deliveryType INTEGER, datetime INTEGER, json TEXT)");
        return true;
    }

    /** Stores the order; true when it was not stored before. */
    public boolean save(ProductOrderAndItems order) {
        // Checked before writing, since after the replace the row exists whether or not it was
        // new.
        boolean isNew = DatabaseHolder.countRows("productorder", "orderNo=?", new String[]{order.orderNo}) == 0;
        ContentValues values = new ContentValues();
        values.put("orderNo", order.orderNo);
        values.put("id", order.id);
        values.put("state", order.state);
        values.put("orderSource", order.orderSource);
        values.put("deliveryType", order.deliveryType);
        // A missing datetime is stored as 0, so such orders come first in the ascending datetime
        // order of searchOrders.
        values.put("datetime", order.datetime == null ? 0 : order.datetime.getTime());
        values.put("json", ApiRequest.getGson().toJson(order));
        // CONFLICT_REPLACE swaps out any row with the same orderNo, so every column, json
        // included, comes from the order passed in.
        DatabaseHolder.getDatabase().insertWithOnConflict("productorder", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        return isNew;
    }

    public void update(ProductOrderAndItems order) {
        save(order);
    }

    public void updateState(long id, int state) {
        // The limit of 1 means at most one order is edited; an unknown id changes nothing.
        for (ProductOrderAndItems order : searchOrders("productorder.id=?", new String[]{String.valueOf(id)}, 1)) {
            order.state = state;
            save(order);
        }
    }

    /** The order with this number, or null. */
    public ProductOrderAndItems queryByOrderNo(String orderNo) {
        List<ProductOrderAndItems> orders = searchOrders("productorder.orderNo=?", new String[]{orderNo}, 1);
        return orders.isEmpty() ? null : orders.get(0);
    }

    public List<ProductOrderAndItems> searchOrders(String selection, String[] args, int limit) {
        return query(selection, args, "productorder.datetime", limit);
    }

    /** As searchOrders, newest first when descending, ordered by orderBy when it is given. */
    public List<ProductOrderAndItems> searchTaskOrders(String selection, String[] args, int limit, boolean descending, String orderBy) {
        // Without orderBy the sort is on datetime, and descending true gives
        // "productorder.datetime DESC". A given orderBy is used as written, and descending is then
        // ignored.
        return query(selection, args, TextUtils.isEmpty(orderBy) ? "productorder.datetime" + (descending ? " DESC" : "") : orderBy, limit);
    }

    /** The orders whose task has one of the statuses. */
    public int countByTaskStatus(int... statuses) {
        String[] args = new String[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            args[i] = String.valueOf(statuses[i]);
        }
        // One placeholder per status: statuses 1 and 3 give "IN (?,?)" with the args "1" and "3".
        return count("productorderallocationtask.status IN (" + TextUtils.join(",", Collections.nCopies(statuses.length, "?")) + ")", args);
    }

    /** The new orders (state 8) no task was received for yet. */
    public int countWaitingReceive() {
        return count("productorder.state=8 AND productorderallocationtask.uid IS NULL", null);
    }

    private int count(String selection, String[] args) {
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery("SELECT COUNT(*) FROM " + FROM + " WHERE " + selection, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private List<ProductOrderAndItems> query(String selection, String[] args, String orderBy, int limit) {
        List<ProductOrderAndItems> orders = new ArrayList<>();
        // selection and orderBy are pasted into the SQL text, so they must be valid SQL over the
        // joined tables; only args are bound. Only the json column is read back.
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery("SELECT productorder.json FROM " + FROM
                + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection) + " ORDER BY " + orderBy + " LIMIT " + limit, args);
        while (cursor.moveToNext()) {
            ProductOrderAndItems order = ApiRequest.getGson().fromJson(cursor.getString(0), ProductOrderAndItems.class);
            // The task is read again by order number rather than taken from the join, and only the
            // first one found is attached.
            List<ProductorderAllocationTask> tasks = ProductOrderAllocationTaskTable.INSTANCE.queryTasks("productOrderNo=?", new String[]{order.orderNo});
            order.allocationTask = tasks.isEmpty() ? null : tasks.get(0);
            for (Item item : order.orderItems) {
                // Cleared first so the link comes only from the current task and not from whatever
                // the stored JSON held; if several task items share an item id, the last one wins.
                item.taskItem = null;
                if (order.allocationTask != null) {
                    for (ProductorderAllocationTaskItem taskItem : order.allocationTask.getTaskItemList()) {
                        if (taskItem.getProductOrderItemId() == item.id) {
                            item.taskItem = taskItem;
                        }
                    }
                }
            }
            orders.add(order);
        }
        cursor.close();
        return orders;
    }
}
