package cn.valririo.www.database

/**
 * The shop's locations (userlocation table), filled by the sync.
 */
object UserlocationDao : BaseDao() {
    init {
        tableName = "userlocation"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
