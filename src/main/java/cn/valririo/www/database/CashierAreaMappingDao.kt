/*
 * Creates the cashierAreaMapping table, which links a cashier uid to an area uid per user. The
 * index on the pair is not unique, so the same mapping can be stored more than once.
 */
package cn.valririo.www.database

object CashierAreaMappingDao : BaseDao() {
    init {
        tableName = "cashierAreaMapping"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val createTableSql = """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY,
                `userId` INT(10) NOT NULL,
                `cashierUid` BIGINT(19) NOT NULL,
                `areaUid` BIGINT(19) NOT NULL);
                """.trimIndent()

        database.execSQL(createTableSql)

        // 创建索引
        val createIndexSql = "CREATE INDEX IF NOT EXISTS `uk_cashierUid_areaUid` ON `$tableName` (`cashierUid`, `areaUid`);"

        database.execSQL(createIndexSql)
        return true
    }


}
