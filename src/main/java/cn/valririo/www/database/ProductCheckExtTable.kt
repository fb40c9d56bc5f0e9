/*
 * Stores stock-check figures for a product per plan and per participant, further keyed by unit and
 * batch, and reads them back as ProductCheckExt. insertCheckExt replaces any existing row with the
 * same key. queryCheckExts fetches the rows for one plan, participant, product and batch. Both
 * methods are synchronized on the object, so a read cannot run between the delete and the insert
 * of a write.
 */
package cn.valririo.www.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import cn.valririo.www.mo.ProductCheckExt
import cn.valririo.www.util.DecimalUtil

object ProductCheckExtTable : BaseDao() {

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val createTableSql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "planUid BIGINT(19) NOT NULL," +
                "participantUid BIGINT(19) NOT NULL," +
                "productUid INTEGER," +
                "unitStock DECIMAL NOT NULL DEFAULT '0'," +
                "unitUid BIGINT(19) NULL DEFAULT NULL," +
                "batchUid BIGINT(19) NULL DEFAULT NULL," +
                "UNIQUE(productUid, planUid, participantUid, unitUid, batchUid));"
        database.execSQL(createTableSql)

        val createProductUidIdxSql = "CREATE INDEX IF NOT EXISTS `productCheckUidIdx` ON `$tableName` (`productUid`);"
        database.execSQL(createProductUidIdxSql)

        return true
    }


    @Synchronized
    fun insertCheckExt(data: ProductCheckExt) {
        val values = ContentValues().apply {
            put("planUid", data.planUid)
            put("participantUid", data.participantUid)
            put("productUid", data.productUid)
            put("unitStock", DecimalUtil.toText(data.unitStock))
            put("unitUid", data.unitUid)
            put("batchUid", data.batchUid)
        }
        // The delete runs first because SQLite treats NULLs as distinct in a UNIQUE constraint, so
        // a row with a null unitUid or batchUid never conflicts and CONFLICT_REPLACE alone would
        // not replace it. A null unit or batch becomes IS NULL with no placeholder, and
        // listOfNotNull drops it from the arguments so each ? keeps its own value. For example,
        // with unitUid null and batchUid 7 the arguments are planUid, participantUid, productUid,
        // 7.
        database.delete(tableName, "planUid=? AND participantUid=? AND productUid=? AND " +
                "unitUid ${if (data.unitUid == null) "IS NULL" else "=?"} AND batchUid ${if (data.batchUid == null) "IS NULL" else "=?"}",
                listOfNotNull(data.planUid, data.participantUid, data.productUid, data.unitUid, data.batchUid).toTypedArray())
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    @Synchronized
    fun queryCheckExts(planUid: Long?, participantUid: Long?, productUid: Long, batchUid: Long?): List<ProductCheckExt> {
        // Values are written into the SQL as numbers rather than bound as arguments. A null plan,
        // participant or batch becomes an IS NULL test. unitUid is not filtered, so one row per
        // stored unit can come back.
        val sql = "SELECT * FROM $tableName WHERE ${planUid?.let { "planUid=$it" } ?: "planUid IS NULL"} AND " +
                "${participantUid?.let { "participantUid=$it" } ?: "participantUid IS NULL"} AND " +
                "productUid=$productUid AND ${batchUid?.let { "batchUid=$it" } ?: "batchUid IS NULL"}"

        val cursor = database.rawQuery(sql, null)
        val dataList = mutableListOf<ProductCheckExt>()
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop does
        // not run and an empty list is returned.
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            dataList.add(ProductCheckExt(
                planUid = cursor.getLong(1),
                participantUid = cursor.getLong(2),
                productUid = cursor.getLong(3),
                unitStock = DecimalUtil.toBigDecimal(cursor.getString(4)),
                unitUid = if (cursor.isNull(5)) null else cursor.getLong(5),
                batchUid = if (cursor.isNull(6)) null else cursor.getLong(6)
            ))
            cursor.moveToNext()
        }
        cursor.close()

        return dataList
    }

    init {
        this.tableName = "product_check_ext"
    }

}
