/*
 * Creates and reads the table of refund reversal reasons, each with a uid, an enable flag and text
 * content. createTable stores the DatabaseHolder handle and runs the DDL. queryReasons filters
 * through that handle and builds one SyncUserTicketRefundReversedReason per row.
 */
package cn.valririo.www.database

import cn.leapad.valririo.sync.entity.SyncUserTicketRefundReversedReason

object UserTicketRefundReversedReasonTable : BaseDao() {

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // trimIndent strips the common leading whitespace of the raw string; no UNIQUE constraint
        // is declared, so uid values can repeat.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    userId INT(10) NOT NULL,
                    uid BIGINT(19) NOT NULL,
                    enable SMALLINT(4) DEFAULT NULL,
                    content VARCHAR(256) DEFAULT NULL,
                    sysUpdateTime DATE);
                """.trimIndent()
        )
        return true
    }

    fun queryReasons(selection: String?, selectionArgs: Array<String>?): ArrayList<SyncUserTicketRefundReversedReason> {
        val list = arrayListOf<SyncUserTicketRefundReversedReason>()
        val cursor = database.query(tableName, null, selection, selectionArgs, null, null, null)
        if (cursor != null) {
            // A zero count skips the loop and returns an empty list; otherwise moveToFirst places
            // the cursor on the first row.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Positions follow the declared column order after id; sysUpdateTime at index
                    // 5 is not read into the result.
                    val userId = cursor.getInt(1)
                    val uid = cursor.getLong(2)
                    val enable = cursor.getInt(3)
                    val content = cursor.getString(4)
                    val tmpReason = SyncUserTicketRefundReversedReason()
                    tmpReason.userId = userId
                    tmpReason.uid = uid
                    tmpReason.enable = enable
                    tmpReason.content = content
                    list.add(tmpReason)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    init {
        tableName = "userticketrefundreversedreason"
    }
}
