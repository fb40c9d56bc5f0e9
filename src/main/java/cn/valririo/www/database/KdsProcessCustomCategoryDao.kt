package cn.valririo.www.database

/**
 * Kitchen display custom categories (kdsProcessCustomCategory table), filled by the sync.
 */
object KdsProcessCustomCategoryDao : BaseDao() {
    init {
        tableName = "kdsProcessCustomCategory"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
