/*
 * Stores pass products in the local passproduct table and turns its rows into PassProduct objects.
 * A single lazily created instance holds the table name. createTable sets the shared database
 * handle that the read methods then use. query and findByUid are plain filtered reads.
 * listAllPassProducts builds a display list from four separate reads, and each read labels its
 * rows with a name taken from a different source. Every read goes through fromCursor, which reads
 * columns by position, so each one must return the table's own columns first and in table order.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.text.TextUtils;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.resource.ResourceIds;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PassProductDao extends BaseDao {
    private static PassProductDao dao;

    /**
     * Synchronized so that two threads calling at the same moment cannot each build an instance;
     * the first call creates it and later calls return that one.
     */
    public synchronized static PassProductDao getInstance() {
        if (dao == null) {
            dao = new PassProductDao();
        }

        return dao;
    }

    private PassProductDao() {
        // Only the table name is set here; database is assigned in createTable.
        tableName = "passproduct";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // IF NOT EXISTS makes repeated calls harmless but leaves an existing table's columns
        // unchanged. Column order matters because fromCursor reads by position: uid is 1,
        // description 3, productUid 4, and so on up to passProductType at 21. UNIQUE(uid) keeps at
        // most one row per non-null uid.
        String sql = "CREATE TABLE IF NOT EXISTS passproduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INT(19) DEFAULT NULL," +
                "userId INT(19) DEFAULT NULL," +
                "description VARCHAR(200) DEFAULT NULL," +
                "productUid INT(19) DEFAULT NULL," +
                "times INT(10) DEFAULT NULL," +
                "price DECIMAL(10,2) DEFAULT NULL," +
                "enable TINYINT(2) DEFAULT 1," +
                "createUserId INT(10) DEFAULT NULL," +
                "promotionRuleUid INT(19) DEFAULT NULL," +
                "usageLimitType INT DEFAULT 0," +
                "usageLimitTimes INT(10) DEFAULT NULL," +
                "timeLimitType INT(2) NOT NULL DEFAULT 0," +
                "limitBeginDateTime CHAR(19) DEFAULT NULL," +
                "limitEndDateTime CHAR(19) DEFAULT NULL," +
                "durationInDays INT(2) DEFAULT NULL," +
                "commissionType INT(2) DEFAULT NULL," +
                "commissionValue DECIMAL(10,2) DEFAULT NULL," +
                "showInEshop INT(2) DEFAULT NULL," +
                "showInRShop INT(2) DEFAULT NULL," +
                "timeLimitable INT(2) DEFAULT NULL," +
                "passProductType INT(2) DEFAULT NULL," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * Selects every column with the given WHERE text and arguments; a null selection returns all
     * rows. It always returns a list, which is empty when nothing matches or the cursor is null,
     * and it closes the cursor itself.
     */
    public ArrayList<PassProduct> query(String selection, String[] selectionArgs) {
        ArrayList<PassProduct> results = new ArrayList<>();
        AppLogger.log("GGG database = " + database + ", tbname = " + tableName + ", searchKeywords = " + selection + ", values = " + selectionArgs);
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PassProduct passProduct = fromCursor(cursor);
                    results.add(passProduct);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return results;
    }

    public PassProduct findByUid(long uid) {
        // uid is unique in the table, so at most one row comes back; the result is null when none
        // does.
        List<PassProduct> passProducts = query("uid=?", new String[]{String.valueOf(uid)});
        if (ListUtil.isNotEmpty(passProducts)) {
            return passProducts.get(0);
        }

        return null;
    }

    public CopyOnWriteArrayList<PassProduct> listAllPassProducts() {
        CopyOnWriteArrayList<PassProduct> results = new CopyOnWriteArrayList<>();

        // First pass: rows whose productUid matches a product, named from the joined product name
        // column. The projection begins with passproduct.*, so fromCursor's column positions still
        // line up.
        Cursor cursor = database.query(tableName + " INNER JOIN product ON " + tableName + ".productUid = product.uid WHERE " + tableName + ".productUid IS NOT NULL",
                new String[]{tableName + ".*", "product.name"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PassProduct passProduct = fromCursor(cursor);
                    passProduct.setProductName(cursor.getString(cursor.getColumnIndex("product.name")));
                    results.add(passProduct);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // This is the name given to second-pass rows, whose product did not turn up in the first
        // join.
        String productNotFound = ManagerApp.getInstance().getString(ResourceIds.string.not_found_related_product);
        // Collects the uids already added so the second pass can leave them out. The starting
        // capacity is only a size hint, and the builder grows as needed.
        StringBuilder exclude = new StringBuilder(1092 + 4);
        for (PassProduct passProduct : results) {
            exclude.append(passProduct.getUid());
            exclude.append(',');
        }

        // With uids 5 and 8 the builder holds "5,8,"; the trailing comma is dropped and the clause
        // becomes NOT IN(5,8). The length check keeps deleteCharAt from running on an empty
        // builder, where index -1 would throw. When the first pass found nothing, the query runs
        // without a NOT IN clause.
        if (exclude.length() > 0) {
            exclude.deleteCharAt(exclude.length() - 1);
            cursor = database.query(tableName + " WHERE " + tableName + ".productUid IS NOT NULL AND " + tableName + ".uid NOT IN(" + exclude + ")", new String[]{tableName + ".*"}, null, null, null, null, null);
        } else {
            cursor = database.query(tableName + " WHERE " + tableName + ".productUid IS NOT NULL", new String[]{tableName + ".*"}, null, null, null, null, null);
        }

        // Second pass: rows that have a productUid but were not matched in the first join,
        // labelled with the not-found text.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PassProduct passProduct = fromCursor(cursor);
                    passProduct.setProductName(productNotFound);
                    results.add(passProduct);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Third pass: rows whose promotionRuleUid matches a combo group, named from that group's
        // comboName.
        cursor = database.query(tableName + " inner join promotioncombogroup on " + tableName + ".promotionRuleUid = promotioncombogroup.promotionRuleUid",
                new String[]{tableName + ".*", "comboName"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PassProduct passProduct = fromCursor(cursor);
                    passProduct.setProductName(cursor.getString(cursor.getColumnIndex("comboName")));
                    results.add(passProduct);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Fourth pass: rows tied to neither a product nor a promotion rule, using their own
        // description as the name. Unlike the other passes, this one keeps only rows with
        // enable=1.
        cursor = database.query(tableName, new String[]{tableName + ".*"}, "productUid IS NULL AND promotionRuleUid IS NULL AND enable=1", null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PassProduct passProduct = fromCursor(cursor);
                    passProduct.setProductName(passProduct.getDescription());
                    results.add(passProduct);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return results;
    }

    /**
     * Maps the current row using the fixed positions from createTable, so the projection must
     * start with the table's columns in order; extra joined columns may follow. The cursor is not
     * moved here.
     */
    public PassProduct fromCursor(Cursor cursor) {
        long uid = cursor.getLong(1);
        String description = cursor.getString(3);
        long productUid = cursor.getLong(4);
        // Column 5 is the table's times column.
        int usedLimitTimes = cursor.getInt(5);
        String price = cursor.getString(6);
        int enable = cursor.getInt(7);
        long promotionRuleUid = cursor.getLong(9);
        int usageLimitType = cursor.getInt(10);
        int usageLimitTimes = cursor.getInt(11);
        int timeLimitType = cursor.getInt(12);
        String limitBeginDateTime = cursor.getString(13);
        String limitEndDateTime = cursor.getString(14);
        int durationInDays = cursor.getInt(15);
        int commissionType = cursor.getInt(16);
        String commissionValue = cursor.getString(17);
        int showInEshop = cursor.getInt(18);
        PassProduct passProduct = new PassProduct();
        passProduct.setUid(uid);
        passProduct.setDescription(description);
        passProduct.setProductUid(productUid);
        passProduct.setTimes(usedLimitTimes);
        passProduct.setPrice(DecimalUtil.toBigDecimal(price));
        passProduct.setEnable(enable);
        passProduct.setPromotionRuleUid(promotionRuleUid);
        passProduct.setUsageLimitType(usageLimitType);
        passProduct.setUsageLimitTimes(usageLimitTimes);
        passProduct.setTimeLimitType(timeLimitType);
        // Null or empty text leaves the timestamp unset. Otherwise Timestamp.valueOf needs the
        // yyyy-mm-dd hh:mm:ss form, which is 19 characters like the CHAR(19) column, and it throws
        // IllegalArgumentException on any other text.
        if (!TextUtils.isEmpty(limitBeginDateTime)) {
            passProduct.setLimitBeginDateTime(Timestamp.valueOf(limitBeginDateTime));
        }

        if (!TextUtils.isEmpty(limitEndDateTime)) {
            passProduct.setLimitEndDateTime(Timestamp.valueOf(limitEndDateTime));
        }

        passProduct.setDurationInDays(durationInDays);
        passProduct.setCommissionType(commissionType);
        passProduct.setCommissionValue(DecimalUtil.toBigDecimal(commissionValue));
        passProduct.setShowInEshop(showInEshop);
        // The isNull checks let the PassProduct keep its own value when these columns hold NULL.
        if (!cursor.isNull(19)) {
            passProduct.setShowInRshop(cursor.getInt(19));
        }
        if (!cursor.isNull(20)) {
            passProduct.setTimeLimitable(cursor.getInt(20));
        }

        // Looked up by name and applied only when the cursor has this column, so a projection
        // without it still maps.
        int passProductTypeColumn = cursor.getColumnIndex("passProductType");
        if (passProductTypeColumn > -1) {
            passProduct.setPassProductType(cursor.getInt(passProductTypeColumn));
        }

        return passProduct;
    }
}
