/*
 * Keeps pre-settlement payment data for pending orders in pendingOrderPreSettlement, with payInfos
 * held as JSON array text through Gson. Rows are written by insertRow, changed by uid through
 * updateRow, removed by uid and read back into PendingOrderPreSettlement objects. createTable must
 * run first because it assigns database.
 */
package cn.valririo.www.tables

import android.content.ContentValues
import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.chinesefood.PendingOrderPreSettlement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object PendingOrderPreSettlementDao : BaseDao() {


    init {
        tableName = "pendingOrderPreSettlement"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`uid` INTEGER NOT NULL,"
                + "`pendingOrderUid` INTEGER DEFAULT '0',"
                + "`payInfos` VARCHAR DEFAULT '[]',"
                + "`createdDateTime` DATETIME,"
                + "`updatedDateTime` DATETIME"
                + ");")
        return true
    }

    fun insertRow(data: PendingOrderPreSettlement): Boolean {
        val cv = ContentValues()
        cv.put("uid", data.uid)
        cv.put("pendingOrderUid", data.pendingOrderUid)

        // When payInfos is null the column is left out, so the table default '[]' is stored
        // instead.
        data.payInfos?.let {
            cv.put("payInfos", GsonUtil.getGson().toJson(it))
        }

        cv.put("createdDateTime", data.createdDateTime)
        cv.put("updatedDateTime", data.updatedDateTime)
        val id = database.insert(tableName, null, cv)
        return id > -1
    }

    fun updateRow(data: PendingOrderPreSettlement): Boolean {
        val cv = ContentValues()
        // Unlike insertRow this always writes payInfos; a null list is written by Gson as the text
        // null. Only payInfos and updatedDateTime change, and no row is inserted when uid matches
        // nothing.
        cv.put("payInfos", GsonUtil.getGson().toJson(data.payInfos))
        cv.put("updatedDateTime", data.updatedDateTime)
        val o = database.update(tableName, cv, "uid=?", arrayOf("${data.uid}"))
        return o > 0
    }

    fun deleteByUid(uid: Long): Boolean {
        // Returns true when at least one row with that uid was removed.
        val o = database.delete(tableName, "uid=?", arrayOf("${uid}"))
        return o > 0
    }

    fun queryList(selection: String?, selectionArgs: Array<String>?): MutableList<PendingOrderPreSettlement> {
        val items = mutableListOf<PendingOrderPreSettlement>()
        val cursor = database.query(tableName, null, selection, selectionArgs, null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {


                    // Column positions follow createTable order with id at 0; the query selects
                    // all columns unsorted.
                    val uid = cursor.getLong(1)
                    val pendingOrderUid = cursor.getLong(2)
                    val payInfosStr = cursor.getString(3)
                    // The TypeToken keeps the List<PayInfoData> element type for Gson, which a
                    // plain List class would lose.
                    val type: Type = object : TypeToken<List<PayInfoData>>() {}.type
                    val payInfos = GsonUtil.getGson().fromJson<List<PayInfoData>>(payInfosStr, type)
                    val createdDateTime = cursor.getString(4)
                    val updatedDateTime = cursor.getString(5)
                    items.add(PendingOrderPreSettlement(uid, pendingOrderUid, payInfos, createdDateTime, updatedDateTime))
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return items
    }
}
