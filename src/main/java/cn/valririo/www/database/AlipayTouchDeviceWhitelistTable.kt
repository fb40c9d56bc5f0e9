/*
 * Keeps a per-user whitelist of device serial numbers. existsBySn answers whether a serial is
 * listed by counting matching rows through DatabaseHolder.countRows.
 */
package cn.valririo.www.database

object AlipayTouchDeviceWhitelistTable : BaseDao() {
    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // UNIQUE(sn) allows at most one row per serial, so the count in existsBySn is 0 or 1.
        val sql = ("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "sn VARCHAR(127) NOT NULL," +
                "createTime DATETIME NOT NULL," +
                "bindTime DATETIME DEFAULT NULL," +
                "sysCreateTime DATETIME NOT NULL," +
                "sysUpdateTime DATETIME DEFAULT NULL," +
                "UNIQUE(sn));")
        database.execSQL(sql)
        return true
    }

    fun existsBySn(sn: String): Boolean {
        return DatabaseHolder.countRows(tableName, "sn=?", arrayOf<String>(sn)) > 0L
    }

    init {
        tableName = "alipaytouchdevicewhitelist"
    }
}
