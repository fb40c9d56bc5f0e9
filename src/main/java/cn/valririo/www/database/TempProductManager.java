/*
 * Stores the products pulled from the back end in the tempProduct table, one row per uid.
 * createTable assigns the database field that insertProducts writes through, so it must run first.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;

/** The products created after the plan shown (tempProduct table), pulled from the back end page by page. */
public class TempProductManager extends BaseDao {
    private static TempProductManager instance;

    public static synchronized TempProductManager getInstance() {
        if (instance == null) {
            instance = new TempProductManager();
        }
        return instance;
    }

    private TempProductManager() {
        tableName = "tempProduct";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS tempProduct (id INTEGER PRIMARY KEY AUTOINCREMENT, uid BIGINT(19), categoryUid BIGINT(19),"
                + " name TEXT, barcode TEXT, stock DECIMAL(10,5), attribute1 TEXT, attribute2 TEXT, attribute4 TEXT, UNIQUE(uid));");
        return true;
    }

    /**
     * Each product is its own insert with no transaction, so an exception midway leaves the
     * earlier rows written. An empty array writes nothing.
     */
    public void insertProducts(SdkProduct[] products) {
        for (SdkProduct product : products) {
            ContentValues values = new ContentValues();
            values.put("uid", product.getUid());
            values.put("categoryUid", product.getCategoryUid());
            values.put("name", product.getName());
            values.put("barcode", product.getBarcode());
            // Stock goes in as the text that DecimalUtil.toText returns, not as a floating-point
            // number.
            values.put("stock", DecimalUtil.toText(product.getStock()));
            values.put("attribute1", product.getAttribute1());
            values.put("attribute2", product.getAttribute2());
            values.put("attribute4", product.getAttribute4());
            // Because of UNIQUE(uid), CONFLICT_REPLACE deletes any row already holding this uid
            // and inserts the new one. A page fetched again therefore overwrites its rows rather
            // than duplicating them.
            database.insertWithOnConflict(tableName, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
