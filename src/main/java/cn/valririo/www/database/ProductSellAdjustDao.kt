/*
 * Keeps stock-taking sale adjustments in productSellAdjust, unique on productUid and batchNo; rows
 * for stock without a batch use an empty batchNo. saveAdjust writes a single adjustment by
 * updating or inserting. The two insertAutoAdjusts methods rebuild automatic rows in bulk from
 * ticket data with INSERT OR REPLACE ... SELECT. queryAdjusts reads rows back, and the delete
 * methods remove rows by product and batch. Products whose existing row has isAuto=0 are filtered
 * out of the bulk rebuild, so those rows are not overwritten by it.
 */
package cn.valririo.www.database

import android.content.ContentValues
import cn.leapad.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.log.AppLogger
import cn.valririo.www.mo.ProductSellAdjust
import cn.valririo.www.util.DateTimeUtil
import java.math.BigDecimal

/**
 *
 * 描述　:商品售卖调整
 */
object ProductSellAdjustDao : BaseDao() {

    init {
        tableName = "productSellAdjust"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = "CREATE TABLE IF NOT EXISTS" +
                " $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`productUid` INT(19) NOT NULL," +
                "`subQty` DECIMAL(9,5) DEFAULT '0'," +
                "`adjustQty` DECIMAL(9,5) DEFAULT '0'," +
                "`hasSub` TINYINT(2) DEFAULT '0'," +
                "`productUnitUid` BIGINT(19)," +
                "`productUnitName` VARCHAR(32)," +
                "`updateDatetime` DATETIME DEFAULT '" + DateTimeUtil.getDateTimeStr() + "'," +
                "`isAuto` TINYINT(2) DEFAULT NULL," +
                "`batchNo` VARCHAR(32) DEFAULT ''," +
                "UNIQUE(productUid, batchNo));"
        database.execSQL(sql)

        return true
    }

    /**
     * Columns are read by position in CREATE TABLE order; id at 0 and batchNo at 10 are not read
     * into the result.
     */
    fun queryAdjusts(searchKeywords: String?, values: Array<String>?): ArrayList<ProductSellAdjust> {
        val adjusts = ArrayList<ProductSellAdjust>()
        // Grouped by productUid and batchNo, so at most one row per product and batch is returned,
        // holding the values of one row from that group.
        var cursor = database.query(tableName, null, searchKeywords, values, "productUid, batchNo", null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // 产品uid、调整数量、商品单位名称
                while (!cursor.isAfterLast) {
                    val productUid = cursor.getLong(1)
                    // Decimal columns are read as text and parsed exactly, so a stored 2.5 becomes
                    // BigDecimal 2.5.
                    val subQty = BigDecimal(cursor.getString(2))
                    val adjustQty = BigDecimal(cursor.getString(3))
                    val hasSub = cursor.getInt(4) == 1
                    val productUnitUid = cursor.getLong(5)
                    val productUnitName = cursor.getString(6)
                    val updateDatetime = cursor.getString(7)
                    // Only a stored 1 counts as automatic; any other value gives false.
                    val isAuto = cursor.getInt(8) == 1

                    adjusts.add(
                        ProductSellAdjust(
                            productUid,
                            subQty,
                            adjustQty, hasSub, productUnitUid, productUnitName, updateDatetime, isAuto
                        )
                    )
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }
        return adjusts
    }

    fun queryAdjustsNotInCheck(participantUid: Long): ArrayList<ProductSellAdjust> {
        // Returns adjustments for products that have no product_check row for this participant;
        // the participant uid is bound as text.
        return queryAdjusts("productUid NOT IN (SELECT uid FROM product_check WHERE participantUid=?)", arrayOf("" + participantUid))
    }

    fun saveAdjust(adjust: ProductSellAdjust) {
        val values = ContentValues()
        values.put("productUid", adjust.productUid)
        // toPlainString avoids exponent notation, so 1E+3 is stored as 1000, which queryAdjusts
        // can parse back.
        values.put("subQty", adjust.subQty.toPlainString())
        values.put("adjustQty", adjust.adjustQty.toPlainString())
        values.put("hasSub", adjust.hasSub)
        values.put("productUnitUid", adjust.productUnitUid)
        values.put("productUnitName", adjust.productUnitName)
        values.put("updateDatetime", adjust.updateDatetime)
        values.put("isAuto", if (adjust.isAuto) 1 else 0)
        values.put("batchNo", adjust.batchNo)

        // Updates the row for this product and batch when one exists and inserts otherwise, so
        // each UNIQUE(productUid, batchNo) pair keeps one row.
        if (DatabaseHolder.countRows(tableName, "productUid=? AND batchNo=?", arrayOf(adjust.productUid.toString(), adjust.batchNo)) > 0) {
            database.update(tableName, values, "productUid=? AND batchNo=?", arrayOf(adjust.productUid.toString(), adjust.batchNo))
        } else {
            database.insert(tableName, null, values)
        }
    }

    /**
     * 插入没有批次的销售记录的自动调整
     */
    fun insertAutoAdjustsFromTickets(plan: SyncStockTakingPlan, lastUpdateDatetime: String) {
        // 遍历没有批次号的产品，作更新
        val sumQtySql = "SUM(" + StockTakingTicketItemDao.qtySql() + ")"
        // For each unbatched product, subQty is the summed ticket quantity and adjustQty is the
        // checked stock minus that sum. If the check used a non-base unit, stock is first
        // multiplied by the exchange quantity, e.g. updateStock 4 with exchangeQuantity 6 and 10
        // sold gives 24 - 10 = 14. The trailing literals fill hasSub=1, updateDatetime=now,
        // isAuto=1 and an empty batchNo.
        var selectAdjustSql = "SELECT ist.productUid, " + sumQtySql + " AS subQty,\n" +
                "            ((CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN pc.updateStock ELSE (pc.updateStock * ex.exchangeQuantity) END) - " + sumQtySql + ") AS adjustQty, \n" +
                "                1, '" + DateTimeUtil.getDateTimeStr() + "', 1, '' \n" +
                "            FROM TicketItemSimpleInfoForStockTaking ist \n" +
                "            INNER JOIN product_check pc ON pc.uid=ist.productUid \n" +
                "            INNER JOIN TicketSimpleInfoForStockTaking tst ON ist.ticketUid=tst.uid \n" +
                "            LEFT JOIN $tableName ON ist.productUid=$tableName.productUid \n" +
                "            LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid AND pc.productUnitUid=ex.productUnitUid)\n" +
                "            WHERE planUid=${plan.uid} AND ist.productUid NOT IN(SELECT productUid FROM TicketItemBatchForStockTaking) \n" +
                "                AND (tst.reverseTime>'$lastUpdateDatetime' OR tst.datetime>'$lastUpdateDatetime') \n" +
                "                AND (pc.updatedDatetime IS NULL OR pc.updatedDatetime<tst.reverseTime OR pc.updatedDatetime<tst.datetime) \n" +
                "                AND (isAuto IS NULL OR isAuto=1)\n" +
                "            GROUP BY ist.productUid\n" +
                "            "

        // Only tickets created or reversed after lastUpdateDatetime, and later than the product
        // check's own update, contribute. Products that appear in any batched ticket item are left
        // to insertAutoAdjustsFromBatches.
        selectAdjustSql = selectAdjustSql.trimIndent()

        // INSERT OR REPLACE relies on UNIQUE(productUid, batchNo): an existing row for the product
        // with an empty batchNo is deleted and reinserted, and gets a new id.
        val autoAdjustsSql = "INSERT OR REPLACE INTO $tableName (productUid, subQty, adjustQty, hasSub, updateDatetime, isAuto, batchNo) $selectAdjustSql"

        AppLogger.log("autoAdjust sql = $autoAdjustsSql")

        database.execSQL(autoAdjustsSql)
    }

    /**
     * 插入有批次的销售记录的自动调整
     */
    fun insertAutoAdjustsFromBatches(plan: SyncStockTakingPlan, lastUpdateDatetime: String) {
        // 遍历有批次号的产品，作更新
        val sumQtySql = "SUM(" + StockTakingTicketItemDao.qtySql("batchStockCost") + ")"
        // Works the same way per product and batch: subQty sums qtySql("batchStockCost") over the
        // batch's ticket items, and adjustQty is the batch's baseUnitStock minus that sum, e.g. 20
        // in stock and 3 sold gives 17. The real batchNo is written, so each row replaces only
        // that batch's row.
        var selectBatchAdjustSql = "SELECT bst.productUid, " + sumQtySql + " AS subQty,\n" +
                "            (baseUnitStock - " + sumQtySql + ") AS adjustQty, \n" +
                "            1, '" + DateTimeUtil.getDateTimeStr() + "', 1, bst.batchNo \n" +
                "            FROM TicketItemBatchForStockTaking bst \n" +
                "            INNER JOIN StockTakingPlanProductBatchStockItem bsi ON bsi.productUid=bst.productUid AND bsi.productBatchNo=bst.batchNo \n" +
                "            INNER JOIN TicketSimpleInfoForStockTaking tst ON bst.ticketUid=tst.uid \n" +
                "            LEFT JOIN $tableName ON bst.productUid=$tableName.productUid AND bsi.productBatchNo=$tableName.batchNo \n" +
                "            WHERE (tst.reverseTime>'$lastUpdateDatetime' OR tst.datetime>'$lastUpdateDatetime') \n" +
                "                AND (bsi.updatedDatetime IS NULL OR bsi.updatedDatetime<tst.reverseTime OR bsi.updatedDatetime<tst.datetime) \n" +
                "                AND (isAuto IS NULL OR isAuto=1)\n" +
                "            GROUP BY bst.productUid, bst.batchNo\n" +
                "            "

        selectBatchAdjustSql = selectBatchAdjustSql.trimIndent()

        // No planUid condition appears here, so the rows chosen depend on what
        // StockTakingPlanProductBatchStockItem and TicketItemBatchForStockTaking hold.
        val batchAutoAdjustsSql = "INSERT OR REPLACE INTO $tableName (productUid, subQty, adjustQty, hasSub, updateDatetime, isAuto, batchNo) $selectBatchAdjustSql"

        AppLogger.log("autoAdjust sql = $batchAutoAdjustsSql")

        database.execSQL(batchAutoAdjustsSql)
    }


    /**
     * A null batchNo matches the empty-string batch of unbatched rows, not all batches; e.g.
     * deleteByProductAndBatch(7) removes only the row for productUid 7 with batchNo ''.
     */
    fun deleteByProductAndBatch(productUid: Long, batchNo: String? = null) {
        val batchItem = if (batchNo == null) {
            "batchNo=''"
        } else {
            "batchNo=?"
        }
        val args = if (batchNo == null) arrayOf(productUid.toString()) else arrayOf(productUid.toString(), batchNo)
        database.delete(tableName, "productUid=? AND $batchItem", args)
    }

    fun delete(productUid: Long) {
        // Removes only the product's unbatched row; rows for its batches stay.
        deleteByProductAndBatch(productUid)
    }

}
