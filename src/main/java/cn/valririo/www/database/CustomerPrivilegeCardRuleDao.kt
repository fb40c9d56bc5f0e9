/*
 * A Kotlin object, so this DAO exists once; createTable makes its table on the handle
 * DatabaseHolder holds now.
 */
package cn.valririo.www.database

/**
 * Member privilege-card rules (customerPrivilegeCardRule table), filled by the sync.
 */
object CustomerPrivilegeCardRuleDao : BaseDao() {
    init {
        tableName = "customerPrivilegeCardRule"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));")
        return true
    }
}
