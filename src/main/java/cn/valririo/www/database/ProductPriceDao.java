/*
 * Stores the last purchase price of a product per supplier and reads rows back as SyncProductPrice
 * objects. The constructor binds the database from DatabaseHolder, and createTable binds it again.
 * The constructor is public, so instances can be created beside the shared one from
 * getInstance.
 */
package cn.valririo.www.database;

import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductPriceDao extends BaseDao {

    private static ProductPriceDao instance;

    public static synchronized ProductPriceDao getInstance() {
        if (instance == null) {
            instance = new ProductPriceDao();
        }
        return instance;
    }

    public ProductPriceDao() {
        database = DatabaseHolder.getDatabase();
        tableName = "productPrice";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        StringBuilder sb = new StringBuilder();
        // There is no UNIQUE constraint, so one product may have several rows. A missing supplier
        // defaults to uid 0 and a fixed placeholder name.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (`id` INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("`userId` INT(10) NOT NULL," )
                .append("`productUid` BIGINT(19) NOT NULL,")
                .append("`lastBuyPrice` DECIMAL(10,3) NULL DEFAULT NULL,")
                .append("`supplierUid` BIGINT(19) NOT NULL DEFAULT '0',")
                .append("`supplierName` VARCHAR(255) NOT NULL DEFAULT '未知供应商');");

        database.execSQL(sb.toString());

        // The composite index over userId and productUid serves lookups filtered by user and
        // product.
        database.execSQL("CREATE INDEX IF NOT EXISTS `"+tableName+"_index` on `"+tableName+"` (`userId`, `productUid`);");

        return true;
    }

    /**
     * Returns matching rows oldest first by id, so when a product has several rows the last
     * element is the most recently inserted. The log line prints the values array reference, not
     * its contents.
     */
    public ArrayList<SyncProductPrice> queryPrices(String searchKeywords, String[] values) {
        ArrayList<SyncProductPrice> list = new ArrayList<>();

        AppLogger.log("GGG database = " + database + ", tbname = " + tableName + ", searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor= database.query(tableName, null, searchKeywords, values, null, null, "id asc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!(cursor.isAfterLast())) {
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    BigDecimal lastBuyPrice = DecimalUtil.toBigDecimal(cursor.getString(3));
                    long supplierUid = cursor.getLong(4);
                    String supplierName = cursor.getString(5);

                    SyncProductPrice productPrice = new SyncProductPrice();
                    productPrice.setUserId(userId);
                    productPrice.setProductUid(productUid);
                    productPrice.setLastBuyPrice(lastBuyPrice);
                    productPrice.setSupplierUid(supplierUid);
                    productPrice.setSupplierName(supplierName);
                    list.add(productPrice);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }
}
