/*
 * Singleton that creates the sdkUser table and stores a user's id in it. saveUser writes only
 * userId and replaces any row holding the same userId, so the table keeps one row a user id.
 * saveUser uses the database handle that createTable sets.
 */
package cn.valririo.www.database

import android.content.ContentValues
import cn.valririo.www.vo.SdkUser

/**
 * The account user (sdkUser table), one row per user id.
 */
object SdkUserDao : BaseDao() {
    init {
        tableName = "sdkUser"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), UNIQUE(userId));")
        return true
    }

    fun saveUser(sdkUser: SdkUser) {
        val values = ContentValues()
        values.put("userId", sdkUser.userId)
        database.insertWithOnConflict(tableName, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }
}
