/*
 * Holds scheduled price-change records and offers two bulk operations: flagging every record
 * through the status column, and summing productNum over a filtered set of records.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductPriceScheduleDao {

    private SQLiteDatabase database;
    private static ProductPriceScheduleDao instance;

    public static ProductPriceScheduleDao getInstance() {
        if (instance == null) {
            instance = new ProductPriceScheduleDao();
        }
        return instance;
    }

    private ProductPriceScheduleDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();

        database.execSQL("CREATE TABLE IF NOT EXISTS productpriceschedule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "cashierUid INTEGER," +
                "executionTime TEXT," +
                "productNum INTEGER," +
                "storeNum INTEGER," +
                "state INTEGER," +
                "createdDatetime TEXT," +
                "remark TEXT," +
                "status INTEGER default 0," +
                "UNIQUE(uid));");

        return true;
    }

    /**
     * Sets status to 1 on every row, with no filter; new rows start at 0 through the column
     * default.
     */
    public void resetStatus() {
        database.execSQL("update productpriceschedule set status=1");
    }

    /**
     * Sums productNum in Java by walking the cursor. For example, two matching rows with 3 and 5
     * give 8. No match or a null cursor gives 0.
     */
    public int sumProductNum(String searchKeywords, String[] values) {
        int sumProductNum = 0;
        Cursor cursor = database.query("productpriceschedule", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!(cursor.isAfterLast())) {
                    sumProductNum = sumProductNum + cursor.getInt(cursor.getColumnIndex("productNum"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return sumProductNum;
    }
}
