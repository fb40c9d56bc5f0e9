package cn.valririo.www.database

/**
 * The cashiers each promotion is for (promotionAssignCashier table), filled by the sync.
 */
object PromotionAssignCashierDao : BaseDao() {
    init {
        tableName = "promotionAssignCashier"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
