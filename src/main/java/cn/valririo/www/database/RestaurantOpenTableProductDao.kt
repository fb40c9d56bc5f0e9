package cn.valririo.www.database

/**
 * Products added when a table opens (restaurantOpenTableProduct table), filled by the sync.
 */
object RestaurantOpenTableProductDao : BaseDao() {
    init {
        tableName = "restaurantOpenTableProduct"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
