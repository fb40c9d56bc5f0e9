/*
 * Logs cash income and expense entries per cashier in the cashIncomeExpenseRecord table. insert
 * appends a row on each call, and no column has a uniqueness rule, so the same record inserted
 * twice yields two rows. query rebuilds records by column position, and deleteByCashier removes
 * every row of one cashier. It keeps its own database handle instead of extending BaseDao.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.CashIncomeExpenseRecord;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CashIncomeExpenseRecordDao {

    private static CashIncomeExpenseRecordDao instance;
    private SQLiteDatabase database;

    private CashIncomeExpenseRecordDao() {
        this.database = DatabaseHolder.getDatabase();
    }

    public static CashIncomeExpenseRecordDao getInstance() {
        if (instance == null) {
            instance = new CashIncomeExpenseRecordDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Replaces the handle bound in the constructor with DatabaseHolder's current one.
        this.database = DatabaseHolder.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS cashIncomeExpenseRecord(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "cashierUid INTEGER," +
                "amount TEXT," +
                "payMethodCode INTEGER," +
                "datetime TEXT," +
                "remark TEXT," +
                "typeUid INTEGER);";

        database.execSQL(sql);

        return true;
    }

    public synchronized void insert(CashIncomeExpenseRecord record) {
        ContentValues values = new ContentValues();
        values.put("cashierUid", record.getCashierUid());
        // Writes the amount text to the dev log before storing it; the stored value is unaffected.
        AppLogger.log("dev", ">>>>>" + DecimalUtil.toText(record.getAmount()));
        // amount is a TEXT column, so the string from DecimalUtil.toText is kept as
        // written and parsed back exactly by new BigDecimal in query.
        values.put("amount", DecimalUtil.toText(record.getAmount()));
        values.put("payMethodCode", record.getPayMethodCode());
        values.put("datetime", record.getDatetime());
        values.put("remark", record.getRemark());
        values.put("typeUid", record.getTypeUid());

        database.insert("cashIncomeExpenseRecord", null, values);
    }

    public synchronized void deleteByCashier(long uid) {
        // The query only decides whether to delete: a cashier with no records returns without
        // touching the table.
        List<CashIncomeExpenseRecord> cashIncomeExpenseRecords = query("cashierUid=?", new String[]{uid + ""});
        if (cashIncomeExpenseRecords.size() == 0) {
            return;
        }

        database.delete("cashIncomeExpenseRecord", "cashierUid=?", new String[]{uid + ""});
    }

    public List<CashIncomeExpenseRecord> query(String selection, String[] selectionArgs) {
        List<CashIncomeExpenseRecord> list = new LinkedList<>();
        Cursor cursor = database.query("cashIncomeExpenseRecord", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    long cashierUid = cursor.getLong(1);
                    // A null or non-numeric amount makes the BigDecimal constructor throw, so one
                    // bad row stops the whole query.
                    BigDecimal amount = new BigDecimal(cursor.getString(2));
                    int payMethodCode = cursor.getInt(3);
                    String datetime = cursor.getString(4);
                    String remark = cursor.getString(5);
                    long typeUid = cursor.getLong(6);

                    // The generated id is not passed to the record.
                    CashIncomeExpenseRecord record = new CashIncomeExpenseRecord(cashierUid, amount, payMethodCode, datetime, remark, typeUid);
                    list.add(record);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return list;
    }
}
