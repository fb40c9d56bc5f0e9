/*
 * Creates the mapping between product packages and products that
 * ProductPackageTable.queryByProductUid joins on. UNIQUE(packageUid, productUid) lets a product
 * appear at most once per package, though one product can belong to several packages.
 */
package cn.valririo.www.g.productpackage

import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder

object ProductPackageMappingTable : BaseDao() {
    init {
        tableName = "productPackageMapping"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "packageUserId INT(10) NOT NULL," +
                "packageUid BIGINT NOT NULL," +
                "productUid BIGINT NOT NULL," +
                "datetime DATETIME DEFAULT NULL," +
                "mappingType SMALLINT(1) DEFAULT NULL," +
                "promotionRuleUserId INT DEFAULT NULL," +
                "promotionRuleUid INT DEFAULT NULL," +
                "UNIQUE(packageUid, productUid));")
        return true
    }
}
