/*
 * Declares the table of items attached to an allocation cashier, each linked to a category or a
 * product by uid; only creation is defined.
 */
package cn.valririo.www.database

object AllocationCashierItemTable : BaseDao() {

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a
        // deleted last row; times are stored as text.
        val sql: String = ("CREATE TABLE IF NOT EXISTS "
                + tableName + " (" + "id INTEGER PRIMARY KEY,"
                + "allocationCashierUserId INTEGER,"
                + "allocationCashierUid INTEGER," + "categoryUid INTEGER,"
                + "entityType INTEGER," + "includeType INTEGER,"
                + "productUid INTEGER," + "createDatetime VARCHAR,"
                + "sysUpdateDatetime VARCHAR" + ");")
        database.execSQL(sql)
        return true
    }

    init {
        tableName = "allocationcashieritem"
    }

}
