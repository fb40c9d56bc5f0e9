/*
 * Defines the product package table and reads packages from it. queryByProductUid finds enabled
 * packages through productPackageMapping. queryBySql maps any result set laid out like this
 * table's columns into SyncProductPackage objects, so callers can pass their own SELECT as long as
 * it keeps that column order.
 */
package cn.valririo.www.g.productpackage

import cn.leapad.valririo.sync.entity.SyncProductPackage

import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder

object ProductPackageTable : BaseDao() {
    init {
        tableName = "productPackage"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "uid BIGINT NOT NULL," +
                "name VARCHAR(50) NOT NULL," +
                "enable SMALLINT(4) NOT NULL," +
                "createdDateTime DATETIME DEFAULT NULL," +
                "updatedDatetime DATETIME DEFAULT NULL," +
                "packageType SMALLINT(2) DEFAULT NULL," +
                "bindProductNum INT DEFAULT NULL," +
                "fixedCharge SMALLINT DEFAULT NULL," +
                "modeWay VARCHAR DEFAULT NULL);")

        //索引
        database.execSQL("CREATE INDEX IF NOT EXISTS `productPackageIdx` ON `productPackage` (`packageType`, `bindProductNum`, `modeWay`, `enable`);")

        return true
    }


    /**
     * 通过商品唯一标识查询产品包
     *
     * @param productUid long 商品唯一标识
     *
     * @return List<SyncProductPackage>
     */
    fun queryByProductUid(productUid: Long): MutableList<SyncProductPackage> {
        // The WHERE on ppm.productUid turns the LEFT JOIN into a match-only join. Only packages
        // mapped to the product and with enable=1 are returned.
        val sql = "SELECT pp.* FROM $tableName pp LEFT JOIN productPackageMapping ppm ON pp.uid=ppm.packageUid WHERE ppm.productUid=$productUid AND pp.enable=1"
        return queryBySql(sql)
    }

    /**
     * 通过SQL查询产品包
     *
     * @param sql String SQL语句
     *
     * @return List<SyncProductPackage>
     */
    fun queryBySql(sql: String): MutableList<SyncProductPackage> {
        val list = mutableListOf<SyncProductPackage>()
        database.rawQuery(sql, null)?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val spp = SyncProductPackage()
                    // Index 0 (id) is skipped. Positions 1 to 10 must match the table's column
                    // order, so the SQL passed in must select pp.* or columns in that same order.
                    spp.userId = it.getInt(1)
                    spp.uid = it.getLong(2)
                    spp.name = it.getString(3)
                    spp.enable = it.getInt(4)
                    spp.createdDateTime = it.getString(5)
                    spp.updatedDatetime = it.getString(6)
                    // Nullable integer columns are assigned only when the value is not NULL. An
                    // absent value leaves the field at whatever the new object already holds.
                    if (!it.isNull(7)) {
                        spp.packageType = it.getInt(7)
                    }

                    if (!it.isNull(8)) {
                        spp.bindProductNum = it.getInt(8)
                    }

                    if (!it.isNull(9)) {
                        spp.fixedCharge = it.getInt(9)
                    }
                    spp.modeWay = it.getString(10)

                    list.add(spp)
                    it.moveToNext()
                }
            }
            it.close()
        }

        return list
    }
}
