package cn.valririo.www.database

/**
 * Kitchen display states (kdsStatus table), filled by the sync.
 */
object KdsStatusDao : BaseDao() {
    init {
        tableName = "kdsStatus"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
