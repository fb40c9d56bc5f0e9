/*
 * Creates and reads the paymethodMergeSetting table, whose rows hold a wxpayMethodCode,
 * alipayPayMethodCode, unionpayMethodCode, a showName and a merge flag. A singleton keeps the
 * database handle, taken at construction and taken again in createTable. findMergeSetting builds
 * on query to return the first row whose merge flag is 1.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PaymethodMergeSettingDao {
    private SQLiteDatabase database;

    private static PaymethodMergeSettingDao dao;

    public synchronized static PaymethodMergeSettingDao getInstance() {
        if (dao == null) {
            dao = new PaymethodMergeSettingDao();
        }

        return dao;
    }

    private PaymethodMergeSettingDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        // Fetches the handle again, so the table is created on whatever database DatabaseHolder
        // currently returns.
        database = DatabaseHolder.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS paymethodMergeSetting (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "wxpayMethodCode INTEGER," +
                "alipayPayMethodCode INTEGER," +
                "unionpayMethodCode INTEGER," +
                "showName TEXT," +
                "merge INTEGER," +
                "uid INTEGER," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    public ArrayList<SyncPaymethodMergeSetting> query(String selection, String[] selectionArgs) {
        ArrayList<SyncPaymethodMergeSetting> results = new ArrayList<SyncPaymethodMergeSetting>();
        // Columns are read by position and skip id (0) and userId (1), so the column order from
        // createTable must hold; userId is never copied. The result is an empty list when nothing
        // matches or the cursor is null.
        Cursor cursor = database.query("paymethodMergeSetting", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncPaymethodMergeSetting mergeSetting = new SyncPaymethodMergeSetting();
                    mergeSetting.setWxpayMethodCode(cursor.getInt(2));
                    mergeSetting.setAlipayPayMethodCode(cursor.getInt(3));
                    mergeSetting.setUnionpayMethodCode(cursor.getInt(4));
                    mergeSetting.setShowName(cursor.getString(5));
                    mergeSetting.setMerge(cursor.getInt(6));
                    mergeSetting.setUid(cursor.getLong(7));
                    results.add(mergeSetting);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return results;
    }

    public SyncPaymethodMergeSetting findMergeSetting() {
        // getInstance returns this same singleton. The method gives the first row with merge=1 in
        // cursor order, or null when no such row exists.
        List<SyncPaymethodMergeSetting> settings = getInstance().query("merge=?", new String[]{"1"});
        if (ListUtil.isNotEmpty(settings)) {
            return settings.get(0);
        }

        return null;
    }
}
