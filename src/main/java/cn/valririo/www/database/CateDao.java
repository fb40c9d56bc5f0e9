/*
 * Stores per-product settings rows in the cate table. createTable builds the table and its
 * productUid index, insertSyncCate writes one SyncCate as a row, and queryCates/queryCatesOrdered
 * run a filtered select and map each row back into a SyncCate by column position. All three use
 * the database handle inherited from BaseDao, and createTable refreshes that handle from
 * DatabaseHolder, so the table is expected to exist before inserts or queries run.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCate;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.DecimalUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CateDao extends BaseDao {
    private static CateDao instance;

    private CateDao() {
        tableName = "cate";
    }

    /**
     * Lazily built singleton. The method is synchronized, so two threads making the first call at
     * the same time still create only one instance.
     */
    public static synchronized CateDao getInstance() {
        if (instance == null) {
            instance = new CateDao();
        }

        return instance;
    }


    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // Column order matters because queryCatesOrdered reads cursor columns by index: id is 0,
        // userId is 1, and so on up to estimateStock at 11. UNIQUE(productUid) allows one settings
        // row per product.
        String sql = "CREATE TABLE IF NOT EXISTS " + "cate" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"
                + "productUid INTEGER,"
                + "canSelfHelp INT(2),"
                + "printerUids VARCHAR(200),"
                + "isWeighing INTEGER,"
                + "sellState INT,"
                + "labelPrinterUids VARCHAR(200),"
                + "isAllowUpdateSaleQuantity INT,"
                + "isCounting INTEGER,"
                + "printerSetting VARCHAR,"
                + "estimateStock DECIMAL(10,5),"
                + "UNIQUE(productUid));";

        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS `productUidIdx` ON `cate` (`productUid`);";
        database.execSQL(sql);

        return true;
    }

    public synchronized void insertSyncCate(SyncCate cate) {
        ContentValues values = new ContentValues();

        values.put("userId", cate.getUserId());
        values.put("productUid", cate.getProductUid());
        values.put("canSelfHelp", cate.getCanSelfHelp());
        values.put("printerUids", cate.getPrinterUids());
        values.put("isWeighing", cate.getIsWeighing());
        values.put("sellState", cate.getSellState());
        values.put("labelPrinterUids", cate.getLabelPrinterUids());
        values.put("isAllowUpdateSaleQuantity", cate.getIsAllowUpdateSaleQuantity());
        values.put("isCounting", cate.getIsCounting());
        values.put("printerSetting", cate.getPrinterSetting());
        // estimateStock is stored as text produced by DecimalUtil and is parsed back with
        // toBigDecimal in queryCatesOrdered.
        values.put("estimateStock", DecimalUtil.toText(cate.getEstimateStock()));

        // This is a plain insert, not an upsert. A second row for a productUid that is already
        // stored breaks the UNIQUE constraint, and the existing row is not replaced.
        database.insert("cate", null, values);
    }

    public ArrayList<SyncCate> queryCates(String searchKeywords, String[] values) {
        return queryCatesOrdered(searchKeywords, values, null);
    }

    public ArrayList<SyncCate> queryCatesOrdered(String searchKeywords, String[] values, String order) {
        ArrayList<SyncCate> cs = new ArrayList<>();

        AppLogger.log("GGG database = " + database + ", tbname = cate, searchKeywords = " + searchKeywords + ", values = " + values);

        // A null column list selects every column, so the positional reads below follow the
        // createTable order. searchKeywords is the WHERE clause with ? placeholders bound from
        // values. order goes in the seventh argument, which the SQLiteDatabase query method
        // takes as the ORDER BY clause.
        Cursor cursor = database.query("cate", null, searchKeywords, values, null, null, order);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    int canSelfHelp = cursor.getInt(3);
                    String printerUids = cursor.getString(4);
                    int isWeighing = cursor.getInt(5);
                    int sellState = cursor.getInt(6);
                    String labelPrinterUids = cursor.getString(7);
                    int isAllowUpdateSaleQuantity = cursor.getInt(8);
                    int isCounting = cursor.getInt(9);
                    String printerSetting = cursor.getString(10);
                    BigDecimal estimateStock = null;
                    // getColumnIndex returns -1 when the result has no estimateStock column, and
                    // estimateStock then stays null. Otherwise column 11 is parsed.
                    if (cursor.getColumnIndex("estimateStock") > 0) {
                        estimateStock = DecimalUtil.toBigDecimal(cursor.getString(11));
                    }

                    SyncCate cate = new SyncCate();
                    cate.setUserId(userId);
                    cate.setProductUid(productUid);
                    cate.setCanSelfHelp(canSelfHelp);
                    cate.setPrinterUids(printerUids);
                    cate.setIsWeighing(isWeighing);
                    cate.setSellState(sellState);
                    cate.setLabelPrinterUids(labelPrinterUids);
                    cate.setIsAllowUpdateSaleQuantity(isAllowUpdateSaleQuantity);
                    cate.setIsCounting(isCounting);
                    cate.setPrinterSetting(printerSetting);
                    cate.setEstimateStock(estimateStock);

                    cs.add(cate);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return cs;
    }
}
