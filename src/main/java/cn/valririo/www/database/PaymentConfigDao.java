/*
 * Stores per-code payment settings, an enabled flag and a display order, in the paymentConfig
 * table through a singleton that holds the database handle. insertAllConfigs batches its inserts
 * in one transaction and deleteAllData empties the table. query returns the configs sorted by the
 * enabled flag and then by order.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLogger;
import cn.valririo.www.vo.SdkPaymentConfig;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PaymentConfigDao {
    //成员变量
    private SQLiteDatabase database;
    private static PaymentConfigDao dao;

    //静态工厂方法
    public synchronized static PaymentConfigDao getInstance() {
        if (dao == null)
            dao = new PaymentConfigDao();
        return dao;
    }

    private PaymentConfigDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // UNIQUE(code) allows one row per code. A row inserted without a reorder value gets 9999
        // and so sorts after rows with lower values.
        String sql = "CREATE TABLE IF NOT EXISTS paymentConfig (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "code INTEGER NOT NULL," +
                "enable INT DEFAULT 1," +
                "reorder INT DEFAULT 9999," +
                "UNIQUE(code));";
        database.execSQL(sql);
        return true;
    }

    public synchronized void insertConfig(SdkPaymentConfig config) {
        ContentValues values = new ContentValues();
        values.put("code", config.getCode());
        values.put("enable", config.getEnable());
        values.put("reorder", config.getOrder());
        database.insert("paymentConfig", null, values);
    }

    public synchronized void deleteAllData() {
        database.delete("paymentConfig", null, null);
    }

    public synchronized void insertAllConfigs(List<SdkPaymentConfig> configList) {
        // One transaction for the whole list means one commit instead of one per row.
        // insertConfig's own lock is reentrant, so calling it here while this method already holds
        // the lock does not block.
        database.beginTransaction();
        for (SdkPaymentConfig config : configList) {
            insertConfig(config);

        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public ArrayList<SdkPaymentConfig> query(String selection, String[] selectionArgs) {
        ArrayList<SdkPaymentConfig> results = new ArrayList<SdkPaymentConfig>();
        AppLogger.log("GGG database = " + database + ", tbname = " + "paymentConfig" + ", searchKeywords = " + selection + ", values = " + selectionArgs);
        // Sorted by enable ascending first, so a row with enable 0 comes before any row with
        // enable 1; within the same flag, lower reorder values come first. For example, (code 1,
        // enable 1, reorder 2) and (code 2, enable 0, reorder 5) return code 2 first.
        Cursor cursor = database.query("paymentConfig", null, selection, selectionArgs, null, null, "enable ASC, reorder ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int code = cursor.getInt(1);
                    int enable = cursor.getInt(2);
                    int order = cursor.getInt(3);

                    SdkPaymentConfig config = new SdkPaymentConfig();
                    config.setCode(code);
                    config.setEnable(enable);
                    config.setOrder(order);
                    results.add(config);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return results;
    }
}
