/*
 * Stores per-table appointment status rows and finds restaurant tables whose appointment starts
 * soon. A lazily created singleton holds a DatabaseHolder handle that createTable refreshes. save
 * calls query2 on the appointmentUid and tableUid pair, then chooses insert2 or update2.
 * markAppointmentCompleted sets isCompleted, and findUpcomingAppointmentTables joins
 * restaurantTable with unfinished rows inside a time window. The schema does not make that pair
 * unique.
 */
package cn.valririo.www.database

import android.content.ContentValues

import cn.valririo.www.log.AppLogger
import cn.valririo.www.vo.AppointmentTableStatus

import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase

class AppointmentTableStatusDao private constructor() {

    companion object {
        private var instance: AppointmentTableStatusDao? = null

        /**
         * Called only from the synchronized getInstance, so at most one instance is created.
         */
        private fun ensureInstance(): AppointmentTableStatusDao? {
            if (instance == null) {
                instance = AppointmentTableStatusDao()
            }
            return instance
        }

        @Synchronized
        fun getInstance(): AppointmentTableStatusDao {
            return ensureInstance()!!
        }
    }


    /**
     * Taken again from DatabaseHolder each time the tables are created.
     */
    private var database: SQLiteDatabase = DatabaseHolder.getDatabase()

    // 创建表
    fun createTable() {
        database = DatabaseHolder.getDatabase()
        // isCompleted defaults to 0, so new rows count as pending; an appointmentTime that
        // strftime cannot parse yields NULL and is never reported as upcoming.
        val createTableQuery = "CREATE TABLE IF NOT EXISTS AppointmentTableStatus (id INTEGER PRIMARY KEY AUTOINCREMENT, tableUid INTEGER, appointmentUid INTEGER, appointmentTime TEXT, isCompleted SMALLINT(1) DEFAULT 0,numberOfPeople SMALLINT DEFAULT 0);"
        database.execSQL(createTableQuery)
    }

    fun insert2(appointmentTableStatus: AppointmentTableStatus) {
        val values = ContentValues()
        values.put("tableUid", appointmentTableStatus.tableUid)
        values.put("appointmentUid", appointmentTableStatus.appointmentUid)
        values.put("appointmentTime", appointmentTableStatus.appointmentTime)
        values.put("isCompleted", appointmentTableStatus.isCompleted)
        values.put("numberOfPeople", appointmentTableStatus.numberOfPeople)
        val insert = database.insert("AppointmentTableStatus", null, values)
        AppLogger.log("chlll, appoint table insert>>>", insert)
    }

    /**
     * isCompleted is not written, so a completed appointment stays completed when its details are
     * saved again.
     */
    fun update2(appointmentTableStatus: AppointmentTableStatus) {
        val values = ContentValues()
        values.put("tableUid", appointmentTableStatus.tableUid)
        values.put("appointmentUid", appointmentTableStatus.appointmentUid)
        values.put("appointmentTime", appointmentTableStatus.appointmentTime)
        values.put("numberOfPeople", appointmentTableStatus.numberOfPeople)
        val update = database.update("AppointmentTableStatus", values, "appointmentUid=? AND tableUid=?", arrayOf(appointmentTableStatus.appointmentUid.toString(), appointmentTableStatus.tableUid.toString()))
        AppLogger.log("chlll, appoint table  update>>>", update)
    }
    /**
     * Upsert by appointmentUid and tableUid: insert when no row matches, otherwise update every
     * matching row.
     */
    fun save(appointmentTableStatus: AppointmentTableStatus) {
        val list = query2("appointmentUid=? AND tableUid=?", arrayOf(appointmentTableStatus.appointmentUid.toString(), appointmentTableStatus.tableUid.toString()))
        if (list.isEmpty()) {
            insert2(appointmentTableStatus)
            return
        }
        update2(appointmentTableStatus)
    }

    // 删除指定 appointmentUid 的数据
    fun deleteByAppointmentUid(appointmentUid: Long) {
        database.delete("AppointmentTableStatus", "appointmentUid=?", arrayOf(appointmentUid.toString()))
    }

    fun markAppointmentCompleted(appointmentUid: Long) {
        val values = ContentValues().apply {
            put("isCompleted", 1)
        }
        // The logged value is the number of rows changed; completed rows drop out of
        // findUpcomingAppointmentTables.
        val update = database.update("AppointmentTableStatus", values, "appointmentUid=?", arrayOf(appointmentUid.toString()))
        AppLogger.log("chlll, appointmentCompleted  update>>>", update)
    }

    /**
     * Returns an empty list when nothing matches; a null selection reads every row.
     */
    fun query2(selection: String?, selectionArgs: Array<String>?): List<AppointmentTableStatus> {
        val list = mutableListOf<AppointmentTableStatus>()
        val cursor = database.query("AppointmentTableStatus", null, selection, selectionArgs, null, null, null)

        if (cursor != null) {
            // 检查是否有数据
            if (cursor.moveToFirst()) {
                do {
                    // Indexes follow the CREATE TABLE column order, skipping id at 0.
                    val tableUid = cursor.getLong(1)
                    val appointmentUid = cursor.getLong(2)
                    val appointmentTime = cursor.getString(3)
                    val isCompleted = cursor.getInt(4)
                    val numberOfPeople = cursor.getInt(5)

                    val status = AppointmentTableStatus(tableUid, appointmentUid, appointmentTime, isCompleted)
                    status.numberOfPeople = numberOfPeople
                    list.add(status)
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        return list
    }

    fun findUpcomingAppointmentTables(minutes: Int): List<AppointmentTableStatus> {
        val tableList = mutableListOf<AppointmentTableStatus>()
        // For example, 30 minutes gives 1800 seconds, interpolated into the SQL.
        val secondsBeforeAppointment = (minutes * 60).toLong() // 分钟转换为秒

        // strftime('%s') turns both times into seconds, with now taken as local time. Under a 1800
        // limit, an appointment 10 minutes ahead gives 600 and is returned, while a past one is
        // negative and dropped. The WHERE on ats columns drops tables without a status row despite
        // the LEFT JOIN.
        val sql = "SELECT DISTINCT t.uid, ats.appointmentTime, ats.numberOfPeople FROM restaurantTable t LEFT JOIN AppointmentTableStatus ats ON t.uid=ats.tableUid WHERE ats.isCompleted=0 AND (strftime('%s', ats.appointmentTime) - strftime('%s', datetime('now', 'localtime'))) < $secondsBeforeAppointment AND (strftime('%s', ats.appointmentTime) - strftime('%s', datetime('now', 'localtime'))) > 0"

        val cursor: Cursor? = database.rawQuery(sql, null)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val tableUid = cursor.getLong(0)  // 对应t.uid
                    val appointmentTime = cursor.getString(1)  // 对应ats.appointmentTime
                    val numberOfPeople = cursor.getInt(2)  // 对应ats.numberOfPeople
                    AppLogger.log("HostClient", " 预约提醒的桌台Uid: ", tableUid)
                    // The query selects no appointmentUid or isCompleted, so both are 0 in the
                    // results.
                    tableList.add(AppointmentTableStatus(tableUid, 0, appointmentTime, 0).apply {
                        this.numberOfPeople = numberOfPeople
                    })
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return tableList
    }


}
