/*
 * Stores LianTaiConfig records in the lianTaiConfig table, keyed in practice by markNo: updates
 * and deletes match on markNo, and the index is on markNo. createTable must run first because it
 * assigns database. Reads map cursor columns by position into LianTaiConfig objects, and writes go
 * through toContentValues. replaceAll wraps a full or incremental sync in one transaction,
 * clearing or deleting first and then inserting or upserting.
 */
package cn.valririo.www.tables

import android.content.ContentValues
import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.hostclient.objects.LianTaiConfig
import cn.valririo.www.log.AppLogger
import cn.valririo.www.util.DecimalUtil
import com.tencent.wcdb.Cursor

object LianTaiConfigDao : BaseDao() {

    init {
        tableName = "lianTaiConfig"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    userId INT NOT NULL,
                    markNo VARCHAR(50) NOT NULL,
                    title VARCHAR(128),
                    cashierUid INTEGER,
                    customerUid INTEGER,
                    deposit DECIMAL(10,3),
                    remark VARCHAR,
                    updateDateTime TEXT,
                    createDateTime TEXT,
                    del BOOLEAN DEFAULT (0)
                    );
                """.trimIndent()

        database.execSQL(sql)
        database.execSQL("CREATE INDEX IF NOT EXISTS `markNoIdx` ON `$tableName` (`markNo`);")

        return true
    }

    fun queryList(selection: String?, selectionArgs: Array<String>?): List<LianTaiConfig> {
        val items = mutableListOf<LianTaiConfig>()

        // Passing null columns selects every column in declaration order, which the positional
        // getters below rely on; index 0 is id and is skipped. Rows come newest first, ordered by
        // createDateTime as text.
        val cursor: Cursor? = database.query(tableName, null, selection, selectionArgs, null, null, "createDateTime DESC")

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val item = LianTaiConfig().apply {
                        userId = cursor.getLong(1)
                        markNo = cursor.getString(2)
                        title = cursor.getString(3)
                        cashierUid = cursor.getLong(4)
                        customerUid = cursor.getLong(5)
                        // deposit is stored as text by DecimalUtil.toText in toContentValues and
                        // parsed back here, so both sides must keep the same format.
                        deposit = DecimalUtil.toBigDecimal(cursor.getString(6))
                        remark = cursor.getString(7)
                        updateDateTime = cursor.getString(8)
                        createDateTime = cursor.getString(9)
                        // del holds 1 or 0 as written by toContentValues; any other value reads as
                        // not deleted.
                        isDel = cursor.getInt(10) == 1
                    }

                    items.add(item)
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return items
    }

    fun insertOrUpdateAll(lianTaiConfigs: MutableList<LianTaiConfig>): Boolean {
        lianTaiConfigs.forEach {
            // Stops at the first failure and returns false, leaving earlier rows written; an empty
            // list returns true.
            if (!insertOrUpdate(it)) {
                return false
            }
        }

        return true
    }

    fun insertOrUpdate(lianTaiConfig: LianTaiConfig): Boolean {
        // Update first; only when no row has this markNo does it insert. insert returns -1 on
        // failure, so any id above -1 counts as success.
        return updateRow(lianTaiConfig) > 0 || insertRow(lianTaiConfig) > -1
    }

    fun insertRow(lianTaiConfig: LianTaiConfig): Long {
        val cv = toContentValues(lianTaiConfig)
        return database.insert(tableName, null, cv)
    }

    fun updateRow(lianTaiConfig: LianTaiConfig): Int {
        val cv = toContentValues(lianTaiConfig)
        return database.update(tableName, cv, "markNo=?", arrayOf(lianTaiConfig.markNo))
    }

    fun deleteWhere(selection: String?, selectionArgs: Array<String>?) {
        database.delete(tableName, selection, selectionArgs)
    }

    fun deleteAllData() {
        deleteWhere(null, null)
    }

    fun deleteByMarkNos(markNos: List<String>) {
        val sb = StringBuilder()
        for (markNo in markNos) {
            // quotes are doubled so a markNo cannot end the SQL string literal
            sb.append("'").append(markNo.replace("'", "''")).append("',")
        }
        // With an empty list nothing is appended and no delete runs; otherwise the trailing comma
        // is dropped, so ["A1", "B2"] becomes 'A1','B2' inside markNo IN (...).
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
            deleteWhere("markNo IN ($sb)", null)
        }
    }

    private fun toContentValues(lianTaiConfig: LianTaiConfig): ContentValues {
        val cv = ContentValues()
        cv.put("userId", lianTaiConfig.userId)
        cv.put("markNo", lianTaiConfig.markNo)
        cv.put("title", lianTaiConfig.title)
        cv.put("cashierUid", lianTaiConfig.cashierUid)
        cv.put("customerUid", lianTaiConfig.customerUid)
        cv.put("deposit", DecimalUtil.toText(lianTaiConfig.deposit))
        cv.put("remark", lianTaiConfig.remark)
        cv.put("updateDateTime", lianTaiConfig.updateDateTime)
        cv.put("createDateTime", lianTaiConfig.createDateTime)
        cv.put("del", if (lianTaiConfig.isDel) 1 else 0)
        return cv
    }

    /**
     * isAll clears the table and inserts every item. Otherwise the listed markNos are deleted and
     * the rest are upserted. A false return exits before setTransactionSuccessful, so
     * endTransaction rolls everything back. An exception also rolls back, is logged and returns false.
     */
    fun replaceAll(isAll: Boolean, lianTaiConfigs: List<LianTaiConfig>?, lianTaiConfigDeletes: List<String>?): Boolean {
        try {
            database.beginTransaction()

            when {
                isAll -> {
                    //全量同步数据需要先清空表
                    deleteAllData()

                    // takeIf turns a null or empty list into null, so forEach is skipped; with
                    // isAll true an empty list still leaves the table cleared and committed.
                    lianTaiConfigs.takeIf { !it.isNullOrEmpty() }?.forEach {
                        if (!(insertRow(it) > -1)) {
                            return false
                        }
                    }
                }
                else -> {
                    // Deletes run before upserts, so a markNo that is both in the delete list and
                    // in lianTaiConfigs ends up present.
                    lianTaiConfigDeletes.takeIf { !it.isNullOrEmpty() }?.let { deleteByMarkNos(it) }

                    lianTaiConfigs.takeIf { !it.isNullOrEmpty() }?.forEach {
                        if (!insertOrUpdate(it)) {
                            return false
                        }
                    }
                }
            }

            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log("保存LianTaiConfig列表失败!", e.message)
            return false
        } finally {
            database.endTransaction()
        }

        return true
    }

    /**
     * 查询最大的title
     */
    fun getMaxTitle(): String {
        // Casting to int orders numerically: titles "9" and "10" give "10", where plain text order
        // would give "9"; only the top row is fetched.
        val cursor: Cursor? = database.query(
                tableName,
                arrayOf("title"),
                null, null, null, null,
                "cast (title as int) DESC",
                "1"
        )

        // Returned when the table is empty or the top row's title is NULL.
        var maxTitle = "0"
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    maxTitle = cursor.getString(0)
                }
            }

            cursor.close()
        }

        return maxTitle
    }
}
