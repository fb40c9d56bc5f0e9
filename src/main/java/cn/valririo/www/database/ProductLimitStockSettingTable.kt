/*
 * Stores product stock-limit settings and looks up the enabled one. querySettings maps every
 * matching row to a SyncProductLimitStockSetting by column position. findEnabledSetting filters on
 * enable = 1 and keeps only the first row.
 */
package cn.valririo.www.database

import cn.leapad.valririo.sync.entity.SyncProductLimitStockSetting

import java.util.ArrayList

object ProductLimitStockSettingTable : BaseDao() {
    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    userId INT(10) NOT NULL,
                    uid BIGINT(19) NOT NULL,
                    enable SMALLINT(4) NOT NULL,
                    categoryNum INT(10) NOT NULL,
                    isIncludeAll SMALLINT(4) NULL DEFAULT NULL,
                    createUserId INT(10) NULL DEFAULT NULL,
                    createCashierUid BIGINT(19) NULL DEFAULT NULL);
                """.trimIndent()

        database.execSQL(sql)
        return true
    }

    /**
     * Columns 1 to 7 are read by position, skipping id, so they must follow the order in
     * createTable. isIncludeAll, createUserId and createCashierUid may be NULL and then read back
     * as 0. A null or empty cursor gives an empty list.
     */
    fun querySettings(strWhere: String?, selectionArgs: Array<String>?): ArrayList<SyncProductLimitStockSetting> {
        val items = ArrayList<SyncProductLimitStockSetting>()
        val cursor = database.query(tableName, null, strWhere, selectionArgs, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val userId = cursor.getInt(1)
                    val uid = cursor.getLong(2)
                    val enable = cursor.getInt(3)
                    val categoryNum = cursor.getInt(4)
                    val isIncludeAll = cursor.getInt(5)
                    val createUserId = cursor.getInt(6)
                    val createCashierUid = cursor.getLong(7)

                    items.add(SyncProductLimitStockSetting().apply {
                        setUserId(userId)
                        setUid(uid)
                        setEnable(enable)
                        setCategoryNum(categoryNum)
                        setIsIncludeAll(isIncludeAll)
                        setCreateUserId(createUserId)
                        setCreateCashierUid(createCashierUid)
                    })

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return items
    }

    /**
     * If several settings have enable = 1, the one returned is whichever SQLite yields first,
     * since no order is given. With none, null is returned.
     */
    fun findEnabledSetting(): SyncProductLimitStockSetting? {
        val result = ArrayList<SyncProductLimitStockSetting>()
        result.addAll(querySettings("enable=?", arrayOf("1")))
        if (result.size > 0) {
            return result[0]
        }
        return null
    }

    init {
        tableName = "productlimitstocksetting"
    }
}
