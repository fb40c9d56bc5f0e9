/*
 * Defines the pass-product item table and turns matching rows into SyncPassProductItem objects;
 * this object only reads the table. createTable loads the database handle from DatabaseHolder. The
 * query method then reads from that handle, using the table name set in init.
 */
package cn.valririo.www.database

import cn.leapad.valririo.sync.entity.SyncPassProductItem
import cn.valririo.www.util.DateTimeUtil

import java.util.ArrayList

object PassProductItemTable : BaseDao() {
    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
            `uid` INTEGER PRIMARY KEY,
            `userId` INTEGER ,
            `times` SMALLINT(4) NOT NULL,
            `passProductUid` INTEGER NOT NULL,
            `productUid` INTEGER NOT NULL,
            `createdDatetime` DATETIME NOT NULL,
            `updatedDatetime` DATETIME,
            UNIQUE(`uid`));
            """.trimMargin()

        database.execSQL(sql)
        return true
    }

    /**
     * Columns are read by position in declaration order, so any change to the columns must be
     * mirrored here. A NULL userId reads back as 0. updatedDatetime may be NULL and is passed to
     * parseDateTime as it is. A null or empty cursor gives an empty list.
     */
    fun queryPassProductItems(strWhere: String?, selectionArgs: Array<String>?): List<SyncPassProductItem> {
        val cur = database.query(tableName, null, strWhere, selectionArgs, null, null, null)
        val list = ArrayList<SyncPassProductItem>()

        if (null != cur) {
            if (cur.moveToFirst()) {
                while (!cur.isAfterLast) {
                    val uid = cur.getLong(0)
                    val userId = cur.getInt(1)
                    val times = cur.getInt(2)
                    val passProductUid = cur.getLong(3)
                    val productUid = cur.getLong(4)
                    val createdDatetime = DateTimeUtil.parseDateTime(cur.getString(5))
                    val updatedDatetime = DateTimeUtil.parseDateTime(cur.getString(6))

                    val passProductItem = SyncPassProductItem().also {
                        it.uid = uid
                        it.userId = userId
                        it.times = times
                        it.passProductUid = passProductUid
                        it.productUid = productUid
                        it.createdDatetime = createdDatetime
                        it.updatedDatetime = updatedDatetime
                    }
                    list.add(passProductItem)
                    cur.moveToNext()
                }
            }

            cur.close()
        }

        return list
    }

    init {
        tableName = "passProductItem"
    }
}
