package cn.valririo.www.database

/**
 * The stores of each delivery route (deliveryrouteitem table), filled by the sync.
 */
object DeliveryRouteItemDao : BaseDao() {
    init {
        tableName = "deliveryrouteitem"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
