/*
 * Declares the table of packing quantities per product, keyed by an autoincrement id.
 */
package cn.valririo.www.database

object AllocationProductPackageRuleTable : BaseDao() {

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // No uniqueness on productUid, so several rules for one product can coexist; DECIMAL(10,5)
        // gets NUMERIC affinity in SQLite, not a fixed scale.
        val sql: String = ("CREATE TABLE IF NOT EXISTS "
                + tableName + " (" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "productUid INTEGER,"
                + "packingQuantity DECIMAL(10,5)"
                + ");")
        database.execSQL(sql)
        return true
    }

    init {
        tableName = "allocationProductPackageRule"
    }

}
