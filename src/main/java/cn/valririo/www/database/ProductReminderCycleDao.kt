/*
 * Creates the table of reminder cycles and reads its rows back as SyncProductReminderCycle
 * objects. Each row holds a cycle number, a day count, and sms and wx notice flags with their
 * texts, tied to a product reminder uid. findCycles takes a caller-supplied selection and
 * findByProductUid takes a product uid, and both hand their cursor to cursorToCycles, which builds
 * the objects and closes it.
 */
package cn.valririo.www.database

import android.database.Cursor
import cn.leapad.valririo.sync.entity.SyncProductReminderCycle
import cn.valririo.www.util.DateTimeUtil

object ProductReminderCycleDao : BaseDao() {
    init {
        tableName = "productremindercycle"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // trimMargin finds no | prefixes here, so the lines keep their indentation, which SQLite
        // ignores.
        val sql =
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `productReminderUserId` INT(10) NOT NULL,
                `productReminderUid` BIGINT(19) NOT NULL,
                `cycleNo` INT(10) NOT NULL,
                `cycleDays` INT(10) NOT NULL,
                `smsNotice` SMALLINT(4) NOT NULL,
                `smsContent` VARCHAR(1024) NULL DEFAULT NULL,
                `wxNotice` SMALLINT(4) NOT NULL,
                `wxContent` VARCHAR(1024) NULL DEFAULT NULL,
                `createDatetime` DATETIME NULL DEFAULT NULL,
                `sysUpdateTime` DATETIME NULL DEFAULT NULL,
                 UNIQUE(`id`));
            """.trimMargin()

        database.execSQL(sql)

        return true
    }

    /**
     * Null columns selects every column in table order, which matches the positional reads in
     * cursorToCycles; a null selection returns every cycle.
     */
    fun findCycles(
        selection: String?,
        selectionArgs: Array<String>?,
    ): List<SyncProductReminderCycle> {
        return cursorToCycles(
            database.query(
                tableName, null,
                selection, selectionArgs, null, null, null
            )
        )
    }

    /**
     * Reads columns by position in createTable order. A null cursor gives an empty list. The
     * cursor is closed here, so callers must not use it afterwards. Date columns come back as
     * strings and are converted with DateTimeUtil.parseDateTime.
     */
    private fun cursorToCycles(cursor: Cursor?): ArrayList<SyncProductReminderCycle> {
        val list = ArrayList<SyncProductReminderCycle>()

        cursor?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    // id is read with getInt although the column is INTEGER, so values beyond the
                    // Int range would not come back intact.
                    val id = getInt(0)
                    val productReminderUserId = getInt(1)
                    val productReminderUid = getLong(2)
                    val cycleNo = getInt(3)
                    val cycleDays = getInt(4)
                    val smsNotice = getInt(5)
                    val smsContent = getString(6)
                    val wxNotice = getInt(7)
                    val wxContent = getString(8)
                    val createDatetime = getString(9)
                    val sysUpdateTime = getString(10)

                    val productReminderCycle = SyncProductReminderCycle()
                    productReminderCycle.apply {
                        this.id = id
                        this.productReminderUserId = productReminderUserId
                        this.productReminderUid = productReminderUid
                        this.cycleNo = cycleNo
                        this.cycleDays = cycleDays
                        this.smsNotice = smsNotice
                        this.smsContent = smsContent
                        this.wxNotice = wxNotice
                        this.wxContent = wxContent
                        this.createDatetime = DateTimeUtil.parseDateTime(createDatetime)
                        this.sysUpdateTime = DateTimeUtil.parseDateTime(sysUpdateTime)
                    }

                    list.add(productReminderCycle)
                    moveToNext()
                }
            }

            close()
        }

        return list
    }

    fun findByProductUid(productUid: Long): ArrayList<SyncProductReminderCycle> {
        // Collects reminder uids from two places: links in productreminderproduct for this
        // product, and productreminder rows whose own productUid matches. Cycles of any of those
        // reminders come back sorted by cycleDays ascending, so the shortest cycle is first.
        // productUid is a Long, so only a number is interpolated into the SQL.
        val sql = """SELECT * from $tableName WHERE productReminderUid IN (SELECT productReminderUid FROM productreminderproduct WHERE `productUid`=$productUid UNION SELECT uid FROM productreminder WHERE `productUid`=$productUid) ORDER BY cycleDays""".trimIndent()

        // rawQuery gets null arguments because the value is already in the SQL text.
        return cursorToCycles(database.rawQuery(sql, null))
    }
}
