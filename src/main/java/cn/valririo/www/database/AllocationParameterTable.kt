/*
 * Declares the allocation parameter table, one row per uid, whose INTEGER columns hold per-feature
 * settings such as label printing, search options and product sort type.
 */
package cn.valririo.www.database

object AllocationParameterTable : BaseDao() {
    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // UNIQUE(uid) keeps one parameter row per uid; SQLite matches table names
        // case-insensitively, so the camel-case name can be referred to in any casing.
        val sql: String = ("CREATE TABLE IF NOT EXISTS "
                + tableName + " (" + "id INTEGER PRIMARY KEY,"
                + "userId INTEGER," + "uid INTEGER,"
                + "changeAccount INTEGER,"
                + "printProductLabel INTEGER,"
                + "splitStoreSumPrint INTEGER,"
                + "pickFunc INTEGER," + "finishedFront INTEGER,"
                + "showStockPosition INTEGER,"
                + "supportCategorySearch INTEGER,"
                + "supportLabelSearch INTEGER,"
                + "confirmAuxiliaryUnitQty INTEGER,"
                + "autoRemovePeel INTEGER,"
                + "weightSumPrintLabel INTEGER,"
                + "productSortType INTEGER,"
                + "createDatetime VARCHAR,"
                + "sysUpdateDatetime VARCHAR," + "UNIQUE(uid));")
        database.execSQL(sql)
        return true
    }

    init {
        tableName = "allocationParameter"
    }
}
