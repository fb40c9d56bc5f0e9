/*
 * Stores barcode format settings in the barcodedataformat table and reads them back as
 * SyncBarcodeDataFormat objects. createTable creates the table and assigns the database field that
 * queryFormats then uses. getEnabledFormats and getFormatByCodeType both narrow queryFormats with
 * an enable=1 filter. queryFormats maps each cursor row by column position into an entity and
 * parses the two date text columns into Timestamps.
 */
package cn.valririo.www.database

import android.text.TextUtils
import cn.leapad.valririo.sync.entity.SyncBarcodeDataFormat
import cn.valririo.www.util.ListUtil
import java.sql.Timestamp

/**
 * 云秤码配置Dao
 */
object BarcodeDataFormatDao : BaseDao() {

    init {
        tableName = "barcodedataformat"
    }

    val modeOne = 1

    val modeTwo = 2

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = "CREATE TABLE IF NOT EXISTS $tableName" +
                "(id INTEGER," +
                "userId INTEGER," +
                "codeType INTEGER," +
                "weightAccuracy INTEGER," +
                "amountAccuracy INTEGER," +
                "priceType INTEGER," +
                "codeFormat VARCHAR (32) DEFAULT NULL," +
                "enable INTEGER," +
                "createdDatetime TEXT," +
                "updateDateTime TEXT);"
        database.execSQL(sql)

        return true
    }

    /**
     * 查询有效的条码格式
     */
    fun getEnabledFormats(): List<SyncBarcodeDataFormat> {
        // Values are bound as strings, so enable is compared with "1", and rows with any other
        // enable value are left out.
        return queryFormats("enable=?", arrayOf("1"))
    }

    /**
     * 根据云秤码类型查询条码格式
     */
    fun getFormatByCodeType(cloudScaleCodeType: String): SyncBarcodeDataFormat? {
        // codeType is bound as text; because the column has INTEGER affinity, SQLite compares it
        // as a number, so "2" matches rows whose codeType is 2.
        val dataFormats: List<SyncBarcodeDataFormat> = queryFormats("enable=? AND codeType=?", arrayOf("1", cloudScaleCodeType))
        if (ListUtil.isNotEmpty(dataFormats)) {
            // When several enabled rows share the code type, the first row returned is used, and
            // no ORDER BY fixes which one that is.
            return dataFormats.get(0)
        }

        return null
    }

    /**
     * 查询Formats
     */
    fun queryFormats(searchKeywords: String?, values: Array<String>?): List<SyncBarcodeDataFormat> {
        val formats = ArrayList<SyncBarcodeDataFormat>()

        // A null selection with null values returns every row; since all columns are selected, the
        // indexes below follow the CREATE TABLE order.
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val id: Long = cursor.getLong(0)
                    val userId: Int = cursor.getInt(1)
                    val codeType: Short = cursor.getShort(2)
                    val weightAccuracy: Short = cursor.getShort(3)
                    val amountAccuracy: Short = cursor.getShort(4)
                    val priceType: Int = cursor.getInt(5)
                    val codeFormat: String? = cursor.getString(6)
                    val enable: Short = cursor.getShort(7)
                    val createdDatetime: String? = cursor.getString(8)
                    val updateDateTime: String? = cursor.getString(9)

                    val dataFormat = SyncBarcodeDataFormat()
                    dataFormat.id = id
                    dataFormat.userId = userId
                    dataFormat.codeType = codeType
                    dataFormat.weightAccuracy = weightAccuracy
                    dataFormat.amountAccuracy = amountAccuracy
                    dataFormat.priceType = priceType
                    dataFormat.codeFormat = codeFormat
                    dataFormat.enable = enable
                    if (!TextUtils.isEmpty(createdDatetime)) {
                        // Timestamp.valueOf needs text in the form yyyy-mm-dd hh:mm:ss[.f] and
                        // throws IllegalArgumentException otherwise; null or empty strings leave
                        // the field unset.
                        dataFormat.createDateTime = Timestamp.valueOf(createdDatetime)
                    }
                    if (!TextUtils.isEmpty(updateDateTime)) {
                        dataFormat.updateDateTime = Timestamp.valueOf(updateDateTime)
                    }

                    formats.add(dataFormat)
                    cursor.moveToNext()
                }
            }

            // An empty result still yields an empty list, never null.
            cursor.close()
        }

        return formats
    }
}
