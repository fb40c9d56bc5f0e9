/*
 * Stores the products of each stock count in the SQLite table product_ck, one row per product per
 * count, holding a flat copy of the SdkProduct fields plus the count's own quantities, remarks and
 * area. createTable must run first, because it assigns the database handle that every other method
 * uses. saveProduct is the upsert entry: it looks for a row with the same syncUid and uid,
 * then calls updateProduct or insertProduct. insertProduct also replaces the product's images
 * through ProductImageDao. queryProducts rebuilds SdkProductCK objects by column position and
 * resolves categories through CategoryRepository, and searchProducts narrows it to one count by
 * keyword.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.AppConstants;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 盘点商品数据库操作类
 */
public class ProductCkDao extends BaseDao {
    /**
     * Created on first use; getInstance is synchronized so that concurrent first calls build only
     * one instance.
     */
    private static ProductCkDao instance = null;

    //单例模式
    private ProductCkDao() {
        // The BaseDao calls here (insert, update, query, exists) all go through tableName, so it
        // must match the name in the CREATE TABLE statement below.
        tableName = "product_ck";
    }

    /**
     * 单例模式
     */
    public synchronized static ProductCkDao getInstance() {
        if (instance == null) {
            instance = new ProductCkDao();
        }
        return instance;
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        // Picks up the shared database handle. Every other method reads this field, so this must
        // run before any insert, update or query.
        database = DatabaseHolder.getDatabase();

        StringBuilder sBuilder = new StringBuilder();
        // queryProducts reads cells by index in exactly this column order (id=0, userId=1 ...
        // productAreaName=47). A new column therefore belongs at the end, before the UNIQUE
        // clause, and queryProducts must read it at the next index. UNIQUE(syncUid, uid) allows
        // one row per product uid within a count.
        sBuilder.append("CREATE TABLE IF NOT EXISTS product_ck (id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INTEGER,")
                .append("name TEXT,")
                .append("barcode TEXT,")
                .append("buyPrice decimal(10,5),")
                .append("sellPrice decimal(10,5),")
                .append("stock decimal(10,5),")
                .append("maxStock decimal(10,5),")
                .append("minStock decimal(10,5),")
                .append("pinyin TEXT,")
                .append("sellPrice2 decimal(10,5),")
                .append("customerPrice TEXT,")
                .append("productionDate TEXT,")
                .append("shelfLife INTEGER,")
                .append("attribute1 TEXT,")
                .append("attribute2 TEXT,")
                .append("attribute3 TEXT,")
                .append("attribute4 TEXT,")
                .append("isPoint INTEGER,")
                .append("isCustomerDiscount INTEGER,")
                .append("enable INTEGER,")
                .append("description TEXT,")
                .append("createdDatetime TEXT,")
                .append("updatedDatetime TEXT,")
                .append("isGift INTEGER,")
                .append("uid INTEGER,")
                .append("categoryUid INTEGER,")
                .append("supplierUid INTEGER,")
                .append("syncUid INTEGER,")
                .append("updateStock TEXT,")
                .append("remarks TEXT,")
                .append("iscaseproduct INTEGER,")
                .append("updateUnitName TEXT,")
                .append("varianceConfirmation INTEGER DEFAULT NULL,")
                .append("actualQuantity TEXT,")
                .append("productUnitUid INTEGER,")
                .append("giftQuantity TEXT,")
                .append("actualGiftQuantity TEXT,")
                .append("attribute5 TEXT,")
                .append("attribute6 TEXT,")
                .append("attribute7 TEXT,")
                .append("attribute8 TEXT,")
                .append("attribute9 TEXT,")
                .append("attribute10 TEXT,")
                .append("productRequestOrderNumber TEXT,")
                .append("stockFlowOrderNo TEXT,")
                .append("productAreaUid INTEGER,")        // 商品区域UID
                .append("productAreaName TEXT,")        // 商品区域名称
                .append("UNIQUE(syncUid, uid));");
        // IF NOT EXISTS makes repeated calls harmless, but it does not add new columns to a table
        // that already exists.
        database.execSQL(sBuilder.toString());

        // These indexes cover the columns used to filter and search: syncUid and uid for the
        // saveProduct/updateProduct match, and barcode, name, pinyin and attribute4 for
        // searchProducts.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCkUidIdx` ON `product_ck` (`uid`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCkSyncUidIdx` ON `product_ck` (`syncUid`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCkBarcodeIdx` ON `product_ck` (`barcode`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCkNameIdx` ON `product_ck` (`name`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCkPinyinIdx` ON `product_ck` (`pinyin`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCkAttribute4Idx` ON `product_ck` (`attribute4`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCkUpdateStockIdx` ON `product_ck` (`updateStock`);");

        return true;
    }

    /**
     * 插入商品
     * productCK 每一个盘点，盘点商品
     * sdkProduct 每一个盘点，商品
     */
    public synchronized void insertProduct(SdkProductCK productCK) {
        // Columns come from two sources: catalogue fields from the wrapped SdkProduct, and count
        // fields (syncUid, updateStock, quantities, remarks, unit, area) from productCK itself.
        ContentValues values = new ContentValues();

        SdkProduct sdkProduct = productCK.getSdkProduct();

        // userId is always stored as 0, both here and in updateProduct.
        values.put("userId", 0);
        values.put("name", sdkProduct.getName());
        values.put("barcode", sdkProduct.getBarcode());
        values.put("buyPrice", DecimalUtil.toText(sdkProduct.getBuyPrice()));
        values.put("sellPrice", DecimalUtil.toText(sdkProduct.getSellPrice()));
        values.put("stock", DecimalUtil.toText(sdkProduct.getStock()));
        values.put("maxStock", DecimalUtil.toText(sdkProduct.getMaxStock()));
        values.put("minStock", DecimalUtil.toText(sdkProduct.getMinStock()));
        values.put("pinyin", sdkProduct.getPinyin());
        values.put("sellPrice2", DecimalUtil.toText(sdkProduct.getSellPrice2()));
        values.put("customerPrice", DecimalUtil.toText(sdkProduct.getCustomerPrice()));
        values.put("productionDate", sdkProduct.getProductionDate());
        values.put("shelfLife", sdkProduct.getShelfLife());
        values.put("attribute1", sdkProduct.getAttribute1());
        values.put("attribute2", sdkProduct.getAttribute2());
        values.put("attribute3", sdkProduct.getAttribute3());
        values.put("attribute4", sdkProduct.getAttribute4());
        values.put("isPoint", sdkProduct.getIsPoint());
        values.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        values.put("enable", sdkProduct.getEnable());
        values.put("description", sdkProduct.getDescription());
        values.put("createdDatetime", sdkProduct.getCreatedDatetime());
        values.put("updatedDatetime", sdkProduct.getUpdatedDatetime());
        values.put("isGift", sdkProduct.getIsGift());
        values.put("uid", sdkProduct.getUid());
        // A product without a supplier object gets 0 in that column. Without a category object,
        // the product's own categoryUid is stored, as in updateProduct.
        values.put("categoryUid", sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid());
        values.put("supplierUid", sdkProduct.getSdkSupplier() == null ? 0 : sdkProduct.getSdkSupplier().getUid());
        // syncUid identifies the count this row belongs to. Together with uid it forms the table's
        // unique key.
        values.put("syncUid", productCK.getSyncUid());
        values.put("updateStock", DecimalUtil.toText(productCK.getUpdateStock()));
        values.put("remarks", productCK.getRemarks());
        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        values.put("updateUnitName", productCK.getUpdateUnitName());
        values.put("varianceConfirmation", productCK.getVarianceConfirmation());
        // The decimals go through toText. queryProducts parses all of them back with new
        // BigDecimal, so the stored text must be numeric.
        values.put("actualQuantity", DecimalUtil.toText(productCK.getActualQuantity()));
        values.put("productUnitUid", productCK.getProductUnitUid());
        values.put("giftQuantity", DecimalUtil.toText(productCK.getGiftQuantity()));
        values.put("actualGiftQuantity", DecimalUtil.toText(productCK.getActualGiftQuantity()));
        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());
        values.put("productRequestOrderNumber", productCK.getProductRequestOrderNumber());
        values.put("stockFlowOrderNo", productCK.getStockFlowOrderNo());
        values.put("productAreaUid", productCK.getProductAreaUid());
        values.put("productAreaName", productCK.getProductAreaName());

        database.insert(tableName, null, values);

        // Images are keyed by product uid, not by count. Every existing image row for this uid is
        // deleted first, then the product's current list is written. The image table ends up
        // matching the copy inserted last, whichever count it belongs to.
        ProductImageDao mProductImageDao = ProductImageDao.getInstance();
        List<SdkProductImage> images = mProductImageDao.queryImages("productUid=?", new String[]{"" + sdkProduct.getUid()});
        for (SdkProductImage image : images) {
            mProductImageDao.deleteByUid(image);
        }
        List<SdkProductImage> sdkProductImages = sdkProduct.getSdkProductImages();
        AppLogger.log("QQQQQQQ sdkProductImages = " + sdkProductImages);
        // A null or empty list leaves the product with no images after the deletion above. Each
        // saved image is first linked back to sdkProduct.
        if (sdkProductImages != null && sdkProductImages.size() > 0) {
            for (SdkProductImage i : sdkProductImages) {
                i.setSdkProduct(sdkProduct);
                mProductImageDao.save(i);
            }
        }
    }

    /**
     * 更新盘点商品
     *
     * @param productCK {@link SdkProductCK}
     */
    public synchronized void updateProduct(SdkProductCK productCK) {
        // Writes the same columns as insertProduct but leaves the product's images untouched.
        ContentValues values = new ContentValues();
        SdkProduct sdkProduct = productCK.getSdkProduct();

        values.put("userId", 0);
        values.put("name", sdkProduct.getName());
        values.put("barcode", sdkProduct.getBarcode());
        values.put("buyPrice", DecimalUtil.toText(sdkProduct.getBuyPrice()));
        values.put("sellPrice", DecimalUtil.toText(sdkProduct.getSellPrice()));
        values.put("stock", DecimalUtil.toText(sdkProduct.getStock()));
        values.put("maxStock", DecimalUtil.toText(sdkProduct.getMaxStock()));
        values.put("minStock", DecimalUtil.toText(sdkProduct.getMinStock()));
        values.put("pinyin", sdkProduct.getPinyin());
        values.put("sellPrice2", DecimalUtil.toText(sdkProduct.getSellPrice2()));
        values.put("customerPrice", DecimalUtil.toText(sdkProduct.getCustomerPrice()));
        values.put("productionDate", sdkProduct.getProductionDate());
        values.put("shelfLife", sdkProduct.getShelfLife());
        values.put("attribute1", sdkProduct.getAttribute1());
        values.put("attribute2", sdkProduct.getAttribute2());
        values.put("attribute3", sdkProduct.getAttribute3());
        values.put("attribute4", sdkProduct.getAttribute4());
        values.put("isPoint", sdkProduct.getIsPoint());
        values.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        values.put("enable", sdkProduct.getEnable());
        values.put("description", sdkProduct.getDescription());
        values.put("createdDatetime", sdkProduct.getCreatedDatetime());
        values.put("updatedDatetime", sdkProduct.getUpdatedDatetime());
        values.put("isGift", sdkProduct.getIsGift());
        values.put("uid", sdkProduct.getUid());
        SdkCategory sdkCategory = sdkProduct.getSdkCategory();
        // Example: with no category object and a product categoryUid of 12, this stores 12,
        // as insertProduct does.
        values.put("categoryUid", sdkCategory == null ? sdkProduct.getCategoryUid() : sdkCategory.getUid());
        values.put("supplierUid", sdkProduct.getSdkSupplier() == null ? 0 : sdkProduct.getSdkSupplier().getUid());
        values.put("syncUid", productCK.getSyncUid());
        values.put("updateStock", DecimalUtil.toText(productCK.getUpdateStock()));
        values.put("remarks", productCK.getRemarks());
        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        values.put("updateUnitName", productCK.getUpdateUnitName());
        values.put("varianceConfirmation", productCK.getVarianceConfirmation());
        values.put("actualQuantity", DecimalUtil.toText(productCK.getActualQuantity()));
        values.put("productUnitUid", productCK.getProductUnitUid());
        values.put("giftQuantity", DecimalUtil.toText(productCK.getGiftQuantity()));
        values.put("actualGiftQuantity", DecimalUtil.toText(productCK.getActualGiftQuantity()));
        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());
        values.put("productRequestOrderNumber", productCK.getProductRequestOrderNumber());
        values.put("stockFlowOrderNo", productCK.getStockFlowOrderNo());
        values.put("productAreaUid", productCK.getProductAreaUid());
        values.put("productAreaName", productCK.getProductAreaName());

        // Rows are matched by syncUid and uid, the same key saveProduct checks. The row of that
        // count with this uid is overwritten, including its barcode.
        database.update(tableName, values, "syncUid=? AND uid=?", new String[]{"" + productCK.getSyncUid(), "" + productCK.getSdkProduct().getUid()});
    }

    /**
     * 查询条件查询盘点商品
     *
     * @param selection     查询字段
     * @param selectionArgs 查询字段值
     * @return {@link SdkProductCK}
     */
    public List<SdkProductCK> queryProducts(String selection, String[] selectionArgs) {
        List<SdkProductCK> productCKS = new LinkedList<>();
        SdkProductCK SdkProductCk;
        SdkProduct sdkProduct;
        SdkCategory sdkCategory;
        // Fetches all columns ordered by id, so results come back in insertion order. selection
        // and selectionArgs pass straight through, so a null selection returns the rows of every
        // count.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, "id");
        // A null cursor or an empty result gives an empty list, never null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The repository is fetched once, outside the row loop.
                CategoryRepository categoryRepository = CategoryRepository.getInstance();
                while (!cursor.isAfterLast()) {
                    // Cells are read by index, in CREATE TABLE order.
                    long id = cursor.getLong(0);
                    long userId = cursor.getLong(1);
                    String name = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    // Each decimal column is parsed with new BigDecimal, so it must hold numeric
                    // text. A null or non-numeric cell throws, and the whole query fails.
                    BigDecimal buyPrice = new BigDecimal(cursor.getString(4));
                    BigDecimal sellPrice = new BigDecimal(cursor.getString(5));
                    BigDecimal stock = new BigDecimal(cursor.getString(6));
                    BigDecimal maxStock = new BigDecimal(cursor.getString(7));
                    BigDecimal minStock = new BigDecimal(cursor.getString(8));
                    String pinyin = cursor.getString(9);
                    BigDecimal sellPrice2 = new BigDecimal(cursor.getString(10));
                    BigDecimal customerPrice = new BigDecimal(cursor.getString(11));
                    String productionDate = cursor.getString(12);
                    int shelfLife = cursor.getInt(13);
                    String attribute1 = cursor.getString(14);
                    String attribute2 = cursor.getString(15);
                    String attribute3 = cursor.getString(16);
                    String attribute4 = cursor.getString(17);
                    int isPoint = cursor.getInt(18);
                    int isCustomerDiscount = cursor.getInt(19);
                    int enable = cursor.getInt(20);
                    String description = cursor.getString(21);
                    String createdDatetime = cursor.getString(22);
                    String updatedDatetime = cursor.getString(23);
                    int isGift = cursor.getInt(24);
                    long uid = cursor.getLong(25);
                    long categoryUid = cursor.getLong(26);
                    long supplierUid = cursor.getLong(27);
                    long syncUid = cursor.getLong(28);
                    String updateStockString = cursor.getString(29);
                    BigDecimal updateStock = new BigDecimal(updateStockString);
                    String remarks = cursor.getString(30);
                    int isCaseProduct = cursor.getInt(31);
                    String updateUnitName = cursor.getString(32);
                    // isNull keeps an unset confirmation as null (the column defaults to NULL).
                    // getInt on its own would turn it into 0.
                    Integer varianceConfirmation = cursor.isNull(33) ? null : cursor.getInt(33);
                    String actualQuantityString = cursor.getString(34);
                    long productUnitUid = cursor.getLong(35);
                    String giftQuantityStr = cursor.getString(36);
                    String actualGiftQuantityStr = cursor.getString(37);
                    // Columns 36, 37 and 34 are parsed here after being read above, so the same
                    // numeric-text rule applies to them.
                    BigDecimal giftQuantity = new BigDecimal(giftQuantityStr);
                    BigDecimal actualGiftQuantity = new BigDecimal(actualGiftQuantityStr);
                    BigDecimal actualQuantity = new BigDecimal(actualQuantityString);
                    String attribute5 = cursor.getString(38);
                    String attribute6 = cursor.getString(39);
                    String attribute7 = cursor.getString(40);
                    String attribute8 = cursor.getString(41);
                    String attribute9 = cursor.getString(42);
                    String attribute10 = cursor.getString(43);
                    String productRequestOrderNumber = cursor.getString(44);
                    String stockFlowOrderNo = cursor.getString(45);
                    long productAreaUid = cursor.getLong(46);
                    String productAreaName = cursor.getString(47);

                    // Each row costs one category lookup. If none is found, a placeholder from
                    // AppConstants.newCategory() carrying only the uid is used, so the product
                    // never has a null category.
                    List<SdkCategory> sdkCategories = categoryRepository.queryCategories("uid=?", new String[]{"" + categoryUid});
                    if (sdkCategories.size() > 0) {
                        sdkCategory = sdkCategories.get(0);
                    } else {
                        sdkCategory = AppConstants.newCategory();
                        sdkCategory.setUid(categoryUid);
                    }

                    // The constructor takes two null arguments. Fields it does not accept
                    // (categoryUid, the case-product flag, attribute5 to attribute10) are set
                    // right after.
                    sdkProduct = new SdkProduct(uid, sdkCategory,
                            null, null,
                            name,
                            barcode, buyPrice, sellPrice, stock, maxStock, minStock,
                            pinyin, sellPrice2, customerPrice, productionDate, shelfLife,
                            attribute1, attribute2, attribute3, attribute4, isPoint,
                            isCustomerDiscount, isGift, description, enable,
                            createdDatetime, updatedDatetime);
                    sdkProduct.getProductCommonAttribute();
                    // Stores the raw categoryUid as well, so the value survives even when
                    // sdkCategory is a placeholder.
                    sdkProduct.setCategoryUid(categoryUid);
                    sdkProduct.setIsCaseProduct(isCaseProduct);
                    sdkProduct.setAttribute5(attribute5);
                    sdkProduct.setAttribute6(attribute6);
                    sdkProduct.setAttribute7(attribute7);
                    sdkProduct.setAttribute8(attribute8);
                    sdkProduct.setAttribute9(attribute9);
                    sdkProduct.setAttribute10(attribute10);


                    // Wraps the product with its count id, then copies the count-specific columns.
                    // Android cursors return 0 from getLong for a null cell, so a missing
                    // productUnitUid or productAreaUid comes back as 0.
                    SdkProductCk = new SdkProductCK(sdkProduct, syncUid);
                    SdkProductCk.setUpdateStock(updateStock);
                    SdkProductCk.setRemarks(remarks);
                    SdkProductCk.setUpdateUnitName(updateUnitName);
                    SdkProductCk.setVarianceConfirmation(varianceConfirmation);
                    SdkProductCk.setActualQuantity(actualQuantity);
                    SdkProductCk.setGiftQuantity(giftQuantity);
                    SdkProductCk.setActualGiftQuantity(actualGiftQuantity);
                    SdkProductCk.setProductUnitUid(productUnitUid);
                    SdkProductCk.setProductRequestOrderNumber(productRequestOrderNumber);
                    SdkProductCk.setStockFlowOrderNo(stockFlowOrderNo);
                    SdkProductCk.setProductAreaUid(productAreaUid);
                    SdkProductCk.setProductAreaName(productAreaName);

                    productCKS.add(SdkProductCk);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return productCKS;
    }

    /**
     * 查询盘点商品
     *
     * @param keyword  查询关键字
     * @param syncUid  盘点uid
     * @return 盘点商品
     */
    public List<SdkProductCK> searchProducts(long syncUid, String keyword) {
        // Example: keyword "Cola" becomes "%cola%". That matches any row of this syncUid whose
        // barcode, name, lower-cased pinyin or attribute4 contains it, and SQLite LIKE is
        // case-insensitive for ASCII by default. A null keyword throws before any query runs.
        String key = '%' + keyword.toLowerCase() + '%';
        return queryProducts("syncUid=? AND (barcode LIKE ? OR name LIKE ? OR lower(pinyin) LIKE ? OR attribute4 LIKE ?)",
                new String[]{"" + syncUid, key, key, key, key});
    }

    /**
     * 保存商品 盘点商品
     *
     * @param productCK 符合存在就更新不存在就插入
     */
    public synchronized void saveProduct(SdkProductCK productCK) {
        // The existence check and the write both run under this instance's lock, as do
        // insertProduct and updateProduct. Two concurrent saves for the same syncUid and uid
        // therefore cannot both take the insert branch.
        if (exists("syncUid=? AND uid=?", new String[]{"" + productCK.getSyncUid(), "" + productCK.getSdkProduct().getUid()})) {
            updateProduct(productCK);
        } else {
            insertProduct(productCK);
        }
    }
}
