/*
 * Holds the host's pending-order payments in the pendingOrderPayment table through HostDataTable,
 * with pendingOrderUid as the key column.
 */
package cn.valririo.www.database.table;

import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.tables.HostDataTable;

/** Local copy of the payments the host has taken on pending orders. */
public class PendingOrderDao extends HostDataTable<PendingOrderPayment> {
    /**
     * Built eagerly at class load, so getInstance needs no locking.
     */
    private static final PendingOrderDao instance = new PendingOrderDao();

    public static PendingOrderDao getInstance() {
        return instance;
    }

    private PendingOrderDao() {
        super("pendingOrderPayment", "pendingOrderUid", PendingOrderPayment.class);
    }

    @Override
    protected long uidOf(PendingOrderPayment row) {
        return row.getUid();
    }

    /**
     * Returns the order's uid, which matches the pendingOrderUid key column passed to the
     * superclass.
     */
    @Override
    protected long keyOf(PendingOrderPayment row) {
        return row.getPendingOrderUid();
    }
}
