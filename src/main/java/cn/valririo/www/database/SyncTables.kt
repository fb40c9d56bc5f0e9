/*
 * Tables the sync fills and the stock-taking, nutrient, reminder and batch queries read, whose
 * DAOs hold nothing more than their schema.
 */
package cn.valririo.www.database

import android.content.ContentValues
import cn.valririo.www.util.DecimalUtil
import java.math.BigDecimal

/**
 * The products of a stock-taking plan with the stock counted (product_check table).
 */
object ProductCheckTable : BaseDao() {
    init {
        tableName = "product_check"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // There is no unique key, so the same product may have rows for several plans and
        // participants.
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, uid BIGINT(19), planUid BIGINT(19), participantUid BIGINT(19), updateStock DECIMAL(10,5), productUnitUid BIGINT(19), updatedDatetime TEXT);")
        return true
    }
}

/**
 * Product units by uid with their name; UNIQUE(uid) allows one row a uid.
 */
object ProductUnitTable : BaseDao() {
    init {
        tableName = "productUnit"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, uid BIGINT(19), name VARCHAR(32), UNIQUE(uid));")
        return true
    }
}

/**
 * How many base units one unit of a product holds (productUnitExchange table).
 */
object ProductUnitExchangeTable : BaseDao() {
    init {
        tableName = "productUnitExchange"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // When an insert leaves enable out, it is set to 1.
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid BIGINT(19), productUnitUid BIGINT(19), exchangeQuantity DECIMAL(10,5), isBase SMALLINT(4), enable SMALLINT(4) DEFAULT 1);")
        return true
    }
}

/**
 * Nutrients by uid, each with a unit name and standardQuantity, one row a uid.
 */
object NutrientTable : BaseDao() {
    init {
        tableName = "nutrient"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, uid BIGINT(19), name VARCHAR(64), unitName VARCHAR(16), standardQuantity DECIMAL(10,5), UNIQUE(uid));")
        return true
    }
}

/**
 * Reminders linked to a product through productUid, one row a reminder uid.
 */
object ProductReminderTable : BaseDao() {
    init {
        tableName = "productreminder"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), productUid BIGINT(19), UNIQUE(uid));")
        return true
    }
}

/**
 * A plan's batch stock: taken, new and base-unit stock of each product batch.
 */
object StockTakingPlanProductBatchStockItemTable : BaseDao() {
    init {
        tableName = "StockTakingPlanProductBatchStockItem"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // There is no unique key, so rows for the same participant, product and batch can repeat.
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, participantUid BIGINT(19), productUid BIGINT(19), productBatchNo VARCHAR(32), takingStock DECIMAL(10,5), takingStockUnitUid BIGINT(19), newStock DECIMAL(10,5), baseUnitStock DECIMAL(10,5), updatedDatetime TEXT);")
        return true
    }
}

/**
 * Batch lines with their new stock, unit uid and adjustType, keyed only by id.
 */
object StockTakingProductBatchItemTable : BaseDao() {
    init {
        tableName = "StockTakingProductBatchItem"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid BIGINT(19), productBatchNo VARCHAR(32), newStock DECIMAL(10,5), takingStockUnitUid BIGINT(19), adjustType SMALLINT(4));")
        return true
    }
}

/**
 * Counted batch quantities of shelf tasks; saveQuantity keeps one row per task, product and batch,
 * since the table has no unique key.
 */
object StocktakingSchemeTaskResultOfBatchTable : BaseDao() {
    init {
        tableName = "stocktakingschemetaskresultofbatch"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, schemetaskUid BIGINT(19), productUid BIGINT(19), productBatchNo VARCHAR(32), quantity DECIMAL(10,5));")
        return true
    }

    /** Stores the quantity counted of a batch in the task, in place of the one stored before. */
    fun saveQuantity(schemeTaskUid: Long, productUid: Long, batchNo: String, quantity: BigDecimal) {
        // Deleting first stands in for a replace, which is needed because there is no unique key
        // to conflict on; without it each save would add another row, and queryQuantity would sum
        // them all.
        database.delete(tableName, "schemetaskUid=? AND productUid=? AND productBatchNo=?", arrayOf<Any>(schemeTaskUid, productUid, batchNo))
        val values = ContentValues()
        values.put("schemetaskUid", schemeTaskUid)
        values.put("productUid", productUid)
        values.put("productBatchNo", batchNo)
        values.put("quantity", DecimalUtil.toText(quantity))
        database.insert(tableName, null, values)
    }

    /** The product's batch quantities counted in the task, summed; null when none is. */
    fun queryQuantity(schemeTaskUid: Long, productUid: Long): BigDecimal? {
        // SUM adds every batch of the product in the task: batches counted at 3 and 2.5 give 5.5.
        // With no rows, SUM yields NULL, which the isNull check turns into a null return.
        val cursor = database.rawQuery("SELECT SUM(quantity) FROM $tableName WHERE schemetaskUid=? AND productUid=?", arrayOf<Any>(schemeTaskUid, productUid))
        val quantity = if (cursor.moveToFirst() && !cursor.isNull(0)) DecimalUtil.toBigDecimal(cursor.getString(0)) else null
        cursor.close()
        return quantity
    }
}
