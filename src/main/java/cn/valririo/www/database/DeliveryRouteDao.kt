/*
 * Names the table once at initialization; createTable puts the shared database into the inherited
 * database field and creates the table if missing, with uid unique.
 */
package cn.valririo.www.database

/**
 * Delivery routes (deliveryRoute table), filled by the sync.
 */
object DeliveryRouteDao : BaseDao() {
    init {
        tableName = "deliveryRoute"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
