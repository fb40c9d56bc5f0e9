/*
 * Shared base for the table DAOs. The constructor takes the database from DatabaseHolder and
 * subclasses set tableName. The delete, count and exists helpers all act on that table, so
 * tableName must be set before any of them is called.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public abstract class BaseDao {

    protected SQLiteDatabase database;
    protected String tableName;

    public BaseDao() {
        this.database = DatabaseHolder.getDatabase();
    }

    public abstract boolean createTable();

    public void delete(String selection, String[] selectionArgs) {
        this.database.delete(this.tableName, selection, selectionArgs);
    }

    public void deleteAll() {
        this.database.delete(this.tableName, null, null);
    }

    public long count(String selection, String[] selectionArgs) {
        return DatabaseHolder.countRows(this.tableName, selection, selectionArgs);
    }

    public boolean exists(String selection, String[] selectionArgs) {
        return count(selection, selectionArgs) > 0;
    }
}
