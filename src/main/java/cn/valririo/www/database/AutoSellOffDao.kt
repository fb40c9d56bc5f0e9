/*
 * Defines the autoSellOff table, which holds one row per productUid with a decimal quantity and an
 * update time string; createTable creates it if it is absent.
 */
package cn.valririo.www.database

/**
 * 自动抵消Dao
 */
object AutoSellOffDao : BaseDao() {

    init {
        tableName = "autoSellOff"
    }

    override fun createTable(): Boolean {
        // The shared database field is taken from DatabaseHolder before execSQL uses it.
        database = DatabaseHolder.getDatabase()
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    productUid INTEGER PRIMARY KEY,
                    quantity DECIMAL(9,5) DEFAULT '0',
                    updateDateTime VARCHAR(64),
                    UNIQUE(productUid));
                """.trimIndent()

        database.execSQL(sql)
        return true
    }
}
