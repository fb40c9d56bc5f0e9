/*
 * Creates the link table that assigns products to product reminders, with one row per user,
 * reminder uid and product uid under its unique constraint;
 * ProductReminderCycleDao.findByProductUid reads it to find a product's reminders.
 */
package cn.valririo.www.database

object ProductReminderProductDao : BaseDao() {
    init {
        tableName = "productreminderproduct"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql =
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `productReminderUserId` INT(10) NOT NULL,
                `productReminderUid` BIGINT(19) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                 UNIQUE(`productReminderUserId`, `productReminderUid`, `productUid`));
            """.trimMargin()

        database.execSQL(sql)

        return true
    }
}
