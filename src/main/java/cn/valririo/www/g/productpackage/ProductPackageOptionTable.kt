/*
 * Stores the selectable options of a product package and loads them with their products attached.
 * query runs the caller's selection sorted by orderIndex ascending and maps each row by column
 * position, starting after id. It then looks up each option's product through ProductManager.
 */
package cn.valririo.www.g.productpackage

import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.database.ProductManager
import cn.valririo.www.vo.SdkProductPackageOption

object ProductPackageOptionTable : BaseDao() {
    init {
        tableName = "productPackageOption"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "packageUserId INT(10) NOT NULL," +
                "packageUid BIGINT NOT NULL," +
                "optionName VARCHAR(50) NOT NULL," +
                "orderIndex SMALLINT(4) DEFAULT NULL," +
                "optionProductUid BIGINT NOT NULL," +
                "createdDateTime DATETIME DEFAULT NULL," +
                "updatedDatetime DATETIME DEFAULT NULL);")
        return true
    }

    /**
     * 查询产品包选项
     *
     * @param selection 条件
     *
     * @param selectionArgs 参数
     *
     * @return List<SdkProductPackageOption>
     */
    fun query(selection: String?, selectionArgs: Array<String>?): MutableList<SdkProductPackageOption> {
        val list = mutableListOf<SdkProductPackageOption>()
        // orderIndex may be NULL, and SQLite puts NULL values first in an ascending sort.
        database.query(tableName, null, selection, selectionArgs, null, null, "orderIndex ASC", null)?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val option = SdkProductPackageOption()
                    option.packageUserId = it.getInt(1)
                    option.packageUid = it.getLong(2)
                    option.optionName = it.getString(3)
                    option.orderIndex = it.getInt(4)
                    option.optionProductUid = it.getLong(5)
                    option.createdDatetime = it.getString(6)
                    option.updatedDatetime = it.getString(7)
                    // 只保留商品仍存在的选项
                    ProductManager.getInstance().queryProductByUid(option.optionProductUid)?.also { p ->
                        option.optionProduct = p
                        // Because the add happens inside also, the result can be shorter than the
                        // number of rows read, and every returned option has optionProduct set.
                        list.add(option)
                    }
                    // moveToNext also runs for skipped rows, so a missing product never stalls the
                    // loop.
                    it.moveToNext()
                }
            }
            it.close()
        }

        return list
    }
}
