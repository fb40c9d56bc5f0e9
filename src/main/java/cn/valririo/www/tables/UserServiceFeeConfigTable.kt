/*
 * Stores service-fee configuration rules and reads the ones that apply to a dining table.
 * queryByTableUid joins this table with userservicefeefortable on configUid and filters by
 * tableUid. parseConfig then turns each row into a SyncUserServiceFeeConfig by column position.
 */
package cn.valririo.www.tables

import android.database.Cursor

import cn.leapad.valririo.sync.entity.SyncUserServiceFeeConfig

import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder

import java.math.BigDecimal

object UserServiceFeeConfigTable : BaseDao() {
    init {
        tableName = "userservicefeeconfig"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // SQLite ignores the -- notes inside the statement. UNIQUE(uid) keeps one row per
        // configuration uid.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    uid INTEGER NOT NULL,
                    userId INT(10) NOT NULL,
                    name VARCHAR(256) DEFAULT NULL,             --服务费名称，旧数据为空
                    feeType SMALLINT(4),                        --收费类型，0-不收取服务费，1-按固定金额，2-按消费比例，3-按客位人数，4-按开台时长
                    feeValue DECIMAL(10,2),                     --收费值，feeType=2按比例时填写20，表示20%
                    feeTimeType SMALLINT(4) DEFAULT NULL,       --计费时间类型（仅 feeType=4 使用）：1-按分钟计费，2-按小时计费
                    feeTimeValue DECIMAL(10,2) DEFAULT NULL,    --计费周期，每 x 分钟/小时
                    maxFeeValue DECIMAL(10,2) DEFAULT NULL,     --服务费上限值，为空不设限
                    freeCondition VARCHAR(512) DEFAULT NULL,    --免服务费条件，为空或空数组表示不可免，eg: [{ "condition": "totalAmount", "value": "500.00" }]
                    effectiveWeekDays VARCHAR(64) DEFAULT NULL, --生效星期，用逗号隔开，周一到周天用1~7表示；eg: 1,2,3,4,5,6,7' 
                    effectiveBeginTime VARCHAR(64) DEFAULT NULL,--生效开始时间，eg：12:00
                    effectiveEndTIme VARCHAR(64) DEFAULT NULL,  --生效结束时间，eg：14:00
                    status SMALLINT(4) DEFAULT NULL,            --是否生效：null/1-是，0-否
                    UNIQUE(uid));
                """.trimIndent()

        database.execSQL(sql)
        return true
    }

    /**
     * 查询桌台对应的服务费配置规则
     *
     * @param tableUid long 桌台唯一ID
     *
     * @return List<SyncUserServiceFeeConfig>
     */
    fun queryByTableUid(tableUid: Long): MutableList<SyncUserServiceFeeConfig> {
        val list = mutableListOf<SyncUserServiceFeeConfig>()
        // Although this is a LEFT JOIN, the WHERE test on sfft.tableUid drops every config without
        // a matching link row. Only rules linked to this table come back, and a table with no
        // links yields an empty list.
        val sql = "SELECT sfc.* FROM $tableName sfc " +
                "LEFT JOIN userservicefeefortable sfft ON sfc.uid=sfft.configUid " +
                "WHERE sfft.tableUid=$tableUid"
        database.rawQuery(sql, null)?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    list.add(parseConfig(it))
                    it.moveToNext()
                }
            }
            it.close()
        }

        return list
    }

    /**
     * 解析SyncUserServiceFeeConfig
     *
     * @param cursor
     *
     * @return SyncUserServiceFeeConfig
     */
    private fun parseConfig(cursor: Cursor): SyncUserServiceFeeConfig {
        return SyncUserServiceFeeConfig().apply {
            // Positions follow the CREATE TABLE column order, which sfc.* keeps, so reordering the
            // columns there breaks this mapping.
            id = cursor.getInt(0)
            uid = cursor.getLong(1)
            userId = cursor.getInt(2)
            name = cursor.getString(3)
            feeType = cursor.getInt(4)
            // Decimal columns are read as text and wrapped in BigDecimal, so a stored 12.50
            // becomes BigDecimal("12.50") and SQL NULL stays null. Text that is not a number makes
            // the BigDecimal constructor throw NumberFormatException.
            feeValue = cursor.getString(5)?.let { BigDecimal(it) }
            feeTimeType = cursor.getInt(6)
            feeTimeValue = cursor.getString(7)?.let { BigDecimal(it) }
            maxFeeValue = cursor.getString(8)?.let { BigDecimal(it) }
            freeCondition = cursor.getString(9)
            effectiveWeekDays = cursor.getString(10)
            effectiveBeginTime = cursor.getString(11)
            effectiveEndTIme = cursor.getString(12)
            status = if (cursor.isNull(13)) 1 else cursor.getInt(13)
        }
    }
}
