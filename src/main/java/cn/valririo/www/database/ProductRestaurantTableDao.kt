/*
 * Records which products are limited to which restaurant tables and answers category-level
 * questions about what can be offered at one table. Both queries left-join product with this
 * table. A product counts as available when it is enabled and has either no rows here or a row for
 * the requested table.
 */
package cn.valririo.www.database

import cn.valririo.www.vo.SdkCategory

object ProductRestaurantTableDao : BaseDao() {
    init {
        tableName = "productRestaurantTable"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql =
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                `tableUid` BIGINT(19) NOT NULL /*'关联restauranttable.uid'*/, 
                `createDatetime` DATETIME DEFAULT NULL, 
                `sysUpdateDatetime` DATETIME DEFAULT NULL);
            """.trimMargin()

        database.execSQL(sql)
        // The index covers lookups by tableUid.
        database.execSQL("CREATE INDEX IF NOT EXISTS `tableUidIdx` ON `productRestaurantTable` (`tableUid`);")
        return true
    }

    fun existsAvailableProduct(categoryUid: Long, tableUid: Long): Boolean {
        // A product with no rows here gets a NULL rt.tableUid from the left join and passes. A
        // product with rows passes only through a row for tableUid: rows for tables 5 and 7 make
        // it available at 5 but not at 9.
        val cursor = database.query(
            "product LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid",
            arrayOf("product.uid"),
            "product.categoryUid=? AND product.enable=1 AND (rt.tableUid IS NULL OR rt.tableUid=?)",
            arrayOf(categoryUid.toString(), tableUid.toString()),
            null,
            null,
            null
        )

        var result = false
        if (cursor != null) {
            if (cursor.count > 0) {
                result = true
            }
            cursor.close()
        }
        return result
    }

    fun findCategoryUids(categorys: List<SdkCategory>, tableUid: Long): List<Long> {
        val list = ArrayList<Long>()
        // Returns early on an empty list, which would otherwise build an empty IN () clause.
        if (categorys.isEmpty()) {
            return list
        }
        // The uids are joined with commas, so 3 and 8 give IN (3,8). DISTINCT yields each
        // qualifying category once, categories with no available product are left out, and the
        // order is not fixed.
        val sb = StringBuilder()
        for (x in categorys.indices) {
            sb.append(categorys[x].uid)
            if (x != categorys.size - 1) {
                sb.append(",")
            }
        }
        val cursor = database.query(
            "product LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid",
            arrayOf("DISTINCT product.categoryUid as ctgUid"),
            "product.categoryUid IN ($sb) AND product.enable=1 AND (rt.tableUid IS NULL OR rt.tableUid=?)",
            arrayOf(tableUid.toString()),
            null,
            null,
            null
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val uid = cursor.getLong(0)
                    list.add(uid)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }
}
