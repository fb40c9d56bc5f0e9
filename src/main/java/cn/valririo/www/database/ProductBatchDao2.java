/*
 * Stores product batches in the productBatch table and reads them back as SyncProductBatch
 * objects. The two query methods share getOrderBy, which turns the global AppConfig.batchOrderType
 * into an ascending sort, and readBatch, which maps columns by position. queryBatchesWithQty wraps
 * each batch with a zero quantity that callers can fill in. adjustStock then writes the new
 * currentStock values for such wrapped batches inside one transaction.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DateTimeUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductBatchDao2 extends BaseDao {

    /**
     * Created lazily by the synchronized getInstance and shared by every caller after that.
     */
    private static ProductBatchDao2 ins;

    public synchronized static ProductBatchDao2 getInstance() {
        if (ins == null) {
            ins = new ProductBatchDao2();
        }
        return ins;
    }

    private ProductBatchDao2() {
        // tableName and database are inherited fields, and the other methods read both of them.
        tableName = "productBatch";
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        // Fetches the handle again, so table creation uses whatever database DatabaseHolder
        // currently holds, even if it changed after construction.
        database = DatabaseHolder.getDatabase();

        // readBatch reads by column position: id is 0, uid is 1 and so on up to defectiveQuantity
        // at 15. Inserting or reordering a column here shifts every index in readBatch.
        String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`userId` INT(10)," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`stockFlowItemId` INT(10) NULL DEFAULT '0'," +
                "`supplierUid` BIGINT(19) NULL DEFAULT NULL," +
                "`stock` DECIMAL(10,3)," +
                "`batchNo` VARCHAR(32) NOT NULL," +
                "`productionDate` CHAR(19) NULL DEFAULT NULL," +
                "`expiryDate` CHAR(19) NULL DEFAULT NULL," +
                "`remarks` TEXT NULL DEFAULT NULL," +
                "`datetime` CHAR(19) NOT NULL," +
                "`currentStock` DECIMAL(10,3) NULL DEFAULT NULL," +
                "`addType` INT(2) NOT NULL DEFAULT '1'," +
                "`enabled` INT(2) NOT NULL DEFAULT '1'," +
                "`defectiveQuantity` DECIMAL(10,3) NULL DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(createSql);

        // 创建索引
        database.execSQL("CREATE INDEX IF NOT EXISTS `productBatchIdx` ON `productBatch` (`productUid`, `enabled`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productBatch2Idx` ON `productBatch` (`productUid`, `enabled`, `batchNo`);");

        return true;
    }

    /**
     * Passes the selection straight to SQLiteDatabase.query. A null selection returns every row.
     * The list is empty when nothing matches or the cursor is null.
     */
    public List<SyncProductBatch> queryBatches(String selection, String[] selectionArgs) {
        List<SyncProductBatch> result = new ArrayList<>();

        String orderBy = getOrderBy();

        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(readBatch(cursor));
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }

        return result;
    }

    /**
     * Maps 0 to id (insertion order), 1 to expiry date, 2 to production date and 3 to entry
     * datetime. Any other value returns null, so SQL applies no ordering. In SQLite, NULLs sort
     * first under ASC, so batches without an expiry date come before dated ones when the setting
     * is 1.
     */
    private String getOrderBy() {
        String orderBy = null;
        switch (AppConfig.batchOrderType) {
            case 0:
                orderBy = "id ASC";
                break;
            case 1:
                orderBy = "expiryDate ASC";
                break;
            case 2:
                orderBy = "productionDate ASC";
                break;
            case 3:
                orderBy = "datetime ASC";
                break;
            default:
                break;
        }
        return orderBy;
    }

    public List<SdkProductBatch> queryBatchesWithQty(String selection, String[] selectionArgs) {
        List<SdkProductBatch> result = new ArrayList<>();

        String orderBy = getOrderBy();

        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncProductBatch batch = readBatch(cursor);
                    // Each batch starts with a quantity of zero, and adjustStock later adds or
                    // subtracts that quantity.
                    result.add(new SdkProductBatch(batch, BigDecimal.ZERO));
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }

        return result;
    }

    /**
     * Column 0 (id) is skipped. Empty or null date strings become null dates instead of being
     * parsed.
     */
    private static SyncProductBatch readBatch(Cursor cursor) {
        long uid = cursor.getLong(1);
        int userId = cursor.getInt(2);
        long productUid = cursor.getLong(3);
        int stockFlowItemId = cursor.getInt(4);
        long supplierUid = cursor.getLong(5);
        String stockStr = cursor.getString(6);
        String batchNo = cursor.getString(7);
        String productionDateStr = cursor.getString(8);
        String expiryDateStr = cursor.getString(9);
        String remarks = cursor.getString(10);
        String datetimeStr = cursor.getString(11);
        String currentStockStr = cursor.getString(12);
        int addType = cursor.getInt(13);
        int enabled = cursor.getInt(14);
        String defectiveQuantityStr = cursor.getString(15);

        SyncProductBatch batch = new SyncProductBatch();
        batch.setUid(uid);
        batch.setUserId(userId);
        batch.setProductUid(productUid);
        batch.setStockFlowItemId(stockFlowItemId);
        batch.setSupplierUid(supplierUid);
        batch.setStock(DecimalUtil.toBigDecimal(stockStr));
        batch.setBatchNo(batchNo);
        batch.setProductionDate(StringUtils.isNullOrEmpty(productionDateStr) ? null : DateTimeUtil.parseDateTime(productionDateStr));
        batch.setExpiryDate(StringUtils.isNullOrEmpty(expiryDateStr) ? null : DateTimeUtil.parseDateTime(expiryDateStr));
        batch.setRemarks(remarks);
        batch.setDatetime(StringUtils.isNullOrEmpty(datetimeStr) ? null : DateTimeUtil.parseDateTime(datetimeStr));
        batch.setCurrentStock(DecimalUtil.toBigDecimal(currentStockStr));
        batch.setAddType(addType);
        batch.setEnabled(enabled);
        batch.setDefectiveQuantity(DecimalUtil.toBigDecimal(defectiveQuantityStr));
        return batch;
    }

    /**
     * Does nothing for an empty list. The new value comes from the in-memory batch, not from the
     * stored row. For example, currentStock 10 with qty 3 and isSubtract true stores "7". Callers
     * must therefore pass batches whose currentStock is current.
     */
    public void adjustStock(List<SdkProductBatch> sdkProductBatches, boolean isSubtract) {
        if (ListUtil.isNotEmpty(sdkProductBatches)) {
            try {
                // If any update throws, setTransactionSuccessful is skipped and endTransaction
                // rolls back every row in the list.
                database.beginTransaction();
                for (SdkProductBatch sdkProductBatch : sdkProductBatches) {
                    ContentValues cv = new ContentValues();
                    BigDecimal stock = sdkProductBatch.getProductBatch().getCurrentStock();
                    if (isSubtract) {
                        stock = stock.subtract(sdkProductBatch.getQty());
                    } else {
                        stock = stock.add(sdkProductBatch.getQty());
                    }
                    cv.put("currentStock", DecimalUtil.toText(stock));
                    // uid is UNIQUE in the table, so each update touches at most one row.
                    database.update(tableName, cv, "uid=?", new String[]{sdkProductBatch.getProductBatch().getUid() + ""});
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }
}
