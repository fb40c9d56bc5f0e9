/*
 * Keeps the restaurant's dining tables in a local SQLite table with one row per uid, and reads
 * them back as SdkRestaurantTable objects. createTable assigns the shared database field that
 * query then uses, so it must run first. query takes the caller's WHERE clause and arguments. It
 * fills each table's area name from the restaurantArea row that has the matching uid.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The dining tables (restaurantTable table), filled by the sync; each with its area's name.
 */
public class TableDao extends BaseDao {
    private static TableDao instance;

    /**
     * Created on the first call, and synchronized so that two threads cannot build two instances.
     */
    public static synchronized TableDao getInstance() {
        if (instance == null) {
            instance = new TableDao();
        }
        return instance;
    }

    private TableDao() {
        tableName = "restaurantTable";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS restaurantTable (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10),"
                + " uid BIGINT(19), restaurantAreaUid BIGINT(19), name TEXT, splitName TEXT, seatingQuantity INT, UNIQUE(uid));");
        return true;
    }

    public List<SdkRestaurantTable> query(String selection, String[] selectionArgs) {
        List<SdkRestaurantTable> tables = new ArrayList<>();
        // The last column is a correlated subquery: when no area has the table's restaurantAreaUid
        // it yields NULL, and the area name is then null.
        Cursor cursor = database.query(tableName, new String[]{"uid", "restaurantAreaUid", "name", "splitName", "seatingQuantity",
                "(SELECT a.name FROM restaurantArea a WHERE a.uid = restaurantAreaUid)"}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            SdkRestaurantTable table = new SdkRestaurantTable();
            table.setUid(cursor.getLong(0));
            table.setRestaurantAreaUid(cursor.getLong(1));
            table.setName(cursor.getString(2));
            table.setSplitName(cursor.getString(3));
            table.setSeatingQuantity(cursor.getInt(4));
            table.setRestaurantAreaName(cursor.getString(5));
            tables.add(table);
        }
        cursor.close();
        return tables;
    }
}
