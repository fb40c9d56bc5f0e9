package cn.valririo.www.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.database.BaseDao;
import cn.valririo.www.database.DatabaseHolder;

/**
 * A local copy of one kind of data the restaurant host keeps (table sittings, pending orders, their
 * dishes...): each row is one object as JSON, with its uid and the uid it is looked up by. The host
 * client replaces the whole copy with each state the host sends.
 */
public abstract class HostDataTable<T> extends BaseDao {
    private static final Gson GSON = new Gson();
    private final String keyColumn;
    private final Class<T> type;

    protected HostDataTable(String tableName, String keyColumn, Class<T> type) {
        this.tableName = tableName;
        this.keyColumn = keyColumn;
        this.type = type;
    }

    protected abstract long uidOf(T row);

    protected abstract long keyOf(T row);

    @Override
    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (uid INTEGER PRIMARY KEY, " + keyColumn + " INTEGER, json TEXT)");
        database.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "KeyIdx ON " + tableName + " (" + keyColumn + ")");
        return true;
    }

    public List<T> query(String selection, String[] selectionArgs) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"json"}, selection, selectionArgs, null, null, "uid");
        while (cursor.moveToNext()) {
            rows.add(GSON.fromJson(cursor.getString(0), type));
        }
        cursor.close();
        return rows;
    }

    public void replaceAll(List<T> rows) {
        database.beginTransaction();
        try {
            database.delete(tableName, null, null);
            if (rows != null) {
                for (T row : rows) {
                    ContentValues values = new ContentValues();
                    values.put("uid", uidOf(row));
                    values.put(keyColumn, keyOf(row));
                    values.put("json", GSON.toJson(row));
                    database.insert(tableName, null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
