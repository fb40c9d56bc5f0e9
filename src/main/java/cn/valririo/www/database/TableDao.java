package cn.valririo.www.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkRestaurantTable;

/** The restaurant's tables (restaurantTable), as the back office sets them up. */
public class TableDao extends BaseDao {
    private static TableDao dao;

    public static TableDao getInstance() {
        if (dao == null) {
            dao = new TableDao();
        }
        return dao;
    }

    private TableDao() {
        tableName = "restaurantTable";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS restaurantTable (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER UNIQUE," +
                "name TEXT," +
                "splitName TEXT," +
                "restaurantAreaUid INTEGER," +
                "seatingQuantity INTEGER," +
                "enable INTEGER DEFAULT 1);");
        return true;
    }

    public List<SdkRestaurantTable> query(String selection, String[] selectionArgs) {
        List<SdkRestaurantTable> tables = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, "uid");
        while (cursor.moveToNext()) {
            SdkRestaurantTable table = new SdkRestaurantTable();
            table.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
            table.setName(cursor.getString(cursor.getColumnIndex("name")));
            table.setSplitName(cursor.getString(cursor.getColumnIndex("splitName")));
            table.setRestaurantAreaUid(cursor.getLong(cursor.getColumnIndex("restaurantAreaUid")));
            table.setSeatingQuantity(cursor.getInt(cursor.getColumnIndex("seatingQuantity")));
            tables.add(table);
        }
        cursor.close();
        return tables;
    }
}
