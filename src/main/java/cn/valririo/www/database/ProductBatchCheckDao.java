/*
 * Maintains productBatchForCheck, a snapshot of enabled batches with their stock summed per
 * product and batch number, for stock-taking. rebuildCheckTable drops the table, recreates it and
 * fills it through insertSummary. queryBatches then reads it with the same ordering setting as
 * productBatch. queryTakingItems and queryAdjustItems return raw cursors whose column aliases are
 * identical across every branch, so one reader can consume any of them. The first alias, _id, is
 * the column Android's CursorAdapter requires. Callers own these cursors and must close them.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DateTimeUtil;
import cn.valririo.www.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductBatchCheckDao extends BaseDao {

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static ProductBatchCheckDao ins;

    public synchronized static ProductBatchCheckDao getInstance() {
        if (ins == null) {
            ins = new ProductBatchCheckDao();
        }
        return ins;
    }

    private ProductBatchCheckDao() {
        tableName = "productBatchForCheck";
        database = DatabaseHolder.getDatabase();
    }

    /**
     * Uses the same schema as productBatch. This lets insertSummary copy columns by name, and
     * readBatch's positional indexes match. No indexes are created here.
     */
    public boolean createTable() {
        database = DatabaseHolder.getDatabase();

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

        return true;
    }

    /**
     * Builds "SELECT col1,...,colN FROM productBatch ..." with stock and currentStock replaced by
     * their sums. For example, two enabled rows for product 5 and batch "A" with currentStock 2
     * and 3 become one row with 5. The other columns, including id and uid, are bare columns that
     * SQLite takes from one row of the group. defectiveQuantity is not summed.
     */
    public void insertSummary() {
        String[] columns = DatabaseHolder.getColumnNames("productBatchForCheck");
        StringBuilder sb = new StringBuilder(512);
        sb.append(" SELECT ");
        for (String col : columns) {
            if (col.equals("stock")) {
                sb.append("SUM(stock)");
                sb.append(',');
            } else if (col.equals("currentStock")) {
                sb.append("SUM(currentStock)");
                sb.append(',');
            } else {
                sb.append(col);
                sb.append(',');
            }
        }
        // Drops the comma left after the last column.
        sb.deleteCharAt(sb.length() - 1);
        // Disabled batches are excluded before grouping, so they add nothing to the sums.
        sb.append(" FROM ").append("productBatch").append(" WHERE enabled=1").append(" GROUP BY productUid, batchNo");

        // The builder starts with a space, giving "INSERT INTO productBatchForCheck SELECT ...".
        // Because id and uid are copied, running this on a non-empty table can collide on the
        // primary key or UNIQUE(uid).
        database.execSQL("INSERT INTO " + tableName + sb);
    }

    /**
     * The order matters: drop, then create, then fill. This ensures insertSummary always inserts
     * into an empty table.
     */
    public void rebuildCheckTable() {
        DatabaseHolder.dropTable(tableName);
        createTable();
        insertSummary();
    }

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
     * Same mapping as in ProductBatchDao2. Both must stay in step so batch lists sort the same way
     * in both tables.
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

    /**
     * Reads by the same column positions as the schema above, skipping id at 0.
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
     * 查询商品批次的盘点数据
     */
    public Cursor queryTakingItems(long productUid, long planUid, int schemeType, boolean needShowNotZeroBatch) {
        // When needShowNotZeroBatch is set, batches with no positive currentStock are hidden
        // unless a taking record already exists for them. For scheme 1, a record in either joined
        // item table keeps the batch. The clause begins with AND because it is appended after
        // "enabled=1 ".
        String filS = "";
        if (needShowNotZeroBatch) {
            if (schemeType == 1) {
                filS = "AND (batch.currentStock > 0 OR item2.productBatchNo IS NOT NULL OR item.productBatchNo IS NOT NULL)";
            } else {
                filS = "AND (batch.currentStock > 0 OR item.productBatchNo IS NOT NULL)";
            }
        }
        // Scheme 1 joins both taking-item tables on product and batch number. The currentStock
        // column prefers item.newStock and falls back to the snapshot stock. The unit join picks
        // the product's enabled base unit, and baseUnitName is null when there is none.
        if (schemeType == 1) {
            return database.query(tableName + " batch " +
                            "LEFT JOIN StockTakingProductBatchItem item " +
                            " ON (batch.productUid=item.productUid AND batch.batchNo=item.productBatchNo) " +
                            "LEFT JOIN StockTakingPlanProductBatchStockItem item2 " +
                            " ON (batch.productUid=item2.productUid AND batch.batchNo=item2.productBatchNo) " +
                            "LEFT JOIN productUnitExchange ex ON (batch.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                            "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid",
                    new String[]{"batch.uid AS _id", "batch.batchNo", "productionDate", "expiryDate"
                            , "item.newStock AS takingStock", "item.takingStockUnitUid AS takingStockUnitUid"
                            , "item2.takingStock AS newStock", "item2.takingStockUnitUid AS newStockUnitUid"
                            , "(CASE WHEN item.newStock IS NOT NULL THEN item.newStock ELSE batch.currentStock END) AS currentStock"
                            , "pu.name AS baseUnitName", "adjustType"},
                    "batch.productUid=? AND enabled=1 " + filS, new String[]{productUid + ""}, null, null, null);
        } else if (schemeType == 3) {
            // Scheme 3 takes its count from the scheme task result whose schemetaskUid equals
            // planUid, in the base unit. newStock, newStockUnitUid and adjustType are NULL
            // literals so the column set matches the other branches.
            return database.query(tableName + " batch " +
                            "LEFT JOIN stocktakingschemetaskresultofbatch item " +
                            " ON (batch.productUid=item.productUid AND batch.batchNo=item.productBatchNo AND item.schemetaskUid=" + planUid + ") " +
                            "LEFT JOIN productUnitExchange ex ON (batch.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                            "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid",
                    new String[]{"batch.uid AS _id", "batch.batchNo", "productionDate", "expiryDate"
                            , "item.quantity as takingStock", "pu.uid AS takingStockUnitUid", "NULL AS newStock", "NULL AS newStockUnitUid", "batch.currentStock"
                            , "pu.name AS baseUnitName", "NULL AS adjustType"},
                    "batch.productUid=? AND enabled=1 " + filS, new String[]{productUid + ""}, null, null, null);
        } else {
            // Any other scheme reads plan batch stock items whose participantUid equals planUid.
            // Unprefixed takingStock and takingStockUnitUid resolve to that item table.
            return database.query(tableName + " batch " +
                            "LEFT JOIN StockTakingPlanProductBatchStockItem item " +
                            " ON (batch.productUid=item.productUid AND batch.batchNo=item.productBatchNo AND item.participantUid=" + planUid + ") " +
                            "LEFT JOIN productUnitExchange ex ON (batch.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                            "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid",
                    new String[]{"batch.uid AS _id", "batch.batchNo", "productionDate", "expiryDate"
                            , "takingStock", "takingStockUnitUid", "NULL AS newStock", "NULL AS newStockUnitUid", "batch.currentStock"
                            , "pu.name AS baseUnitName", "NULL AS adjustType"},
                    "batch.productUid=? AND enabled=1 " + filS, new String[]{productUid + ""}, null, null, null);
        }
    }

    /**
     * The INNER JOIN returns only batches that have a plan batch stock item. newStock and its unit
     * come from productSellAdjust when an adjustment exists for the same product and batch. When
     * needShowNotZeroBatch is set, the filter uses the summed stock column rather than
     * currentStock.
     */
    public Cursor queryAdjustItems(long productUid, long planUid, int schemeType, boolean needShowNotZeroBatch) {
        String filS = "";
        if (needShowNotZeroBatch) {
            filS = "AND batch.stock > 0";
        }

        return database.query(tableName + " batch " +
                        "INNER JOIN StockTakingPlanProductBatchStockItem item " +
                        " ON (batch.productUid=item.productUid AND batch.batchNo=item.productBatchNo AND item.participantUid=?) " +
                        "LEFT JOIN productSellAdjust adjust ON adjust.productUid=item.productUid AND adjust.batchNo==item.productBatchNo " +
                        "LEFT JOIN productUnitExchange ex ON (batch.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                        "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid",
                new String[]{"batch.uid AS _id", "batch.batchNo", "productionDate", "expiryDate"
                        , "item.takingStock AS takingStock", "item.takingStockUnitUid AS takingStockUnitUid"
                        , "adjust.adjustQty AS newStock", "adjust.productUnitUid AS newStockUnitUid"
                        , "(CASE WHEN item.newStock IS NOT NULL THEN item.newStock ELSE batch.currentStock END) AS currentStock"
                        , "pu.name AS baseUnitName", "NULL AS adjustType"},
                "batch.productUid=? AND enabled=1 " + filS, new String[]{planUid + "", productUid + ""}, null, null, null);
    }
}
