/*
 * Stores allocation task item rows in a local table and maps them to and from
 * ProductorderAllocationTaskItem. In this object the database handle is assigned only in
 * createTable, so the other methods rely on it having run first. Writes go through
 * toContentValues, which turns decimal fields into text with DecimalUtil, and findItems reads rows
 * back by column position and parses that text. A row is addressed by its task uid plus product
 * order item id: update, updateRefundQuantity and saveOrUpdate all match on that pair.
 */
package cn.valririo.www.database

import android.content.ContentValues
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.ProductorderAllocationTaskItem

object ProductOrderAllocationTaskItemDao : BaseDao() {
    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()

        // id has no PRIMARY KEY or UNIQUE constraint, so SQLite neither generates nor enforces it
        // and stores whatever toContentValues puts. Nothing in the schema stops two rows with the
        // same task uid and item id; saveOrUpdate avoids adding one by checking first.
        val sql =
            """CREATE TABLE IF NOT EXISTS $tableName(
                    `id` INTEGER,
                    `userId` INT(10) NOT NULL,
                    `productorderallocationtaskUid` BIGINT(19) NOT NULL,
                    `productOrderItemId` BIGINT (19) NOT NULL,
                    `remarks` VARCHAR (256) DEFAULT NULL,
                    `allocationQuantity` decimal(10,3) DEFAULT NULL,
                    `refundQuantity` decimal(10,3) DEFAULT NULL,
                    `errorQuantity` decimal(10,3) DEFAULT NULL,
	                `errorQuantityUnitUid` BIGINT (19) DEFAULT NULL,
	                `errorAmount` decimal(10,3) DEFAULT NULL,
	                `stockPosition` varchar(64) DEFAULT NULL,
                    `isWeighRefund` smallint(4) DEFAULT NULL
                    );
                """.trimIndent()

        database.execSQL(sql)

        return true
    }

    init {
        tableName = "productorderallocationtaskitem"
    }

    /**
     * Builds values for every column including id, so update overwrites id as well as the data
     * fields. Decimal fields are stored as DecimalUtil text, which findItems reverses with
     * DecimalUtil.toBigDecimal.
     */
    private fun toContentValues(data: ProductorderAllocationTaskItem): ContentValues {
        return ContentValues().apply {
            put("id", data.id)
            put("userId", data.userId)
            put("productorderallocationtaskUid", data.productorderallocationtaskUid)
            put("productOrderItemId", data.productOrderItemId)

            // default NULL
            put("remarks", data.remarks)
            put("allocationQuantity", DecimalUtil.toText(data.allocationQuantity))
            put("refundQuantity", DecimalUtil.toText(data.refundQuantity))
            put("errorQuantity", DecimalUtil.toText(data.errorQuantity))
            put("errorQuantityUnitUid", data.errorQuantityUnitUid)
            put("errorAmount", DecimalUtil.toText(data.errorAmount))
            put("stockPosition", data.stockPosition)
            put("isWeighRefund", data.isWeighRefund)
        }
    }

    fun insert(data: ProductorderAllocationTaskItem): Long {
        return database.insert(tableName, null, toContentValues(data))
    }

    fun update(data: ProductorderAllocationTaskItem): Int {
        // Matches on the task uid and item id pair, so every row with that pair is rewritten;
        // returns the row count from the database update.
        return database.update(tableName, toContentValues(data), "productorderallocationtaskUid=? AND productOrderItemId=?", arrayOf(data.productorderallocationtaskUid.toString(), data.productOrderItemId.toString()))
    }

    fun updateRefundQuantity(data: ProductorderAllocationTaskItem): Int {
        val values = ContentValues().apply {
            // Only the refund column is written, and the other fields of data are not read apart
            // from the two key fields.
            put("refundQuantity", DecimalUtil.toText(data.refundQuantity))
        }

        return database.update(tableName, values, "productorderallocationtaskUid=? AND productOrderItemId=?", arrayOf(data.productorderallocationtaskUid.toString(), data.productOrderItemId.toString()))
    }

    fun saveOrUpdate(data: ProductorderAllocationTaskItem) {
        val where = "productorderallocationtaskUid=? AND productOrderItemId=?"
        val whereArgs = arrayOf(data.productorderallocationtaskUid.toString(), data.productOrderItemId.toString())

        // Reads the matching rows only to test whether any exist. With one or more matches all of
        // them are updated; otherwise one new row is inserted.
        if (findItems(where, whereArgs).isNotEmpty()) {
            update(data)
        } else {
            insert(data)
        }
    }

    fun findItems(selection: String, selectionArgs: Array<String>): MutableList<ProductorderAllocationTaskItem> {
        val list = mutableListOf<ProductorderAllocationTaskItem>()

        // Null columns selects every column in table order, so the indexes below follow
        // createTable, from 0 for id through 11 for isWeighRefund. A null cursor yields an empty
        // list, and a non-null cursor is closed whether or not it had rows.
        database.query(tableName, null, selection, selectionArgs, null, null, null)?.apply {
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    val data = ProductorderAllocationTaskItem()
                    data.apply {
                        id = getLong(0)
                        userId = getInt(1)
                        productorderallocationtaskUid = getLong(2)
                        productOrderItemId = getLong(3)
                        remarks = getString(4)
                        allocationQuantity = DecimalUtil.toBigDecimal(getString(5))
                        refundQuantity = DecimalUtil.toBigDecimal(getString(6))
                        errorQuantity = DecimalUtil.toBigDecimal(getString(7))
                        errorQuantityUnitUid = getLong(8)
                        errorAmount = DecimalUtil.toBigDecimal(getString(9))
                        stockPosition = getString(10)
                        isWeighRefund = getInt(11)
                    }

                    list.add(data)
                    moveToNext()
                }
            }

            close()
        }

        return list
    }
}
