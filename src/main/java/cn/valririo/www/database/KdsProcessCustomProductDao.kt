package cn.valririo.www.database

/**
 * Kitchen display custom products (kdsProcessCustomProduct table), filled by the sync.
 */
object KdsProcessCustomProductDao : BaseDao() {
    init {
        tableName = "kdsProcessCustomProduct"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
