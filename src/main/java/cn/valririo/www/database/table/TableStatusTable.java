/*
 * Holds the host's table sittings in the tablestatus table through HostDataTable, keyed by
 * tableUid.
 */
package cn.valririo.www.database.table;

import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.tables.HostDataTable;

/** Local copy of the host's table sittings (tablestatus, one row per taken table). */
public class TableStatusTable extends HostDataTable<TableStatus> {
    /**
     * Built eagerly, so getInstance needs no locking.
     */
    private static final TableStatusTable instance = new TableStatusTable();

    public static TableStatusTable getInstance() {
        return instance;
    }

    private TableStatusTable() {
        super("tablestatus", "tableUid", TableStatus.class);
    }

    @Override
    protected long uidOf(TableStatus row) {
        return row.getUid();
    }

    /**
     * Returns the dining table's uid, which matches the tableUid key column given to the
     * superclass.
     */
    @Override
    protected long keyOf(TableStatus row) {
        return row.getTableUid();
    }
}
