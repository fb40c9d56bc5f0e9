/*
 * Keeps product images in the productimage table, keyed by a UNIQUE uid and linked to products
 * through barcode and productUid. The first mutable step is createTable, which binds the shared
 * database. save then inserts or updates by uid. setCover and the delete methods change rows in
 * bulk by barcode. queryImages is the one reader and always returns covers first.
 * getPathByProductUid and getCoverImage use it to pick one cover image for a product.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import java.util.LinkedList;
import java.util.List;

public class ProductImageDao extends BaseDao {

    private static ProductImageDao instance;

    public static synchronized ProductImageDao getInstance() {
        if (instance == null) {
            instance = new ProductImageDao();
        }
        return instance;
    }

    private ProductImageDao() {
        tableName = "productimage";
    }

    /**
     * Fetches the shared database from DatabaseHolder into the inherited field. This class assigns
     * database nowhere else, so createTable has to run before any other method here. The composite
     * index on barcode and isCover serves the barcode-and-cover lookup in getCoverImage and the
     * barcode-wide update in setCover.
     */
    public boolean createTable() {
        database = DatabaseHolder.getDatabase();

        StringBuilder sb = new StringBuilder();
        // uid is UNIQUE, so a second insert with an existing uid is rejected by the database and
        // SQLiteDatabase.insert returns -1, which is only logged. save avoids this by switching to
        // update when the uid is already present.
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append(tableName)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INTEGER,")
                .append("uid INTEGER,")
                .append("productName TEXT,")
                .append("barcode TEXT,")
                .append("isReview INTEGER,")
                .append("isCover INTEGER,")
                .append("path TEXT,")
                .append("createdDatetime TEXT,")
                .append("updatedDatetime TEXT,")
                .append("productUid INTEGER,")
                .append("UNIQUE(uid));");

        database.execSQL(sb.toString());

        database.execSQL("CREATE INDEX IF NOT EXISTS `barcode_isCover_idx` ON `productimage` (`barcode`,`isCover`);");

        return true;
    }

    public synchronized void insert(SdkProductImage productImage) {
        ContentValues values = new ContentValues();
        // userId is always written as 0, whatever the image object holds.
        values.put("userId", 0);
        values.put("uid", productImage.getUid());
        values.put("productName", productImage.getProductName());
        values.put("barcode", productImage.getBarcode());
        values.put("isReview", productImage.getIsReview());
        values.put("isCover", productImage.getIsCover());
        values.put("path", productImage.getPath());
        values.put("createdDatetime", productImage.getCreatedDatetime());
        values.put("updatedDatetime", productImage.getUpdatedDatetime());
        // productUid is read through getSdkProduct(), so the image passed in must carry its
        // product. Images built by queryImages have no product attached, only a productUid.
        values.put("productUid", productImage.getSdkProduct().getUid());

        long insertId = database.insert(tableName, null, values);
        AppLogger.log("chl","insert===="+insertId);
    }

    public synchronized void update(SdkProductImage productImage) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("uid", productImage.getUid());
        values.put("productName", productImage.getProductName());
        values.put("barcode", productImage.getBarcode());
        values.put("isReview", productImage.getIsReview());
        values.put("isCover", productImage.getIsCover());
        values.put("path", productImage.getPath());
        values.put("createdDatetime", productImage.getCreatedDatetime());
        values.put("updatedDatetime", productImage.getUpdatedDatetime());
        values.put("productUid", productImage.getSdkProduct().getUid());

        String where = "uid=?";
        // The match is on uid, and every column is rewritten, including uid itself with the same
        // value.
        String[] whereArgs = {productImage.getUid() + ""};
        database.update(tableName, values, where, whereArgs);
    }

    public synchronized void deleteByUid(SdkProductImage productImage) {
        String whereClause = "uid=?";
        String[] whereArgs = {productImage.getUid() + ""};
        int row = database.delete(tableName, whereClause, whereArgs);
        AppLogger.log("chl","del===="+row);
    }

    public synchronized void deleteByBarcode(String barcode) {
        String whereClause = "barcode=?";
        // Removes every image row with this barcode, covers included; the deleted row count is
        // only logged.
        int row = database.delete(tableName,whereClause,new String[]{barcode});
        AppLogger.log("chl","del===="+row);
    }

    /**
     * Runs any selection with its arguments and maps each row by column position, so the indexes
     * below must follow the CREATE TABLE column order. Covers come first, with a NULL isCover
     * counted as 0, then rows follow in ascending id. A null cursor or no match gives an empty
     * list.
     */
    public List<SdkProductImage> queryImages(String searchKeywords, String[] values) {
        List<SdkProductImage> list = new LinkedList<SdkProductImage>();
        String orderby = "IFNULL(isCover, 0) DESC,id ASC";     //封面优先，再按ID升序
        Cursor cursor = database.query(tableName, null, searchKeywords, values, null, null, orderby);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!(cursor.isAfterLast())) {
                    long id = cursor.getLong(0);
                    long userId = cursor.getLong(1);
                    long uid = cursor.getLong(2);
                    String productName = cursor.getString(3);
                    String barcode = cursor.getString(4);
                    int isReview = cursor.getInt(5);
                    int isCover = cursor.getInt(6);
                    String path = cursor.getString(7);
                    String createdDatetime = cursor.getString(8);
                    String updatedDatetime = cursor.getString(9);
                    long productUid = cursor.getLong(10);


                    // The product object is left null; the product link survives only as
                    // productUid, set on the next line.
                    SdkProductImage spi = new SdkProductImage(uid, null, productName, barcode, path, isCover, isReview, createdDatetime, updatedDatetime);
                    spi.setProductUid(productUid);
                    list.add(spi);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Upsert keyed on uid: when exists finds no row for this uid the image is inserted, otherwise
     * the existing row is rewritten through update.
     */
    public synchronized void save(SdkProductImage sdkProductImage) {
        String where = "uid=?";
        String[] values = new String[]{sdkProductImage.getUid() + ""};
        if (!exists(where, values)) {
            AppLogger.log("QQQQDDD insertData");
            insert(sdkProductImage);
        } else {
            AppLogger.log("QQQQDDD editData");
            update(sdkProductImage);
        }
    }

    /**
     * Makes selectedUid the cover in two steps. First every row with the barcode is reset to
     * isCover 0, then the selected uid is set to 1. In this order, at most one of that barcode's
     * rows ends up as cover, provided the selected image has that barcode. The same ContentValues
     * is reused, and the second put replaces the isCover value.
     */
    public synchronized void setCover(String barcode,long selectedUid) {
        ContentValues values = new ContentValues();
        values.put("isCover", 0);
        int row = database.update(tableName,values,"barcode=?",new String[]{barcode});
        AppLogger.log("chl","===row ==="+row);

        values.put("isCover",1);
        database.update(tableName,values,"uid=?",new String[]{selectedUid+""});
        AppLogger.log("chl","===row ==="+row);
    }

    /**
     * Returns the stored path of the first cover among the product's images, or the empty string
     * when none is a cover. Because queryImages sorts covers first and then by id, the loop stops
     * at the lowest-id cover. The path is returned as stored, not expanded through ImagePathUtil.
     */
    public synchronized String getPathByProductUid(long productUid) {
        String path = "";

        List<SdkProductImage> images = queryImages("productUid=?", new String[]{productUid + ""});
        if (ListUtil.isNotEmpty(images)) {
            for (SdkProductImage image : images) {
                if (image.getProductUid() == productUid && image.getIsCover() == 1) {
                    path = image.getPath();
                    break;
                }
            }
        }

        return path;
    }

    //获取封面图片
    public SdkProductImage getCoverImage(SdkProduct sdkProduct) {
        // Looks up the cover rows for the product's barcode. Each row with a non-empty path gets
        // its path replaced by ImagePathUtil.getFullPath. The loop has no break, so the last such
        // row wins; with all covers sorted by ascending id, that is the highest id. Null is
        // returned when no cover has a usable path.
        List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{sdkProduct.getBarcode(), "1"});

        SdkProductImage sdkProductImage = null;
        int productImageCount = sdkProductImages.size();

        if (productImageCount > 0) {
            for (SdkProductImage tmp1 : sdkProductImages) {
                if (tmp1.getPath() != null && !tmp1.getPath().equals("")) {
                    tmp1.setPath(ImagePathUtil.getFullPath(tmp1.getPath()));
                    sdkProductImage = tmp1;
                }
            }
        }
        return sdkProductImage;
    }
}
