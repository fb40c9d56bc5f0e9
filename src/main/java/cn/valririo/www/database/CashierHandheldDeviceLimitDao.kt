/*
 * Stores per-cashier limits on handheld device login in cashierHandheldDeviceLimit and reads them
 * back as SyncCashierHandheldDeviceLimit entities. createTable also adds an index on cashierUid to
 * speed up lookups by cashier. queryLimits walks the cursor from the first row and hands each row
 * to readLimit, which maps columns by their CREATE TABLE position.
 */
package cn.valririo.www.database

import cn.leapad.valririo.sync.entity.SyncCashierHandheldDeviceLimit
import cn.valririo.www.util.DateTimeUtil
import com.tencent.wcdb.Cursor

/**
 * 员工手持设备登录限制Dao
 *
 */
object CashierHandheldDeviceLimitDao : BaseDao() {
    init {
        tableName = "cashierHandheldDeviceLimit"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    userId INT(10) NOT NULL,
                    uid BIGINT NOT NULL,
                    cashierUid BIGINT NOT NULL,
                    limitLoginScope SMALLINT NOT NULL,           --是否限制员工手持设备登录，0-否，1-是
                    loginScopeRadii INT(10),                     --单位米，员工手持设备距离门店半径范围
                    createDatetime DATE,
                    sysUpdatetime DATE);
                """.trimIndent()
        database.execSQL(sql)

        // 创建cashierUid索引
        database.execSQL("""CREATE INDEX IF NOT EXISTS `cashierUidIdx` ON `$tableName` (`cashierUid`);""")
        return true
    }

    /**
     * 查询员工手持设备登录限制
     */
    fun queryLimits(searchKeywords: String?, values: Array<String>?): List<SyncCashierHandheldDeviceLimit> {
        val limitList: MutableList<SyncCashierHandheldDeviceLimit> = ArrayList()
        // A null selection returns every limit row; the result is empty, never null, when nothing
        // matches.
        var cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    limitList.add(readLimit(cursor))
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }
        return limitList
    }

    /**
     * Column 0 (id) is not read, so the returned entities carry no local row id; both date columns
     * are read as text and parsed by DateTimeUtil.parseDateTime.
     */
    private fun readLimit(cursor: Cursor): SyncCashierHandheldDeviceLimit {
        val context = SyncCashierHandheldDeviceLimit()
        context.userId = cursor.getInt(1)
        context.uid = cursor.getLong(2)
        context.cashierUid = cursor.getLong(3)
        context.limitLoginScope = cursor.getInt(4)
        context.loginScopeRadii = cursor.getInt(5)
        context.createDatetime = DateTimeUtil.parseDateTime(cursor.getString(6))
        context.sysUpdatetime = DateTimeUtil.parseDateTime(cursor.getString(7))
        return context
    }
}
