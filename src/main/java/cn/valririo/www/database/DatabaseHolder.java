package cn.valririo.www.database;

import android.content.Context;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Holds the app's one database and hands it to every DAO. The start opens it, creates every table
 * and runs the version-gated schema upgrade.
 */
public class DatabaseHolder {
    public static final String DATABASE_NAME = "valririo.db";

    private static SQLiteDatabase database;

    /**
     * Sync entities whose tables an upgrade reset; the sync pulls them again from resyncTime, the
     * start.
     */
    public static Collection<Class<?>> resyncEntities = new LinkedHashSet<>();
    public static long resyncTime = 0;

    public static synchronized void open(Context context) {
        if (database != null) {
            database.close();
        }
        database = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath(DATABASE_NAME), null));
        resyncEntities.clear();
        updateTables();
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Creates every table that does not exist yet; each DAO takes the current database here.
     */
    public static void updateTables() {
        CashierDao.getInstance().createTable();
        ProductOrderAllocationTaskTable.INSTANCE.createTable();
        ProductOrderAllocationTaskItemDao.INSTANCE.createTable();
        ProductImageDao.getInstance().createTable();
        TableDao.getInstance().createTable();
        cn.valririo.www.database.table.TableStatusTable.getInstance().createTable();
        cn.valririo.www.database.table.PendingOrderDao.getInstance().createTable();
        cn.valririo.www.tables.OrderDataSource.getInstance().createTable();
        cn.valririo.www.tables.PendingOrderItemDao.getInstance().createTable();
        cn.valririo.www.tables.ServiceBellRepository.getInstance().createTable();
        cn.valririo.www.tables.PendingOrderRefundItemDao.INSTANCE.createTable();
    }

    public static long countRows(String table, String selection, String[] selectionArgs) {
        Cursor cursor = database.query(table, new String[]{"COUNT(*)"}, selection, selectionArgs, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static boolean tableExists(String table) {
        return countRows("sqlite_master", "type='table' AND name=? COLLATE NOCASE", new String[]{table}) > 0;
    }

    public static String[] getColumnNames(String table) {
        Cursor cursor = database.query(table, null, null, null, null, null, null, "0");
        try {
            return cursor.getColumnNames();
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds the column unless the table is missing or already has it; true when it was added.
     */
    public static boolean addColumn(String table, String column, String type, String defaultValue) {
        if (!tableExists(table)) {
            return false;
        }
        for (String name : getColumnNames(table)) {
            if (name.equalsIgnoreCase(column)) {
                return false;
            }
        }
        database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + " DEFAULT " + defaultValue);
        return true;
    }

    public static void dropTable(String table) {
        database.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /**
     * Empties the table, if it exists.
     */
    public static void resetTable(String table) {
        if (tableExists(table)) {
            database.delete(table, null, null);
        }
    }

    /**
     * Queues the entity for a full sync: its rows are pulled again from resyncTime.
     */
    public static void resetSyncEntity(Class<?> entity) {
        resyncEntities.add(entity);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
