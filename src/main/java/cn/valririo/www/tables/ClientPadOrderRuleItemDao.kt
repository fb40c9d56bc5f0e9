/*
 * Creates the clientPadOrderRuleItem table, whose rows point back to a rule through ruleUserId and
 * ruleUid and carry an entityType, entity keys, a cover flag, an image path and an order index.
 */
package cn.valririo.www.tables

import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder

object ClientPadOrderRuleItemDao : BaseDao() {

    init {
        tableName = "clientPadOrderRuleItem"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                 	`id` INTEGER PRIMARY KEY AUTOINCREMENT,
	                `ruleUserId` INT(10) NOT NULL,              -- 'clientpadorderule.userId'
	                `ruleUid` BIGINT(19) NOT NULL,              -- 'clientpadorderule.uid'
	                `entityType` SMALLINT(4) NOT NULL,          -- '类型，0-商品，1-套餐促销'
	                `entityUserId` INT(10) NOT NULL,            -- '商品时=ruleUserId，套餐=promotionrule.userid'
	                `entityKey` BIGINT(19) NOT NULL,            -- '商品时=product.uid，套餐=promotionrule.uid'
	                `isCover` SMALLINT(4) NOT NULL,             -- '是否封面图，0-否，1-是'
	                `path` VARCHAR(512) NOT NULL,               -- '图片地址' COLLATE 'utf8_general_ci'
	                `orderIndex` INT(10) DEFAULT NULL         -- '图片排序'
                    );
                """.trimIndent()

        database.execSQL(sql)
        // Both statements use IF NOT EXISTS, so calling createTable again on an existing database
        // leaves the table, its rows and the entityKey index unchanged.
        database.execSQL("CREATE INDEX IF NOT EXISTS `entityKeyIdx` ON `$tableName` (`entityKey`);")

        return true
    }
}
