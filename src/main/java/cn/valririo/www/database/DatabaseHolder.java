package cn.valririo.www.database;

import android.content.Context;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Holds the app's one database and hands it to every DAO. The start opens it and creates the tables.
 */
public class DatabaseHolder {
    public static final String DATABASE_NAME = "valririo.db";

    private static SQLiteDatabase database;

    public static synchronized void open(Context context) {
        if (database != null) {
            database.close();
        }
        database = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath(DATABASE_NAME), null));
        createTables();
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    private static void createTables() {
        CashierDao.getInstance().createTable();
    }

    public static long countRows(String table, String selection, String[] selectionArgs) {
        Cursor cursor = database.query(table, new String[]{"COUNT(*)"}, selection, selectionArgs, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
