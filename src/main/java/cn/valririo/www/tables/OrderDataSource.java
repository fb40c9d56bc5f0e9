/*
 * Keeps the host's pending orders in the "pendingOrder" table, keyed by uid and indexed by their
 * table sitting's uid; each getter finds one order by uid and reads a field, giving null when none
 * is stored.
 */
package cn.valririo.www.tables;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderState;

/** Local copy of the host's pending orders. */
public class OrderDataSource extends HostDataTable<PendingOrder> {
    private static final OrderDataSource instance = new OrderDataSource();

    public static OrderDataSource getInstance() {
        return instance;
    }

    private OrderDataSource() {
        super("pendingOrder", "tableStatusUid", PendingOrder.class);
    }

    @Override
    protected long uidOf(PendingOrder row) {
        return row.getUid();
    }

    @Override
    protected long keyOf(PendingOrder row) {
        return row.getTableStatusUid();
    }

    private PendingOrder find(long uid) {
        // The uid is the primary key, so at most one row matches.
        List<PendingOrder> orders = query("uid=?", new String[]{String.valueOf(uid)});
        return orders.isEmpty() ? null : orders.get(0);
    }

    public BigDecimal getTotalAmount(long uid) {
        PendingOrder order = find(uid);
        return order == null ? null : order.getTotalAmount();
    }

    /** What is still to pay: the total unless the order is paid. */
    public BigDecimal getUnpaidAmount(long uid) {
        PendingOrder order = find(uid);
        // A stored order in state Paid also gives null, so callers cannot tell it from a missing
        // one.
        return order == null || order.getState() == PendingOrderState.Paid ? null : order.getTotalAmount();
    }

    public PendingOrderState getOrderState(long uid) {
        PendingOrder order = find(uid);
        return order == null ? null : order.getState();
    }
}
