/*
 * Persists LocalTableRowModel lock records in tableOrderLockData, one row per lockCode, tableUid
 * and tableStatusUid triple, as the UNIQUE constraint requires. Updates and deletes match on that
 * same triple, insertOrUpdate tries an update before an insert, and queryList rebuilds models from
 * columns by position. createTable assigns database, so it must run first.
 */
package cn.valririo.www.tables

import android.content.ContentValues
import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.hostclient.objects.request.LocalTableRowModel
import com.tencent.wcdb.Cursor

object TableOrderLockDao : BaseDao() {

    init {
        tableName = "tableOrderLockData"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // The UNIQUE triple matches the where clause of updateRow and deleteRow, so each of those
        // touches at most one row; the other columns carry the version and unlock state of that
        // row.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`lockCode` TINYINT(2) NOT NULL,"
                + "`sendHostUnlockError` TINYINT(2) DEFAULT '0',"
                + "`enableUnlock` TINYINT(2) DEFAULT '1',"
                + "`tableUid` INTEGER DEFAULT '0',"
                + "`tableStatusUid` INTEGER DEFAULT '0',"
                + "`tableStatusRowVersion` INTEGER DEFAULT '0',"
                + "`pendingOrderUid` INTEGER DEFAULT '0',"
                + "`pendingOrderRowVersion` INTEGER DEFAULT '0',"
                + "UNIQUE(lockCode, tableUid, tableStatusUid)"
                + ");")

        return true
    }

    fun insertRow(data: LocalTableRowModel): Boolean {
        val cv = toContentValues(data)
        val id = database.insert(tableName, null, cv)
        return id > -1
    }

    fun updateRow(data: LocalTableRowModel): Boolean {
        val cv = toContentValues(data)
        // Writes every column, including the key triple itself, onto the row that already has that
        // triple; returns false when none matches.
        val o = database.update(tableName, cv, "lockCode=? and tableUid=? and tableStatusUid=?", arrayOf("${data.lockCode}", "${data.tableUid}", "${data.tableStatusUid}"))
        return o > 0
    }

    fun insertOrUpdate(data: LocalTableRowModel): Boolean {
        // Update goes first because inserting an existing triple breaks the UNIQUE constraint and
        // returns -1; for example, a stored row with lockCode 1, tableUid 5 and tableStatusUid 7
        // is overwritten rather than duplicated.
        return if (updateRow(data)) {
            true
        } else {
            insertRow(data)
        }
    }

    private fun toContentValues(data: LocalTableRowModel): ContentValues {
        val cv = ContentValues()
        cv.put("lockCode", data.lockCode)
        cv.put("sendHostUnlockError", data.sendHostUnlockError)
        cv.put("enableUnlock", data.enableUnlock)
        cv.put("tableUid", data.tableUid)
        cv.put("tableStatusUid", data.tableStatusUid)
        cv.put("tableStatusRowVersion", data.tableStatusRowVersion)
        cv.put("pendingOrderUid", data.pendingOrderUid)
        cv.put("pendingOrderRowVersion", data.pendingOrderRowVersion)

        return cv
    }

    fun queryList(selection: String?, selectionArgs: Array<String>?): MutableList<LocalTableRowModel> {
        val items = mutableListOf<LocalTableRowModel>()

        val cursor: Cursor? = database.query(tableName, null, selection, selectionArgs, null, null, null)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {

                    // Positions follow createTable order with id at 0 skipped; the query selects
                    // all columns without ordering.
                    val lockCode = cursor.getInt(1)
                    val sendHostUnlockError = cursor.getInt(2)
                    val enableUnlock = cursor.getInt(3)
                    val tableUid = cursor.getLong(4)
                    val tableStatusUid = cursor.getLong(5)
                    val tableStatusRowVersion = cursor.getLong(6)
                    val pendingOrderUid = cursor.getLong(7)
                    val pendingOrderRowVersion = cursor.getLong(8)

                    // The constructor takes tableUid, tableStatusUid and tableStatusRowVersion;
                    // the remaining fields are set afterwards from the same row.
                    val model = LocalTableRowModel(tableUid, tableStatusUid, tableStatusRowVersion).apply {
                        this.lockCode = lockCode
                        this.sendHostUnlockError = sendHostUnlockError
                        this.enableUnlock = enableUnlock
                        this.pendingOrderUid = pendingOrderUid
                        this.pendingOrderRowVersion = pendingOrderRowVersion
                    }

                    items.add(model)
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return items
    }

    fun deleteRow(data: LocalTableRowModel): Boolean {
        val o = database.delete(tableName, "lockCode=? and tableUid=? and tableStatusUid=?", arrayOf("${data.lockCode}", "${data.tableUid}", "${data.tableStatusUid}"))
        // True when the triple's row existed and was removed.
        return o > 0
    }
}
