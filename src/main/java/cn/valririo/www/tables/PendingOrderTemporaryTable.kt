/*
 * Keeps one pending-order snapshot per table status in a local SQLite table. save tries an update
 * keyed by tableStatusUid first and inserts only when no row matched, so repeated saves for the
 * same table status rewrite one row. query reads rows back by column position. deleteOrphans
 * removes rows whose tableStatusUid no longer appears as a uid in tablestatus.
 */
package cn.valririo.www.tables

import android.content.ContentValues

import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.vo.chinesefood.PendingOrderTemporary

/**
 * 挂单临时表
 */
object PendingOrderTemporaryTable : BaseDao() {
    init {
        tableName = "pendingOrderTemporary"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` INTEGER NOT NULL," +
                "`userId` INT NOT NULL," +
                "`tableStatusUid` INTEGER DEFAULT '0'," +
                "`detail` TEXT DEFAULT NULL," +
                "`createdDatetime` TEXT," +
                "`updatedDatetime` TEXT" +
                ");"

        database.execSQL(sql)

        return true
    }

    fun insert(data: PendingOrderTemporary): Boolean {
        val cv = ContentValues().apply {
            put("uid", data.uid)
            put("userId", data.userId)
            put("tableStatusUid", data.tableStatusUid)
            put("detail", data.detail)
            put("createdDatetime", data.createdDateTime)
            put("updatedDatetime", data.updatedDateTime)
        }

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so any
        // non-negative id counts as success.
        return database.insert(tableName, null, cv) > -1
    }

    fun update(data: PendingOrderTemporary): Boolean {
        val cv = ContentValues().apply {
            // Only detail and updatedDatetime change; uid, userId and createdDatetime keep the
            // values from the first insert. The method returns false when no row has the given
            // tableStatusUid.
            put("detail", data.detail)
            put("updatedDatetime", data.updatedDateTime)
        }

        return database.update(tableName, cv, "tableStatusUid=?", arrayOf(data.tableStatusUid.toString())) > 0
    }

    fun save(data: PendingOrderTemporary): Boolean {
        // When the update touches zero rows the record is inserted instead. As long as writes go
        // through save, the table holds one row per tableStatusUid.
        return if (update(data)) true else insert(data)
    }

    fun deleteByTableStatusUid(tableStatusUid: Long): Boolean {
        return database.delete(tableName, "tableStatusUid=?", arrayOf(tableStatusUid.toString())) > 0
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<PendingOrderTemporary> {
        val list = mutableListOf<PendingOrderTemporary>()
        database.query(tableName, null, selection, selectionArgs, null, null, null, null)?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    // Columns are read by position, and the null projection returns them in CREATE
                    // TABLE order. A column added anywhere but the end would shift these indexes.
                    val item = PendingOrderTemporary(
                            it.getLong(0),
                            it.getLong(1),
                            it.getInt(2),
                            it.getLong(3),
                            it.getString(4),
                            it.getString(5),
                            it.getString(6))
                    list.add(item)
                    it.moveToNext()
                }
            }
            it.close()
        }

        return list
    }


    //清除桌台状态已不存在的数据
    fun deleteOrphans() {
        val sql = "DELETE FROM $tableName WHERE tableStatusUid NOT IN (SELECT uid FROM tablestatus)"
        database.execSQL(sql)
    }
}
