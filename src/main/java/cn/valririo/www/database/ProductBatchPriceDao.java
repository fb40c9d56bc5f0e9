/*
 * Keeps per-batch prices in productBatchPrice and finds the price for one product and batch
 * number. It uses its own WCDB handle rather than BaseDao. createTable refreshes that handle and
 * adds the index on productUid and batch number that findPrice's lookup uses. queryPrices runs the
 * query, and readPrices maps rows by position into SdkProductBatchPrice and closes the cursor.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.text.TextUtils;

import cn.leapad.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatchPrice;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductBatchPriceDao {
    private static ProductBatchPriceDao ins;
    private SQLiteDatabase database;

    public synchronized static ProductBatchPriceDao getInstance() {
        if (ins == null) {
            ins = new ProductBatchPriceDao();
        }
        return ins;
    }

    private ProductBatchPriceDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();

        // The column is named batchNO while findPrice filters on batchNo. This still matches
        // because SQLite column names are case-insensitive.
        String createSql = "CREATE TABLE IF NOT EXISTS productBatchPrice (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "productUid INTEGER," +
                "batchNO VARCHAR(32)," +
                "batchPrice DECIMAL(10,5) DEFAULT NULL," +
                "expiryDate CHAR(19) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(createSql);

        createIndex();

        return true;
    }

    public void createIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS productUid_batchNo_Idx ON productBatchPrice (productUid, batchNO);");
    }

    public ArrayList<SdkProductBatchPrice> queryPrices(String selection, String[] selectionArgs) {
        ArrayList<SdkProductBatchPrice> result = new ArrayList<>();

        // No ORDER BY is given, so row order is whatever SQLite returns.
        Cursor cursor = database.query("productBatchPrice", null, selection, selectionArgs, null, null, null);

        result.addAll(readPrices(cursor));
        return result;
    }

    public SdkProductBatchPrice findPrice(SdkProduct product, SyncProductBatch batchVo) {
        // String concatenation turns a null batch number into the text "null", which is then used
        // as the match value. Returns the first matching price, or null when there is none.
        ArrayList<SdkProductBatchPrice> sdkProductBatchPrices = queryPrices("productUid = ? and batchNo = ?", new String[]{product.getUid() + "", batchVo.getBatchNo() + ""});
        return ListUtil.isNotEmpty(sdkProductBatchPrices) ? sdkProductBatchPrices.get(0) : null;
    }

    /**
     * Positions follow the schema: id 0, uid 1, userId 2, productUid 3, batchNO 4, batchPrice 5,
     * expiryDate 6.
     */
    private ArrayList<SdkProductBatchPrice> readPrices(Cursor cursor) {
        ArrayList<SdkProductBatchPrice> result = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long productUid = cursor.getLong(3);
                    String batchNo = cursor.getString(4);
                    String batchPrice = cursor.getString(5);
                    String expiryDate = cursor.getString(6);

                    SdkProductBatchPrice sdkProductBatchPrice = new SdkProductBatchPrice();
                    sdkProductBatchPrice.setUserId(userId);
                    sdkProductBatchPrice.setUid(uid);
                    sdkProductBatchPrice.setProductUid(productUid);
                    sdkProductBatchPrice.setBatchNo(batchNo);

                    // An empty or null price string leaves batchPrice unset rather than converting
                    // it.
                    if (!TextUtils.isEmpty(batchPrice)) {
                        sdkProductBatchPrice.setBatchPrice(DecimalUtil.toBigDecimal(batchPrice));
                    }
                    // expiryDate stays as raw text here, unlike the batch DAOs, which parse their
                    // dates.
                    sdkProductBatchPrice.setExpiryDate(expiryDate);

                    result.add(sdkProductBatchPrice);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
