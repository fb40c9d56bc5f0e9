/*
 * Stores the counted lines of a stocktaking plan in stockTakingSummaryItem. clearTable empties it
 * by dropping and recreating the table. insertItems appends one page of lines in a single
 * transaction. The rows have no unique key, so inserting the same page twice stores its lines
 * twice. Stocks are stored as text through DecimalUtil.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.leapad.valririo.sync.entity.SyncStockTakingItem;
import cn.valririo.www.util.DecimalUtil;

/**
 * The counted lines of the committed plan shown (stockTakingSummaryItem table), pulled from the
 * back end page by page.
 */
public class StockTakingManager extends BaseDao {
    private static StockTakingManager instance;

    public static synchronized StockTakingManager getInstance() {
        if (instance == null) {
            instance = new StockTakingManager();
        }
        return instance;
    }

    private StockTakingManager() {
        tableName = "stockTakingSummaryItem";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS stockTakingSummaryItem (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid BIGINT(19),"
                + " batchNo VARCHAR(32), oldStock DECIMAL(10,5), takingStock DECIMAL(10,5), productUnitName VARCHAR(32));");
        return true;
    }

    /** Drops the lines of the plan shown before. */
    public void clearTable() {
        DatabaseHolder.dropTable(tableName);
        // Recreating at once keeps the table present; without it, insertItems would write to a
        // table that no longer exists.
        createTable();
    }

    public void insertItems(SyncStockTakingItem[] items) {
        // endTransaction in finally rolls back the whole page if anything throws before
        // setTransactionSuccessful.
        database.beginTransaction();
        try {
            for (SyncStockTakingItem item : items) {
                ContentValues values = new ContentValues();
                values.put("productUid", item.getProductUid());
                values.put("batchNo", item.getBatchNo());
                values.put("oldStock", DecimalUtil.toText(item.getOldStock()));
                values.put("takingStock", DecimalUtil.toText(item.getTakingStock()));
                values.put("productUnitName", item.getProductUnitName());
                database.insert(tableName, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
