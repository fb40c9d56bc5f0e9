/*
 * Creates the productquickadd table, whose rows pair a barcode and uid with a category name and
 * uid and an area name. getInstance binds the shared database.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductQuickAddDao {

    private SQLiteDatabase database;
    private static ProductQuickAddDao instance;

    public static synchronized ProductQuickAddDao getInstance() {
        if (instance == null) {
            instance = new ProductQuickAddDao();
        }
        return instance;
    }

    private ProductQuickAddDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();

        // Neither uid nor barcode is UNIQUE and no index is built, so duplicate rows are accepted.
        database.execSQL("CREATE TABLE IF NOT EXISTS productquickadd (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "categoryName TEXT," +
                "categoryUid INTEGER," +
                "barcode TEXT," +
                "uid INTEGER," +
                "areaName TEXT);");

        return true;
    }
}
