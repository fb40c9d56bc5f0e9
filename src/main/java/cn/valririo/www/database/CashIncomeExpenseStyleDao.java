/*
 * Stores income and expense styles in the cashIncomeExpenseStyle table, one row per uid. query
 * turns selected rows back into SdkSyncIncomeExpenseStyle objects.
 */
package cn.valririo.www.database;

import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;

import com.tencent.wcdb.Cursor;

import java.util.LinkedList;
import java.util.List;

public class CashIncomeExpenseStyleDao extends BaseDao {

    private static CashIncomeExpenseStyleDao instance;

    /**
     * Created on first call; the BaseDao constructor binds the database handle.
     */
    public static CashIncomeExpenseStyleDao getInstance() {
        if (instance == null) {
            instance = new CashIncomeExpenseStyleDao();
        }
        return instance;
    }

    private CashIncomeExpenseStyleDao() {
        this.tableName = "cashIncomeExpenseStyle";
    }

    public boolean createTable() {
        this.database = DatabaseHolder.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS " + this.tableName + "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "enable INTEGER," +
                "datetime TEXT," +
                "content TEXT," +
                "UNIQUE(uid));";

        database.execSQL(sql);

        return true;
    }

    public List<SdkSyncIncomeExpenseStyle> query(String selection, String[] selectionArgs) {
        List<SdkSyncIncomeExpenseStyle> list = new LinkedList<>();
        // All columns come back in CREATE order, so position 1 is userId and 5 is content; id at 0
        // is skipped.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            // No matching rows leaves the loop unrun and returns an empty list.
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    int enable = cursor.getInt(3);
                    String datetime = cursor.getString(4);
                    String content = cursor.getString(5);

                    // enable is passed on as the raw integer, and datetime and content as stored
                    // text, with no parsing.
                    SdkSyncIncomeExpenseStyle style = new SdkSyncIncomeExpenseStyle(userId, uid, enable, datetime, content);
                    list.add(style);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return list;
    }
}
