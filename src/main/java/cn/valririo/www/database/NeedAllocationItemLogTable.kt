/*
 * Creates the allocation log table and reads its rows back as AllocationItem objects. createTable
 * loads the database from DatabaseHolder into the inherited database field, which
 * queryAllocationItems then queries. findByNeedOrderItem narrows that query to one order item by
 * its two source keys. The table name is set in the object's init block, so it is in place before
 * either method builds SQL.
 */
package cn.valririo.www.database

import android.text.TextUtils
import cn.valririo.www.mo.sorting.AllocationItem
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.DecimalUtil

object NeedAllocationItemLogTable : BaseDao() {
    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // The quantity columns are DECIMAL(10,5) but are read back as strings and converted with
        // DecimalUtil. createdDateTime is stored as text and parsed when read.
        val createTableSql = "CREATE TABLE IF NOT EXISTS $tableName" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "orderSourceType VARCHAR," +
                "orderSourceKey VARCHAR," +
                "orderItemSourceKey VARCHAR," +
                "allocationAuxiliaryProductUnitUid INTEGER," +
                "allocationAuxiliaryQuantity DECIMAL(10,5)," +
                "allocationProductUnitUid INTEGER," +
                "allocationQuantity DECIMAL(10,5)," +
                "allocationNumber VARCHAR," +
                "createdDateTime VARCHAR);"

        database.execSQL(createTableSql)
        return true
    }

    /**
     * Reads every column by position, so the column order in createTable must not change. Index 0
     * is the autoincrement id and is not copied into the item. Returns an empty list when nothing
     * matches or the cursor is null.
     */
    fun queryAllocationItems(strWhere: String?, selectionArgs: Array<String>?): ArrayList<AllocationItem> {
        val items = ArrayList<AllocationItem>()
        val cursor = database.query(tableName, null, strWhere, selectionArgs, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val uid = cursor.getLong(1)
                    val orderSourceType = cursor.getString(2)
                    val orderSourceKey = cursor.getString(3)
                    val orderItemSourceKey = cursor.getString(4)
                    val allocationAuxiliaryProductUnitUid = cursor.getLong(5)
                    val allocationAuxiliaryQuantity = cursor.getString(6)
                    val allocationProductUnitUid = cursor.getLong(7)
                    val allocationQuantity = cursor.getString(8)
                    val allocationNumber = cursor.getString(9)
                    val createdDateTime = cursor.getString(10)

                    val allocationItem = AllocationItem().apply {
                        setUid(uid)
                        setOrderSourceType(orderSourceType)
                        setOrderSourceKey(orderSourceKey)
                        setOrderItemSourceKey(orderItemSourceKey)
                        setAllocationAuxiliaryProductUnitUid(allocationAuxiliaryProductUnitUid)
                        // The auxiliary quantity is set only when the stored text is non-empty;
                        // otherwise the item keeps its own default. The main quantity a few lines
                        // below is converted without this check.
                        if (!TextUtils.isEmpty(allocationAuxiliaryQuantity)) {
                            setAllocationAuxiliaryQuantity(DecimalUtil.toBigDecimal(allocationAuxiliaryQuantity))
                        }
                        setAllocationProductUnitUid(allocationProductUnitUid)
                        setAllocationQuantity(DecimalUtil.toBigDecimal(allocationQuantity))
                        setAllocationNumber(allocationNumber)
                        setCreatedDateTime(DateTimeUtil.parseDateTime(createdDateTime))
                    }

                    items.add(allocationItem)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return items
    }

    /**
     * Both keys must match. For example, orderSourceKey "A" with orderItemSourceKey "1" returns
     * only rows logged for item 1 of order A, in no set order.
     */
    fun findByNeedOrderItem(needAllocationOrderItem: NeedAllocationOrderItem): ArrayList<AllocationItem> {
        return queryAllocationItems(
            "orderSourceKey=? AND orderItemSourceKey = ?",
            arrayOf(
                needAllocationOrderItem.getOrderSourceKey(),
                needAllocationOrderItem.getOrderItemSourceKey()
            )
        )
    }

    init {
        tableName = "needAllocationOrderItemLog"
    }
}
