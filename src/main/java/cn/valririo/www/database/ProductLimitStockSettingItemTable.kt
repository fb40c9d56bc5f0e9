/*
 * Stores the item rows of a product stock-limit setting and looks them up by product or by
 * category. querySettingItems reads every matching row into a SyncProductLimitStockSettingItem.
 * The three find methods each call it with a fixed filter and return only the first row, or null
 * when none match. No ORDER BY is used, so when several rows match, SQLite decides which one comes
 * first.
 */
package cn.valririo.www.database

import cn.leapad.valririo.sync.entity.SyncProductLimitStockSettingItem

import java.util.ArrayList

object ProductLimitStockSettingItemTable : BaseDao() {
    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    settingUserId INT(10) NOT NULL,
                    settingUid BIGINT(19) NOT NULL,
                    entityType SMALLINT(4) NULL DEFAULT NULL,
                    categoryUid BIGINT(19) NULL DEFAULT NULLL,
                    productUid BIGINT(19) NULL DEFAULT NULL,
                    includeType SMALLINT(4) NULL DEFAULT NULL);
                """.trimIndent()

        database.execSQL(sql)
        return true
    }

    /**
     * Columns 1 to 6 are read by position, skipping id. The nullable columns entityType,
     * categoryUid, productUid and includeType read back as 0 when NULL, so a returned 0 cannot be
     * told apart from a missing value.
     */
    fun querySettingItems(strWhere: String?, selectionArgs: Array<String>?): ArrayList<SyncProductLimitStockSettingItem> {
        val items = ArrayList<SyncProductLimitStockSettingItem>()
        val cursor = database.query(tableName, null, strWhere, selectionArgs, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val settingUserId = cursor.getInt(1)
                    val settingUid = cursor.getLong(2)
                    val entityType = cursor.getInt(3)
                    val categoryUid = cursor.getLong(4)
                    val productUid = cursor.getLong(5)
                    val includeType = cursor.getInt(6)

                    items.add(SyncProductLimitStockSettingItem().apply {
                        setSettingUserId(settingUserId)
                        setSettingUid(settingUid)
                        setEntityType(entityType)
                        setCategoryUid(categoryUid)
                        setProductUid(productUid)
                        setIncludeType(includeType)
                    })

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return items
    }

    fun findProductItem(productUid: String?): SyncProductLimitStockSettingItem? {
        val result = ArrayList<SyncProductLimitStockSettingItem>()
        // Only rows with entityType 1 count here. Appending an empty string turns a null
        // productUid into the text "null" instead of failing.
        result.addAll(querySettingItems("productUid=? AND entityType=1", arrayOf(productUid + "")))
        if (result.size > 0) {
            return result[0]
        }
        return null
    }

    fun findCategoryItem(categoryUid: String?): SyncProductLimitStockSettingItem? {
        val result = ArrayList<SyncProductLimitStockSettingItem>()
        // Unlike the product lookups, this one applies no entityType or includeType filter, so any
        // row with this category uid can be returned.
        result.addAll(querySettingItems("categoryUid=?", arrayOf(categoryUid + "")))
        if (result.size > 0) {
            return result[0]
        }
        return null
    }

    fun findProductIncludeItem(productUid: String?): SyncProductLimitStockSettingItem? {
        val result = ArrayList<SyncProductLimitStockSettingItem>()
        // Matches on includeType 1 instead of entityType, so a product row with any entity type
        // qualifies.
        result.addAll(querySettingItems("productUid=? AND includeType=1", arrayOf(productUid + "")))
        if (result.size > 0) {
            return result[0]
        }
        return null
    }

    init {
        tableName = "productlimitstocksettingitem"
    }
}
