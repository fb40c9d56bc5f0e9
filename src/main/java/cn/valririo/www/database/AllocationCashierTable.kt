/*
 * Declares the allocation cashier table, one row per uid, holding the cashier, enable flag and
 * creator of each assignment.
 */
package cn.valririo.www.database

object AllocationCashierTable : BaseDao() {

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // UNIQUE(uid) makes a plain insert of a uid that already exists fail on the constraint; id
        // without AUTOINCREMENT may be reused after deletes.
        val sql: String = ("CREATE TABLE IF NOT EXISTS "
                + tableName + " (" + "id INTEGER PRIMARY KEY,"
                + "userId INTEGER," + "uid INTEGER,"
                + "cashierUid INTEGER," + "categoryNum INTEGER,"
                + "enable INTEGER," + "createUserId INTEGER,"
                + "createCashierUid INTEGER,"
                + "createDatetime VARCHAR," + "sysUpdateDatetime VARCHAR,"
                + "isIncludeAll INTEGER," + "UNIQUE(uid));")
        database.execSQL(sql)
        return true
    }

    init {
        tableName = "allocationcashier"
    }

}
