package cn.valririo.www.database;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

/**
 * The product catalogue (product table), filled by the sync: products found by uid or by a scanned code.
 */
public class ProductManager extends BaseDao {
    private static ProductManager instance;

    public static synchronized ProductManager getInstance() {
        if (instance == null) {
            instance = new ProductManager();
        }
        return instance;
    }

    private ProductManager() {
        tableName = "product";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS product (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, uid INTEGER,"
                + " categoryUid INTEGER, name TEXT, barcode TEXT, buyPrice DECIMAL(10,5), sellPrice DECIMAL(10,5),"
                + " stock DECIMAL(10,5), maxStock DECIMAL(10,5), minStock DECIMAL(10,5), pinyin TEXT, sellPrice2 DECIMAL(10,5),"
                + " customerPrice DECIMAL(10,5), productionDate TEXT, shelfLife INTEGER, attribute1 TEXT, attribute2 TEXT,"
                + " attribute3 TEXT, attribute4 TEXT, attribute5 TEXT, attribute6 TEXT, attribute7 TEXT, attribute8 TEXT,"
                + " attribute9 TEXT, attribute10 TEXT, isPoint INTEGER, isCustomerDiscount INTEGER, isGift INTEGER, description TEXT,"
                + " enable INTEGER DEFAULT 1, iscaseproduct INTEGER DEFAULT 0, createdDatetime TEXT, updatedDatetime TEXT,"
                + " baseUnitName TEXT, combProductUid INTEGER, UNIQUE(uid));");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCategoryUidIdx` ON `product` (`categoryUid`);");
        return true;
    }

    /**
     * The product with this uid, with its category, or null when the catalogue has none.
     */
    public SdkProduct queryProductByUid(long uid) {
        List<SdkProduct> products = query("uid=?", uid + "");
        return products.isEmpty() ? null : products.get(0);
    }

    /**
     * Enabled products other than excludeUid whose barcode (searchType 1) or name is the code, or
     * holds it when fuzzy.
     */
    public Cursor findCursorByCode(String code, int searchType, long excludeUid, boolean fuzzy, int searchMode) {
        String where = (searchType == 1 ? "barcode" : "name") + (fuzzy ? " LIKE ?" : "=?") + " AND uid<>? AND enable=1";
        return database.query(tableName, null, where, new String[]{fuzzy ? "%" + code + "%" : code, String.valueOf(excludeUid)}, null, null, null);
    }

    /** The product at the cursor, one unit of it. */
    public Product toProduct(Cursor cursor) {
        return new Product(sdkProductFromCursor(cursor), BigDecimal.ONE);
    }

    public SdkProduct sdkProductFromCursor(Cursor cursor) {
        long categoryUid = cursor.getLong(cursor.getColumnIndex("categoryUid"));
        List<SdkCategory> categories = CategoryRepository.getInstance().queryCategories("uid=?", new String[]{categoryUid + ""});
        SdkProduct product = new SdkProduct(cursor.getLong(cursor.getColumnIndex("uid")), categories.isEmpty() ? null : categories.get(0), null, null,
                text(cursor, "name"), text(cursor, "barcode"), decimal(cursor, "buyPrice"), decimal(cursor, "sellPrice"),
                decimal(cursor, "stock"), decimal(cursor, "maxStock"), decimal(cursor, "minStock"), text(cursor, "pinyin"),
                decimal(cursor, "sellPrice2"), decimal(cursor, "customerPrice"), text(cursor, "productionDate"),
                number(cursor, "shelfLife"), text(cursor, "attribute1"), text(cursor, "attribute2"), text(cursor, "attribute3"),
                text(cursor, "attribute4"), number(cursor, "isPoint"), number(cursor, "isCustomerDiscount"),
                number(cursor, "isGift"), text(cursor, "description"), number(cursor, "enable"),
                text(cursor, "createdDatetime"), text(cursor, "updatedDatetime"));
        product.setCategoryUid(categoryUid);
        product.setIsCaseProduct(number(cursor, "iscaseproduct"));
        product.setAttribute5(text(cursor, "attribute5"));
        product.setAttribute6(text(cursor, "attribute6"));
        product.setAttribute7(text(cursor, "attribute7"));
        product.setAttribute8(text(cursor, "attribute8"));
        product.setAttribute9(text(cursor, "attribute9"));
        product.setAttribute10(text(cursor, "attribute10"));
        product.setBaseUnitName(text(cursor, "baseUnitName"));
        int comb = cursor.getColumnIndex("combProductUid");
        product.setCombProductUid(cursor.isNull(comb) ? null : cursor.getLong(comb));
        return product;
    }

    public List<SdkProduct> findSdkProductsByBarcode(String barcode) {
        return query("barcode=? AND enable=1", barcode);
    }

    public void updateStock(long uid, BigDecimal stock) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("stock", DecimalUtil.toText(stock));
        database.update(tableName, values, "uid=?", new String[]{String.valueOf(uid)});
    }

    private List<SdkProduct> query(String selection, String... args) {
        List<SdkProduct> products = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, selection, args, null, null, null);
        while (cursor.moveToNext()) {
            products.add(sdkProductFromCursor(cursor));
        }
        cursor.close();
        return products;
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private static int number(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    private static java.math.BigDecimal decimal(Cursor cursor, String column) {
        return DecimalUtil.toBigDecimal(text(cursor, column));
    }
}
