/*
 * Holds one row of a table's order as fixed values: the dish, the combo's dishes, the batch and a
 * uid, all set once and read back through getters. As a Serializable it can travel in a Bundle or
 * Intent, which works only if the objects it refers to are serializable as well.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.hostclient.objects.OrderBatch;
import cn.valririo.www.hostclient.objects.PendingOrderItem;

/** One row of a table's order: a single dish (pendingOrderItem), or the dishes of one combo. */
public class ChineseFoodGroupOrderItem implements Serializable {
    private final PendingOrderItem pendingOrderItem;
    private final List<PendingOrderItem> comboPendingOrderItems;
    private final OrderBatch orderBatch;
    private final long uid;

    /**
     * Nothing is checked, so any argument may be null, and the getters return exactly the
     * references passed in, the list included.
     */
    public ChineseFoodGroupOrderItem(PendingOrderItem pendingOrderItem, List<PendingOrderItem> comboPendingOrderItems, OrderBatch orderBatch, long uid) {
        this.pendingOrderItem = pendingOrderItem;
        this.comboPendingOrderItems = comboPendingOrderItems;
        this.orderBatch = orderBatch;
        this.uid = uid;
    }

    public PendingOrderItem getPendingOrderItem() {
        return pendingOrderItem;
    }

    public List<PendingOrderItem> getComboPendingOrderItems() {
        return comboPendingOrderItems;
    }

    public OrderBatch getOrderBatch() {
        return orderBatch;
    }

    public long getUid() {
        return uid;
    }
}
