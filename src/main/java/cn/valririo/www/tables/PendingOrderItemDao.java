/*
 * Keeps the dishes of the host's pending orders in the "pendingOrderItem" table, keyed by their
 * own uid and indexed by the uid of their order, so one order's dishes are queried by that column.
 */
package cn.valririo.www.tables;

import cn.valririo.www.hostclient.objects.PendingOrderItem;

/** Local copy of the dishes of the host's pending orders. */
public class PendingOrderItemDao extends HostDataTable<PendingOrderItem> {
    private static final PendingOrderItemDao instance = new PendingOrderItemDao();

    public static PendingOrderItemDao getInstance() {
        return instance;
    }

    private PendingOrderItemDao() {
        super("pendingOrderItem", "pendingOrderUid", PendingOrderItem.class);
    }

    @Override
    protected long uidOf(PendingOrderItem row) {
        return row.getUid();
    }

    @Override
    protected long keyOf(PendingOrderItem row) {
        return row.getPendingOrderUid();
    }
}
