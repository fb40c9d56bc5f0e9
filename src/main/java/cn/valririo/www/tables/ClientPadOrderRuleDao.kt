/*
 * Creates the clientPadOrderRule SQLite table, holding userId, uid, orderType, templateId, logPath
 * and two timestamps, and indexes it on uid; the object itself has no read or write methods.
 */
package cn.valririo.www.tables

import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder

object ClientPadOrderRuleDao : BaseDao() {

    init {
        tableName = "clientPadOrderRule"
    }

    override fun createTable(): Boolean {
        // Sets the shared database handle before any SQL runs; within this object that field is
        // assigned only here.
        database = DatabaseHolder.getDatabase()
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                 	`id` INTEGER PRIMARY KEY AUTOINCREMENT,
	                `userId` INT(10) NOT NULL,
	                `uid` BIGINT(19) NOT NULL,
	                `orderType` SMALLINT(4) NOT NULL,            -- '下单方式，0-服务员授权下单，1-无需服务员授权下单'
	                `templateId` INT(10) NOT NULL,               -- '界面模板ID， 1-模板1,2-模板2,3-模板3,4-模板4'
	                `logPath` VARCHAR(512) NULL DEFAULT NULL,    -- 'logo图片地址' COLLATE 'utf8_general_ci' 
	                `createDatetime` DATETIME,                   -- '创建时间'
	                `sysUpdateDatetime` DATETIME                 -- '修改时间'
                    );
                """.trimIndent()

        database.execSQL(sql)
        database.execSQL("CREATE INDEX IF NOT EXISTS `uidIdx` ON `$tableName` (`uid`);")

        return true
    }
}
