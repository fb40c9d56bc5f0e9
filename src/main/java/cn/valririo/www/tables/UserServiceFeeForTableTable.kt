/*
 * Creates the link table between service-fee configurations and restaurant tables, and
 * UserServiceFeeConfigTable.queryByTableUid joins through it. Each row pairs a configUid with a
 * tableUid. The table has no unique constraint, so the same pair can be stored more than once and
 * would then come back twice from that join.
 */
package cn.valririo.www.tables

import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder

object UserServiceFeeForTableTable : BaseDao() {
    init {
        tableName = "userservicefeefortable"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    configUserId INT(10) NOT NULL,            --关联 userservicefeeconfig.userId
                    configUid INTEGER NOT NULL,               --关联 userservicefeeconfig.uid
                    tableUserId INT(10) NOT NULL,             --关联 restauranttable.userId
                    tableUid INTEGER NOT NULL                 --关联 restauranttable.uid
                    );
                """.trimIndent()

        database.execSQL(sql)

        return true
    }
}
