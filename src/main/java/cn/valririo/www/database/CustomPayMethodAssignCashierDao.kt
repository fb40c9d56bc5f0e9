package cn.valririo.www.database

/**
 * The cashiers each own pay method is for (customPayMethodAssignCashier table), filled by the sync.
 */
object CustomPayMethodAssignCashierDao : BaseDao() {
    init {
        tableName = "customPayMethodAssignCashier"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
