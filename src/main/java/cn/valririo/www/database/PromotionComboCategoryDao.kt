package cn.valririo.www.database

/**
 * Categories of combo promotions (promotionComboCategory table), filled by the sync.
 */
object PromotionComboCategoryDao : BaseDao() {
    init {
        tableName = "promotionComboCategory"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
