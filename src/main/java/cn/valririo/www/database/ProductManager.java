package cn.valririo.www.database;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;

/**
 * The product table as the sync fills it: products found by uid or by a scanned code.
 */
public class ProductManager {
    private static ProductManager instance;

    public static synchronized ProductManager getInstance() {
        if (instance == null) {
            instance = new ProductManager();
        }
        return instance;
    }

    public boolean createTable() {
        DatabaseHolder.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS product (uid INTEGER PRIMARY KEY, "
                + "categoryUid INTEGER, name TEXT, barcode TEXT, sellPrice TEXT, stock TEXT, productionDate TEXT, "
                + "attribute1 TEXT, attribute2 TEXT, attribute3 TEXT, attribute4 TEXT, baseUnitName TEXT, "
                + "combProductUid INTEGER, enable INTEGER DEFAULT 1, iscaseproduct INTEGER DEFAULT 0)");
        return true;
    }

    /**
     * Enabled products other than excludeUid whose barcode (searchType 1) or name is the code, or
     * holds it when fuzzy.
     */
    public Cursor findCursorByCode(String code, int searchType, long excludeUid, boolean fuzzy, int searchMode) {
        String where = (searchType == 1 ? "barcode" : "name") + (fuzzy ? " LIKE ?" : "=?") + " AND uid<>? AND enable=1";
        return DatabaseHolder.getDatabase().query("product", null, where,
                new String[]{fuzzy ? "%" + code + "%" : code, String.valueOf(excludeUid)}, null, null, null);
    }

    /** The product at the cursor, one unit of it. */
    public Product toProduct(Cursor cursor) {
        return new Product(sdkProductFromCursor(cursor), BigDecimal.ONE);
    }

    public SdkProduct sdkProductFromCursor(Cursor c) {
        SdkProduct product = new SdkProduct(c.getLong(c.getColumnIndex("uid")), null, null, null,
                c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("barcode")), null,
                DecimalUtil.toBigDecimal(c.getString(c.getColumnIndex("sellPrice"))),
                DecimalUtil.parseDecimal(c.getString(c.getColumnIndex("stock")), BigDecimal.ZERO), null, null, null, null, null,
                c.getString(c.getColumnIndex("productionDate")), 0, c.getString(c.getColumnIndex("attribute1")),
                c.getString(c.getColumnIndex("attribute2")), c.getString(c.getColumnIndex("attribute3")),
                c.getString(c.getColumnIndex("attribute4")), 0, 0, 0, null, c.getInt(c.getColumnIndex("enable")), null, null);
        product.setCategoryUid(c.getLong(c.getColumnIndex("categoryUid")));
        product.setBaseUnitName(c.getString(c.getColumnIndex("baseUnitName")));
        int comb = c.getColumnIndex("combProductUid");
        product.setCombProductUid(c.isNull(comb) ? null : c.getLong(comb));
        return product;
    }

    public SdkProduct findProductByUid(Long uid) {
        if (uid == null) {
            return null;
        }
        List<SdkProduct> products = query("uid=?", String.valueOf(uid));
        return products.isEmpty() ? null : products.get(0);
    }

    public List<SdkProduct> findSdkProductsByBarcode(String barcode) {
        return query("barcode=? AND enable=1", barcode);
    }

    public void updateStock(long uid, BigDecimal stock) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("stock", DecimalUtil.toText(stock));
        DatabaseHolder.getDatabase().update("product", values, "uid=?", new String[]{String.valueOf(uid)});
    }

    private List<SdkProduct> query(String selection, String... args) {
        List<SdkProduct> products = new ArrayList<>();
        Cursor cursor = DatabaseHolder.getDatabase().query("product", null, selection, args, null, null, null);
        while (cursor.moveToNext()) {
            products.add(sdkProductFromCursor(cursor));
        }
        cursor.close();
        return products;
    }
}
