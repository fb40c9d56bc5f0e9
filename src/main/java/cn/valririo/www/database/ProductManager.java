/*
 * Reads and writes the local product catalogue, and also reads the category and caseproductitem
 * tables for lookups. List-returning reads build SdkProduct objects row by row through
 * sdkProductFromCursor, which also loads each product's category. Cursor-returning reads hand the
 * open cursor to the caller, who closes it or passes it to toSdkProducts. Several of them alias a
 * column as _id, the name Android's CursorAdapter requires. createTable must run first, since it
 * sets the database field every method here uses.
 */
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
        // The categoryUid index serves the category filters of countByCategory,
        // queryByCategoryUids and the category searches.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCategoryUidIdx` ON `product` (`categoryUid`);");
        return true;
    }

    /**
     * The product with this uid, with its category, or null when the catalogue has none.
     */
    public SdkProduct queryProductByUid(long uid) {
        // The long becomes the single string argument of the varargs query; the first match is
        // taken, and UNIQUE(uid) allows at most one.
        List<SdkProduct> products = query("uid=?", uid + "");
        return products.isEmpty() ? null : products.get(0);
    }

    /**
     * Enabled products other than excludeUid whose barcode (searchType 1) or name is the code, or
     * holds it when fuzzy.
     */
    public Cursor findCursorByCode(String code, int searchType, long excludeUid, boolean fuzzy, int searchMode) {
        // A searchType other than 1 searches name. Example: code "ab", fuzzy, searchType 1 gives
        // barcode LIKE ? bound to "%ab%"; in fuzzy mode a % or _ inside code also acts as a
        // wildcard.
        String where = (searchType == 1 ? "barcode" : "name") + (fuzzy ? " LIKE ?" : "=?") + " AND uid<>? AND enable=1";
        return database.query(tableName, null, where, new String[]{fuzzy ? "%" + code + "%" : code, String.valueOf(excludeUid)}, null, null, null);
    }

    /**
     * Enabled products, at most limit, found by mode: 1 barcode, name or pinyin holding the keyword,
     * 4 the barcode, 5 article numbers (attribute5) starting with it, 6 the article number.
     */
    public Cursor searchProducts(String keyword, int mode, int limit, int queryMode) {
        // Any mode other than 1, 4 and 5 falls through to the exact article-number match; mode 5
        // with keyword "A1" binds "A1%" against attribute5.
        String where = mode == 1 ? "(barcode LIKE ? OR name LIKE ? OR pinyin LIKE ?)" : mode == 4 ? "barcode=?" : mode == 5 ? "attribute5 LIKE ?" : "attribute5=?";
        String[] args = mode == 1 ? new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"} : new String[]{mode == 5 ? keyword + "%" : keyword};
        // The projection is id AS _id followed by every column, so _id here is the row id; rows
        // come in id order, at most limit of them.
        return database.query(tableName, new String[]{"id AS _id", "*"}, where + " AND enable=1", args, null, null, "id", String.valueOf(limit));
    }

    /** The case product and the products it holds. */
    public Cursor queryCaseProducts(long caseProductUid) {
        // The case uid is bound twice: once to match the case product itself and once to select
        // its item uids from caseproductitem; disabled items drop out.
        return database.rawQuery("SELECT id AS _id, * FROM product WHERE enable=1 AND (uid=? OR uid IN"
                + " (SELECT caseItemProductUid FROM caseproductitem WHERE caseProductUid=?))", new Object[]{caseProductUid, caseProductUid});
    }

    /** Puts the products in the catalogue, in place of the rows of the same uids. */
    public void saveProducts(SdkProduct[] products) {
        for (SdkProduct product : products) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("uid", product.getUid());
            values.put("categoryUid", product.getCategoryUid());
            values.put("name", product.getName());
            values.put("barcode", product.getBarcode());
            values.put("sellPrice", DecimalUtil.toText(product.getSellPrice()));
            values.put("stock", DecimalUtil.toText(product.getStock()));
            values.put("attribute5", product.getAttribute5());
            values.put("baseUnitName", product.getBaseUnitName());
            values.put("enable", product.getEnable());
            values.put("iscaseproduct", product.getIsCaseProduct());
            values.put("createdDatetime", product.getCreatedDatetime());
            // REPLACE removes any row with the same uid and inserts a new one, so a replaced row
            // holds only the columns set above, with every other column NULL, and it gets a new
            // id, which moves it to the end of id order.
            database.insertWithOnConflict(tableName, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The uids of the category's sub-categories, at every depth. */
    public List<Long> getSubCategoryUids(long categoryUid) {
        List<Long> uids = new ArrayList<>();
        // Only enabled direct children are read here, so the subtree under a disabled category is
        // not reached.
        Cursor cursor = database.query("category", new String[]{"uid"}, "parentUid=? AND enable=1", new String[]{categoryUid + ""}, null, null, null);
        while (cursor.moveToNext()) {
            uids.add(cursor.getLong(0));
        }
        cursor.close();
        // n is taken before the loop, so only the direct children are expanded, each appending its
        // own subtree. Example: 1 has children 2 and 3, and 2 has child 4, so uids goes from [2,
        // 3] to [2, 3, 4].
        for (int i = 0, n = uids.size(); i < n; i++) {
            uids.addAll(getSubCategoryUids(uids.get(i)));
        }
        return uids;
    }

    /** The product at the cursor, one unit of it. */
    public Product toProduct(Cursor cursor) {
        return new Product(sdkProductFromCursor(cursor), BigDecimal.ONE);
    }

    /**
     * The cursor must carry the product columns by name, as a null projection or SELECT * gives;
     * getColumnIndex returns -1 for a missing one.
     */
    public SdkProduct sdkProductFromCursor(Cursor cursor) {
        long categoryUid = cursor.getLong(cursor.getColumnIndex("categoryUid"));
        // With no category of that uid, the product gets a null category but still keeps its
        // categoryUid through setCategoryUid below.
        List<SdkCategory> categories = CategoryRepository.getInstance().queryCategories("uid=?", new String[]{categoryUid + ""});
        // Arguments are positional, so the order of the reads and the two nulls must match
        // SdkProduct's constructor parameters.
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
        // A NULL unit name becomes an empty string, whereas the other text columns stay null.
        product.setBaseUnitName(cursor.isNull(cursor.getColumnIndex("baseUnitName")) ? "" : text(cursor, "baseUnitName"));
        int comb = cursor.getColumnIndex("combProductUid");
        // A NULL here stays null instead of being read as 0.
        product.setCombProductUid(cursor.isNull(comb) ? null : cursor.getLong(comb));
        return product;
    }

    public List<SdkProduct> findSdkProductsByBarcode(String barcode) {
        return query("barcode=? AND enable=1", barcode);
    }

    public void updateStock(long uid, BigDecimal stock) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("stock", DecimalUtil.toText(stock));
        // Matches by uid; an unknown uid updates no row.
        database.update(tableName, values, "uid=?", new String[]{String.valueOf(uid)});
    }

    public List<SdkProduct> queryProducts(String selection, String[] args) {
        return query(selection, args);
    }

    /**
     * A null selection reads every row, disabled ones included; callers that want only enabled
     * rows put enable=1 in the selection.
     */
    private List<SdkProduct> query(String selection, String... args) {
        List<SdkProduct> products = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, selection, args, null, null, null);
        while (cursor.moveToNext()) {
            products.add(sdkProductFromCursor(cursor));
        }
        cursor.close();
        return products;
    }

    /** How many enabled products the category holds. */
    public long countByCategory(long categoryUid) {
        return count("categoryUid=? AND enable=1", new String[]{categoryUid + ""});
    }

    public long countAll(boolean enabledOnly) {
        // A null selection counts every row of the table.
        return enabledOnly ? count("enable=1", null) : count(null, null);
    }

    /**
     * The enabled products of these categories, at most limit of them, the product uid as _id.
     */
    public Cursor queryByCategoryUids(List<Long> categoryUids, int limit) {
        // One ? per uid: categories 5 and 7 give "IN (?,?)" with the args "5" and "7". Here _id is
        // the product uid, whereas searchProducts by mode and queryCaseProducts alias id.
        StringBuilder in = new StringBuilder();
        String[] args = new String[categoryUids.size()];
        for (int i = 0; i < args.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(categoryUids.get(i));
        }
        return database.rawQuery("SELECT uid AS _id, * FROM product WHERE enable=1 AND categoryUid IN (" + in + ") ORDER BY id LIMIT " + limit, args);
    }

    public List<SdkProduct> queryAllProducts() {
        return query("enable=1");
    }

    /** The enabled products of the child categories of a category, the product uid as _id. */
    public Cursor queryByParentCategoryUid(long parentUid) {
        // Only direct children of parentUid match; getSubCategoryUids together with
        // queryByCategoryUids reaches every depth.
        return database.rawQuery("SELECT uid AS _id, * FROM product WHERE enable=1 AND categoryUid IN"
                + " (SELECT uid FROM category WHERE parentUid=?) ORDER BY id", new String[]{parentUid + ""});
    }

    /** Enabled products whose name or barcode holds the keyword, of one category unless -999; uid as _id. */
    public Cursor searchProducts(String keyword, long categoryUid) {
        String like = "%" + keyword + "%";
        // Both branches bind the same pattern to name and barcode; the category branch adds the
        // category uid as a third argument.
        return categoryUid == -999L
                ? database.rawQuery("SELECT uid AS _id, * FROM product WHERE enable=1 AND (name LIKE ? OR barcode LIKE ?)", new String[]{like, like})
                : database.rawQuery("SELECT uid AS _id, * FROM product WHERE enable=1 AND (name LIKE ? OR barcode LIKE ?) AND categoryUid=?",
                new String[]{like, like, categoryUid + ""});
    }

    /** The products of the rows of a queryBy... cursor, which it closes. */
    public List<SdkProduct> toSdkProducts(Cursor cursor) {
        List<SdkProduct> products = new java.util.ArrayList<>();
        // Reads from the cursor's current position onward, so rows already passed are not
        // included.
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
        // Decimals are stored as text written by DecimalUtil.toText, as in saveProducts and
        // updateStock, and are parsed back here.
        return DecimalUtil.toBigDecimal(text(cursor, column));
    }
}
