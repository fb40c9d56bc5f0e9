/*
 * Reads per-cashier limits from the cashierExt table, one row per cashierUid: a lowest discount,
 * an employee role uid and a lowest discount price. query rebuilds SyncCashierExt objects by
 * column position and keeps database nulls as null fields rather than zeros.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCashierExt;
import cn.valririo.www.util.DecimalUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CashierExtDao extends BaseDao {

    private static volatile CashierExtDao instance;

    private CashierExtDao() {
        this.tableName = "cashierExt";
    }

    /**
     * Double-checked creation: the lock on the class is taken only while no instance exists yet.
     */
    public static CashierExtDao getInstance() {
        if (instance == null) {
            synchronized (CashierExtDao.class) {
                if (instance == null) {
                    instance = new CashierExtDao();
                }
            }
        }
        return instance;
    }

    public boolean createTable() {
        this.database = DatabaseHolder.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " + this.tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "cashierUid BIGINT(19) NOT NULL," +
                "lowestDiscount INT(10) NULL DEFAULT NULL," +
                "employeeRoleUid BIGINT(19) NULL DEFAULT NULL," +
                "lowestDiscountPrice decimal(10,5)," +
                "UNIQUE(cashierUid));";

        database.execSQL(sql);

        return true;
    }

    public ArrayList<SyncCashierExt> query(String selection, String[] selectionArgs) {
        ArrayList<SyncCashierExt> cashierExts = new ArrayList<>();
        // Columns come back in CREATE order: 1 userId, 2 cashierUid, 3 lowestDiscount, 4
        // employeeRoleUid, 5 lowestDiscountPrice.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long cashierUid = cursor.getLong(2);
                    // These two are read before the null checks below; the checks decide whether
                    // the read value or null is stored.
                    int lowestDiscount = cursor.getInt(3);
                    Long employeeRoleUid = cursor.getLong(4);

                    SyncCashierExt cashierExt = new SyncCashierExt();
                    cashierExt.setUserId(userId);
                    cashierExt.setCashierUid(cashierUid);

                    // For example, a row with lowestDiscount NULL gives setLowestDiscount(null),
                    // while a stored 0 gives 0, so callers can tell an unset value from zero.
                    if (cursor.isNull(3)) {
                        cashierExt.setLowestDiscount(null);
                    } else {
                        cashierExt.setLowestDiscount(lowestDiscount);
                    }

                    if (cursor.isNull(4)) {
                        cashierExt.setEmployeeRoleUid(null);
                    } else {
                        cashierExt.setEmployeeRoleUid(employeeRoleUid);
                    }

                    if (cursor.isNull(5)) {
                        cashierExt.setLowestDiscountPrice(null);
                    } else {
                        // The price is read as text and parsed by DecimalUtil.toBigDecimal only
                        // when the column is not null.
                        BigDecimal lowestDiscountPrice = DecimalUtil.toBigDecimal(cursor.getString(5));
                        cashierExt.setLowestDiscountPrice(lowestDiscountPrice);
                    }

                    cashierExts.add(cashierExt);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return cashierExts;
    }

}
