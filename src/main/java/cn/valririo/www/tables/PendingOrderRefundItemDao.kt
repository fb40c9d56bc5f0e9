/*
 * Records refunded quantities for items of pending orders in pendingOrderRefundItem, indexed by
 * pendingOrderUid. Writes build their values through toContentValues and match existing rows by
 * uid. replaceByPendingOrderUid swaps one order's whole set, and queryWithCate reads rows together
 * with the isWeighing flag from the cate table. createTable assigns database, so it must run
 * before the other methods.
 */
package cn.valririo.www.tables

import android.content.ContentValues
import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.util.DecimalUtil
import com.tencent.wcdb.Cursor

/**
 * 挂单商品退菜记录
 */
object PendingOrderRefundItemDao : BaseDao() {

    init {
        tableName = "pendingOrderRefundItem"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    uid INTEGER NOT NULL,
                    userId INT NOT NULL,
                    pendingOrderUid INTEGER NOT NULL,
                    pendingOrderItemUid INTEGER NOT NULL,
                    productUid INTEGER NOT NULL,
                    productName VARCHAR(50),
                    refundQuantity DECIMAL(10,4),
                    refundTime TEXT,
                    createdDateTime TEXT,
                    updatedDateTime TEXT
                    );
                """.trimIndent()

        database.execSQL(sql)
        database.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrderUidIdx` ON `$tableName` (`pendingOrderUid`);")

        return true
    }

    fun queryWithCate(selection: String?, selectionArgs: Array<String>?): MutableList<PendingOrderRefundItem> {
        val items = mutableListOf<PendingOrderRefundItem>()
        // selection is pasted after WHERE as is, with its ? placeholders bound from selectionArgs;
        // productUid exists in both tables, so a condition on it needs the pri. or cate. prefix.
        // The left join keeps refund rows with no cate match, and a row appears once per matching
        // cate row.
        val sql = "select pri.*, cate.isWeighing from pendingOrderRefundItem pri left join cate on pri.productUid=cate.productUid where $selection"
        val cursor: Cursor? = database.rawQuery(sql, selectionArgs)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {


                    val item = PendingOrderRefundItem().apply {
                        // pri.* comes first in the select, so indexes 1 to 10 follow createTable
                        // order with id at 0; isWeighing comes after and is found by name.
                        uid = cursor.getLong(1)
                        userId = cursor.getInt(2)
                        pendingOrderUid = cursor.getLong(3)
                        pendingOrderItemUid = cursor.getLong(4)
                        productUid = cursor.getLong(5)
                        productName = cursor.getString(6)
                        // refundQuantity is kept as text written by DecimalUtil.toText and parsed
                        // back here.
                        refundQuantity = DecimalUtil.toBigDecimal(cursor.getString(7))
                        refundTime = cursor.getString(8)
                        createdDateTime = cursor.getString(9)
                        updatedDateTime = cursor.getString(10)
                        isWeighing = cursor.getInt(cursor.getColumnIndex("isWeighing")) == 1
                    }

                    items.add(item)
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return items
    }

    fun replaceByPendingOrderUid(pendingOrderUid: Long, pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        // Deletes every row of the order, then inserts the new list without its own transaction,
        // so a failed insert keeps the deletions and any rows already inserted; an empty list
        // simply clears the order.
        database.delete(tableName, "pendingOrderUid=?", arrayOf("$pendingOrderUid"))

        return insertAll(pendingOrderRefundItems)
    }

    fun insertOrUpdateAll(pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        pendingOrderRefundItems.forEach {
            // Stops at the first failed upsert with false; rows before it stay written.
            if (!insertOrUpdate(it)) {
                return false
            }
        }

        return true
    }

    fun insertOrUpdate(pendingOrderRefundItem: PendingOrderRefundItem): Boolean {
        // Updates by uid first and inserts only when no row matched; an insert id of -1 means
        // failure.
        return updateRow(pendingOrderRefundItem) > 0 || insertRow(pendingOrderRefundItem) > -1
    }

    fun insertAll(pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        pendingOrderRefundItems.forEach {
            // Returns false at the first failed insert, leaving earlier rows written; an empty
            // list returns true.
            if (!(insertRow(it) > -1)) {
                return false
            }
        }

        return true
    }

    fun insertRow(pendingOrderRefundItem: PendingOrderRefundItem): Long {
        val cv = toContentValues(pendingOrderRefundItem)
        return database.insert(tableName, null, cv)
    }

    fun updateRow(pendingOrderRefundItem: PendingOrderRefundItem): Int {
        val cv = toContentValues(pendingOrderRefundItem)
        return database.update(tableName, cv, "uid=?", arrayOf("${pendingOrderRefundItem.uid}"))
    }

    fun deleteWhere(selection: String?, selectionArgs: Array<String>?) {
        database.delete(tableName, selection, selectionArgs)
    }

    private fun toContentValues(pendingOrderRefundItem: PendingOrderRefundItem): ContentValues {
        val cv = ContentValues()
        cv.put("userId", pendingOrderRefundItem.userId)
        cv.put("uid", pendingOrderRefundItem.uid)
        cv.put("pendingOrderUid", pendingOrderRefundItem.pendingOrderUid)
        cv.put("pendingOrderItemUid", pendingOrderRefundItem.pendingOrderItemUid)
        cv.put("productUid", pendingOrderRefundItem.productUid)
        cv.put("productName", pendingOrderRefundItem.productName)
        cv.put("refundQuantity", DecimalUtil.toText(pendingOrderRefundItem.refundQuantity))
        cv.put("refundTime", pendingOrderRefundItem.refundTime)
        cv.put("createdDateTime", pendingOrderRefundItem.createdDateTime)
        cv.put("updatedDateTime", pendingOrderRefundItem.updatedDateTime)

        return cv
    }

}
