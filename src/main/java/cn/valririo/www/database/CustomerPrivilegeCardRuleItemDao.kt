package cn.valririo.www.database

/**
 * Lines of member privilege-card rules (customerPrivilegeCardRuleItem table), filled by the sync.
 */
object CustomerPrivilegeCardRuleItemDao : BaseDao() {
    init {
        tableName = "customerPrivilegeCardRuleItem"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
