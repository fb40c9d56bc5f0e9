/*
 * Creates the bakeryKitchenProductItem table if it does not exist. Each row holds user, uid,
 * product, semi-finished product and batch identifiers, plus barcode, name, quantity, production
 * duration, and create and finish timestamps that default to 0.
 */
package cn.valririo.www.database

/**
 * 面包店后厨商品的
 */
object BakeryKitchenProductItemDao : BaseDao() {
    init {
        tableName = "bakeryKitchenProductItem"
    }

    override fun createTable(): Boolean {
        // The inherited database field is assigned from DatabaseHolder here, before the statement
        // runs on it.
        database = DatabaseHolder.getDatabase()
        val sql = "CREATE TABLE IF NOT EXISTS $tableName " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "uid BIGINT NOT NULL," +
                "productUid BIGINT NOT NULL," +
                "semiFinishedProductUid BIGINT NOT NULL," +
                "productBarcode VARCHAR(50) NOT NULL," +
                "productName VARCHAR(50) NOT NULL," +
                "productUnitName VARCHAR(50) DEFAULT NULL," +
                "qty DECIMAL(10,2) NOT NULL," +
                "productionDuration INT(10) DEFAULT NULL," +
                "createDatetimeStamp BIGINT DEFAULT 0," +
                "finishDatetimeStamp BIGINT DEFAULT 0," +
                "remark DATETIME VARCHAR(128) DEFAULT NULL," +
                "batchUid BIGINT NOT NULL," +
                "state SMALLINT(2) DEFAULT `0`);"

        database.execSQL(sql)
        return true
    }
}
