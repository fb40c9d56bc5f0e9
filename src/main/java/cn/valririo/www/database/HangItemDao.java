/*
 * Stores and reloads the product lines of hung receipts. insertItems writes one row per product of
 * a receipt, keyed by the receipt uid and the product uid, with the quantity as DecimalUtil text.
 * queryItems reads the rows back in id order and rebuilds each Product by looking its uid up
 * through ProductManager. createTable has to run before either method, since it sets the database
 * field they use, and it adds an index on hangReceiptUid for fetching one receipt's lines.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;

/**
 * The product lines of hung receipts (hangOrderItem table), linked by the receipt uid.
 */
public class HangItemDao extends BaseDao {
    private static HangItemDao instance;

    /**
     * Built lazily on the first call; synchronized so two threads calling together at the start
     * get the same instance.
     */
    public static synchronized HangItemDao getInstance() {
        if (instance == null) {
            instance = new HangItemDao();
        }
        return instance;
    }

    private HangItemDao() {
        tableName = "hangOrderItem";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS hangOrderItem (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " hangReceiptUid INTEGER, productUid INTEGER, qty DECIMAL(10,5));");
        database.execSQL("CREATE INDEX IF NOT EXISTS `hangReceiptUidIdx` ON `hangOrderItem` (`hangReceiptUid`);");
        return true;
    }

    public synchronized void insertItems(HangReceipt hangReceipt) {
        for (Product product : hangReceipt.getProducts()) {
            ContentValues values = new ContentValues();
            values.put("hangReceiptUid", hangReceipt.getUid());
            values.put("productUid", product.getSdkProduct().getUid());
            // Quantity goes in as text and comes back through DecimalUtil.toBigDecimal in
            // queryItems.
            values.put("qty", DecimalUtil.toText(product.getQty()));
            database.insert(tableName, null, values);
        }
    }

    /**
     * The lines in the order they were hung; a line whose product left the catalogue is dropped.
     */
    public List<Product> queryItems(String selection, String[] selectionArgs) {
        List<Product> products = new ArrayList<>();
        // Ordering by the autoincrement id gives insertion order; a null selection reads the lines
        // of every receipt.
        Cursor cursor = database.query(tableName, new String[]{"productUid", "qty"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkProduct sdkProduct = ProductManager.getInstance().queryProductByUid(cursor.getLong(0));
            if (sdkProduct != null) {
                products.add(new Product(sdkProduct, DecimalUtil.toBigDecimal(cursor.getString(1))));
            }
        }
        cursor.close();
        return products;
    }
}
