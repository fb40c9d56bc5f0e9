/*
 * Keeps the quantity counted for each product (uid) in each scheme task. save writes one result
 * and replaces the row for the same task and product through UNIQUE(schemeTaskUid, uid). query
 * reads rows back in id order and rebuilds each result with its product looked up through
 * ProductManager. Quantities go in as text through DecimalUtil and are read back with it.
 * createTable sets the database handle that save and query use.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.StocktakingSchemeTaskResult;

/**
 * The quantities counted on this device for shelf stocktaking tasks (stocktakingschemetaskresult
 * table), one row a task and product (uid), kept until the task is submitted or abandoned.
 */
public class StocktakingResultDao extends BaseDao {
    private static StocktakingResultDao instance;

    public static synchronized StocktakingResultDao getInstance() {
        if (instance == null) {
            instance = new StocktakingResultDao();
        }
        return instance;
    }

    private StocktakingResultDao() {
        tableName = "stocktakingschemetaskresult";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS stocktakingschemetaskresult (id INTEGER PRIMARY KEY AUTOINCREMENT, schemeUid BIGINT(19),"
                + " schemeTaskUid BIGINT(19), uid BIGINT(19), quantity DECIMAL(10,5), createDatetime TEXT, sysUpdateDatetime TEXT,"
                + " UNIQUE(schemeTaskUid, uid));");
        return true;
    }

    /** Stores the result, in place of the task's earlier row for the product. */
    public void save(StocktakingSchemeTaskResult result) {
        ContentValues values = new ContentValues();
        values.put("schemeUid", result.getSchemeUid());
        values.put("schemeTaskUid", result.getSchemeTaskUid());
        values.put("uid", result.getUid());
        values.put("quantity", DecimalUtil.toText(result.getQuantity()));
        values.put("createDatetime", result.getCreateDatetime());
        values.put("sysUpdateDatetime", result.getSysUpdateDatetime());
        // REPLACE deletes the clashing row and inserts a new one with a fresh AUTOINCREMENT id, so
        // a product saved again moves to the end of query's id order.
        database.insertWithOnConflict(tableName, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The rows, oldest first, with their products from the catalogue. */
    public List<StocktakingSchemeTaskResult> query(String selection, String[] selectionArgs) {
        List<StocktakingSchemeTaskResult> results = new ArrayList<>();
        // Ordering by id gives insertion order; a null selection returns the rows of every task.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            StocktakingSchemeTaskResult result = new StocktakingSchemeTaskResult(cursor.getLong(cursor.getColumnIndex("schemeUid")),
                    cursor.getLong(cursor.getColumnIndex("schemeTaskUid")),
                    ProductManager.getInstance().queryProductByUid(cursor.getLong(cursor.getColumnIndex("uid"))));
            result.setQuantity(DecimalUtil.toBigDecimal(cursor.getString(cursor.getColumnIndex("quantity"))));
            result.setCreateDatetime(cursor.getString(cursor.getColumnIndex("createDatetime")));
            result.setSysUpdateDatetime(cursor.getString(cursor.getColumnIndex("sysUpdateDatetime")));
            results.add(result);
        }
        cursor.close();
        return results;
    }
}
