package cn.valririo.www.database

/**
 * Which coupons each pay method takes (couponPaySwitch table), filled by the sync.
 */
object CouponPaySwitchDao : BaseDao() {
    init {
        tableName = "couponPaySwitch"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
