/*
 * Keeps extra Bluetooth device records in the bleDeviceExt table, at most one per targetUid and
 * MAC address pair. getContentValues turns a BleDeviceExt into column values for insertDevice.
 * deleteDevice removes a record by the same pair. queryDevices reads rows back by column position.
 * insertDevice and deleteDevice are synchronized on the object, so those two never run at the same
 * time.
 */
package cn.valririo.www.database

import android.content.ContentValues
import cn.valririo.www.log.AppLogger
import cn.valririo.www.mo.BleDeviceExt

/**
 * 附加蓝牙设备dao
 */
object BleDeviceExtDao : BaseDao() {
    init {
        tableName = "bleDeviceExt"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = "CREATE TABLE IF NOT EXISTS $tableName" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "targetUid INTEGER," +
                "name VARCHAR(64)," +
                "macAddress VARCHAR(17) NOT NULL," +
                "deviceType INT(2)," +
                "isVersion3 INT(2)," +
                "UNIQUE(targetUid, macAddress));"
        database.execSQL(sql)
        return true
    }

    // 获得ContentValues内容
    private fun getContentValues(ext: BleDeviceExt): ContentValues {
        val cv = ContentValues()
        cv.put("targetUid", ext.targetUid)
        cv.put("name", ext.name)
        cv.put("macAddress", ext.macAddress)
        cv.put("deviceType", ext.deviceType)
        // isVersion3 is stored as 1 or 0, and queryDevices treats only 1 as true.
        cv.put("isVersion3", if (ext.isVersion3) 1 else 0)
        return cv
    }

    /**
     * 插入蓝牙设备数据
     *
     * @param data 蓝牙设备数据
     */
    @Synchronized
    fun insertDevice(data: BleDeviceExt) {
        val contentValues = getContentValues(data)

        // Plain insert does not replace, so the UNIQUE(targetUid, macAddress) constraint rejects a
        // second row for a pair that is already stored.
        database.insert(tableName, null, contentValues)
    }

    /**
     * 删除数据
     */
    @Synchronized
    fun deleteDevice(data: BleDeviceExt) {
        // 查询条件
        val keyword = "targetUid=? AND macAddress=?"
        // targetUid is bound as text; the column's INTEGER affinity lets it still match the stored
        // number.
        val values = arrayOf("" + data.targetUid.toString(), data.macAddress)
        database.delete(tableName, keyword, values)
    }

    /**
     * 查询蓝牙设备数据
     * @param searchKeywords String
     * @param values Array<out String>?
     * @return ArrayList<BleDeviceExt>
     */
    fun queryDevices(searchKeywords: String?, values: Array<String>?): ArrayList<BleDeviceExt> {
        val bleDeviceExtList = ArrayList<BleDeviceExt>()
        AppLogger.log("GGG database = $database, tbname = $tableName, searchKeywords = ${searchKeywords}, values = ${values}")
        val c = database.query(tableName, null, searchKeywords, values, null, null, null)
        c?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    // Column 0 (id) is skipped; positions 1 to 5 follow the CREATE TABLE order.
                    val targetUid=it.getLong(1)
                    val name =  it.getString(2)
                    val macAddress = it.getString(3)
                    val deviceType = it.getInt(4)
                    val isVersion3 = (it.getInt(5)==1)

                    AppLogger.log("deviceType = $deviceType")
                    bleDeviceExtList.add(BleDeviceExt(name,macAddress,deviceType,targetUid,isVersion3))
                    it.moveToNext()
                }
            }
            it.close()
        }

        return bleDeviceExtList
    }

}
