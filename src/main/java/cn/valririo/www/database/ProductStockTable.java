/*
 * Caches the back end's stock figures in productStockCache and hands them on to the product table.
 * insert writes each page in one transaction, replacing any row that shares its id or productUid.
 * finishInsert then copies each cached stock onto the product with that uid.
 * queryMissingProductUids lists cached uids that have no product row. createTable sets the
 * database handle that the other methods use.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.util.DecimalUtil;

/**
 * The stocks the back end counts, pulled page by page before stocktaking (productStockCache
 * table, psc in joins); finishInsert hands them on to the products.
 */
public class ProductStockTable extends BaseDao {
    private static ProductStockTable instance;

    public static synchronized ProductStockTable getInstance() {
        if (instance == null) {
            instance = new ProductStockTable();
        }
        return instance;
    }

    private ProductStockTable() {
        tableName = "productStockCache";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productStockCache (id INTEGER PRIMARY KEY, productUid BIGINT(19), stock DECIMAL(10,5), UNIQUE(productUid));");
        return true;
    }

    public void clear() {
        deleteAll();
    }

    public void insert(ProductStock[] stocks) {
        database.beginTransaction();
        try {
            for (ProductStock stock : stocks) {
                ContentValues values = new ContentValues();
                values.put("id", stock.getId());
                values.put("productUid", stock.getProductUid());
                values.put("stock", DecimalUtil.toText(stock.getStock()));
                // CONFLICT_REPLACE drops any row that clashes on id or productUid, so pulling the
                // same page again overwrites its rows and does not fail.
                database.insertWithOnConflict(tableName, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The last page is in: the products take the stocks pulled. */
    public void finishInsert() {
        // The outer WHERE limits the update to products with a cached row; without it, every other
        // product would get a NULL stock from the subquery.
        database.execSQL("UPDATE product SET stock=(SELECT psc.stock FROM productStockCache psc WHERE psc.productUid=product.uid)"
                + " WHERE uid IN (SELECT productUid FROM productStockCache)");
    }

    /** Products with a stock here that the catalogue lacks, at most 100. */
    public List<Long> queryMissingProductUids() {
        List<Long> uids = new ArrayList<>();
        // NOT IN against product's uids; the list is empty when every cached productUid is in the
        // catalogue.
        Cursor cursor = database.rawQuery("SELECT productUid FROM productStockCache WHERE productUid NOT IN (SELECT uid FROM product) LIMIT 100", null);
        while (cursor.moveToNext()) {
            uids.add(cursor.getLong(0));
        }
        cursor.close();
        return uids;
    }
}
