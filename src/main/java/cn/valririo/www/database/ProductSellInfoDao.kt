/*
 * Creates productSellInfo, with one row per product holding decimal sold, refunded and reversed
 * quantities. buildScopeClause builds the join and condition that limit a query to a stock-taking
 * plan's scope. It returns a JOIN fragment and an IN list for the caller to place into SQL against
 * the table named by its tableName argument.
 */
package cn.valririo.www.database

import cn.leapad.valririo.sync.entity.SyncStockTakingPlan
import kotlin.Pair

/**
 *
 * 描述　:销售数量信息
 */
object ProductSellInfoDao : BaseDao() {

    init {
        tableName = "productSellInfo"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()

        val sql = "CREATE TABLE IF NOT EXISTS $tableName " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`productUid` INT(19) NOT NULL," +
                "`sellQty` DECIMAL(9,5) DEFAULT '0'," +
                "`refundQty` DECIMAL(9,5) DEFAULT '0'," +
                "`reverseQty` DECIMAL(9,5) DEFAULT '0'," +
                "UNIQUE(productUid));"
        database.execSQL(sql)

        // The unique index repeats the UNIQUE(productUid) rule on the same column; IF NOT EXISTS
        // lets createTable run again without error.
        val uniqueIndex = "CREATE UNIQUE INDEX IF NOT EXISTS " +
                "idx_${tableName}_unique" +
                " ON $tableName (productUid);"
        database.execSQL(uniqueIndex)
        return true
    }

    /**
     * 与场景有关的条件建立
     */
    fun buildScopeClause(plan: SyncStockTakingPlan, tableName: String): Pair<String, StringBuilder> {
        // 拼接分类、品牌的条件
        var condition = ""
        val conditionObject = StringBuilder(512)
        // Plan types -9999, -9994 and -9993 scope by product category, and -9998 scopes by brand;
        // for any other type the result is an empty join with an empty builder. E.g. scope keys 3
        // and 5 give product.categoryUid IN(3,5).
        if (plan.planType == -9999 || plan.planType == -9994 || plan.planType == -9993) {
            condition = " INNER JOIN product ON $tableName.productUid=product.uid"
            conditionObject.append("product.categoryUid IN(")
            for (scope in plan.scopes) {
                conditionObject.append(scope.entityKey).append(',')
            }

            // Drops the comma after the last key before the list is closed.
            conditionObject.deleteCharAt(conditionObject.length - 1)
            conditionObject.append(')')
        } else if (plan.planType == -9998) {
            condition = " INNER JOIN productcommonattribute pca ON pca.productUid=$tableName.productUid"
            conditionObject.append("pca.brandUid IN(")
            for (scope in plan.scopes) {
                conditionObject.append(scope.entityKey).append(',')
            }

            conditionObject.deleteCharAt(conditionObject.length - 1)
            conditionObject.append(')')
        }

        // The first element goes after the FROM table and the second belongs in the WHERE clause.
        return Pair(condition, conditionObject)
    }
}
