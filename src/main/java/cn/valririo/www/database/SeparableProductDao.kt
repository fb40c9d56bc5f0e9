package cn.valririo.www.database

/**
 * Products sold split into parts (separableproduct table), filled by the sync.
 */
object SeparableProductDao : BaseDao() {
    init {
        tableName = "separableproduct"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
