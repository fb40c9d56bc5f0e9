/*
 * Creates the table for H5 payment records, where the serial number sn is unique so each sn
 * appears at most once. No read or write methods are defined here.
 */
package cn.valririo.www.database

object ValririoH5PayTable : BaseDao() {
    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // payAmount is stored as TEXT, so SQLite compares and sorts it as text.
        val createTableSql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`sn` TEXT," +
                "`payMethodCode` INTEGER," +
                "`payMethodName` TEXT," +
                "`payAmount` TEXT," +
                "`comment` TEXT," +
                "UNIQUE(sn));"

        database.execSQL(createTableSql)
        return true
    }

    init {
        tableName = "pospalh5pay"
    }
}
