/*
 * Creates the cashier table and reads its rows back as SdkCashier objects, parsing the stored
 * permission list and keeping absent limits as null. query uses the handle that createTable last
 * took, so createTable must run after each database open, as DatabaseHolder.updateTables does.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;

/**
 * The cashier table: who may log in on this device, with the permission ids each holds (comma-separated)
 * and whether it may only sell the categories of cashierproductauth (limitProductAuth 1).
 */
public class CashierDao extends BaseDao {
    private static CashierDao dao;

    public static CashierDao getInstance() {
        if (dao == null) {
            dao = new CashierDao();
        }
        return dao;
    }

    private CashierDao() {
        tableName = "cashier";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // uid is UNIQUE, so each cashier uid has one row; when an insert omits them, enable
        // defaults to 1 and authFrontend to 0.
        database.execSQL("CREATE TABLE IF NOT EXISTS cashier (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER UNIQUE," +
                "name TEXT," +
                "jobNumber TEXT," +
                "password TEXT," +
                "auths TEXT," +
                "authFrontend INTEGER DEFAULT 0," +
                "limitProductAuth INTEGER," +
                "lowestDiscount INTEGER," +
                "lowestPrice TEXT," +
                "enable INTEGER DEFAULT 1);");
        return true;
    }

    /**
     * selection and its args are passed to the query unchanged; a null selection returns every
     * cashier.
     */
    public List<SdkCashier> query(String selection, String... selectionArgs) {
        List<SdkCashier> cashiers = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            SdkCashier cashier = new SdkCashier();
            cashier.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
            cashier.setName(cursor.getString(cursor.getColumnIndex("name")));
            cashier.setJobNumber(cursor.getString(cursor.getColumnIndex("jobNumber")));
            cashier.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            cashier.setAuthFrontend(cursor.getInt(cursor.getColumnIndex("authFrontend")));
            int limitProductAuth = cursor.getColumnIndex("limitProductAuth");
            // isNull keeps a missing value as null, where getInt alone would turn it into 0.
            cashier.setLimitProductAuth(cursor.isNull(limitProductAuth) ? null : cursor.getInt(limitProductAuth));
            int lowestDiscount = cursor.getColumnIndex("lowestDiscount");
            cashier.setLowestDiscount(cursor.isNull(lowestDiscount) ? null : cursor.getInt(lowestDiscount));
            cashier.setLowestPrice(DecimalUtil.toBigDecimal(cursor.getString(cursor.getColumnIndex("lowestPrice"))));
            String auths = cursor.getString(cursor.getColumnIndex("auths"));
            if (!TextUtils.isEmpty(auths)) {
                // An auths value of "12, 7" gives 12 and 7 after trim. A null or empty column adds
                // nothing, and a piece that is not a number, such as the empty one in "12,,7",
                // makes parseLong throw.
                for (String auth : auths.split(",")) {
                    cashier.getAuths().add(Long.parseLong(auth.trim()));
                }
            }
            cashiers.add(cashier);
        }
        cursor.close();
        return cashiers;
    }
}
