/*
 * Keeps, per ticket, the usage history of externally redeemed coupons and maps rows to and from
 * UseOuterCoupon. insertCoupon and updateCoupon both build their values through the private
 * toContentValues extension. Both are synchronized on the object, so writes from different threads
 * run one at a time. updateCoupon finds its row by ticket uid plus coupon code, which are the
 * leading columns of the index created with the table. createTable loads the database handle from
 * DatabaseHolder into the inherited field that the other methods use.
 */
package cn.valririo.www.database

import android.content.ContentValues
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.outerCoupon.UseOuterCoupon

import java.util.ArrayList

/**
 * @Description 外部核销优惠券已使用的历史数据
 */
object OuterCouponHistoryTable : BaseDao() {
    init {
        tableName = "outerCouponHistory"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val createTableSql = "CREATE TABLE IF NOT EXISTS $tableName " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`ticketUid` BIGINT(19) NOT NULL," +
                // 优惠券码
                "`code` VARCHAR(64) NOT NULL," +
                // 优惠券的类型
                "`type` INT NOT NULL," +
                // 核销次数
                "`consumeNum` INT NOT NULL," +
                // 状态
                "`state` TINYINT(4) NOT NULL," +

                // 优惠券来源
                "`sourceType` INT DEFAULT NULL);"
        database.execSQL(createTableSql)
        val createIndexSql = "CREATE INDEX IF NOT EXISTS `${tableName}_index` on `$tableName` (`ticketUid`, `code`, `type`);"
        database.execSQL(createIndexSql)
        return true
    }

    @Synchronized
    fun insertCoupon(ticketUid: Long, data: UseOuterCoupon) {
        val cv = data.toContentValues(ticketUid)
        database.insert(tableName, null, cv)
    }

    @Synchronized
    fun updateCoupon(ticketUid: Long, data: UseOuterCoupon) {
        val cv = data.toContentValues(ticketUid)
        // Every column is rewritten, including ticketUid and code with the same values used to
        // find the row. If no row matches, nothing is written and no row is added.
        val where = "ticketUid=? AND code=?"
        val args = arrayOf(ticketUid.toString(), data.outerCoupon.code)
        database.update(tableName, cv, where, args)
    }

    private fun UseOuterCoupon.toContentValues(ticketUid: Long): ContentValues {
        val values = ContentValues()
        values.put("ticketUid", ticketUid)
        values.put("code", outerCoupon.code)
        values.put("type", outerCoupon.type)
        values.put("consumeNum", consumeNum)
        values.put("state", state)
        values.put("sourceType", outerCoupon.sourceType)
        return values
    }

    /**
     * Columns are read by position starting at 2, so id and ticketUid are skipped and the returned
     * coupons carry no ticket uid. A NULL sourceType comes back from getInt as 0.
     */
    fun queryCoupons(strWhere: String?, selectionArgs: Array<String>?): List<UseOuterCoupon> {
        val couponList = ArrayList<UseOuterCoupon>()
        val cur = database.query(tableName, null, strWhere, selectionArgs, null, null, null)
        if (cur != null) {
            if (cur.moveToFirst()) {
                while (!cur.isAfterLast) {
                    val code = cur.getString(2)
                    val couponType = cur.getInt(3)
                    val consumeNum = cur.getInt(4)
                    val stateInt = cur.getInt(5)
                    val couponSourceType = cur.getInt(6)

                    val customerCoupon = CustomerCoupon()
                    customerCoupon.code = code
                    customerCoupon.type = couponType
                    customerCoupon.sourceType = couponSourceType

                    // Only code, type and sourceType are restored on the rebuilt CustomerCoupon;
                    // its other fields keep their defaults.
                    val useOuterCoupon = UseOuterCoupon(customerCoupon, consumeNum, stateInt)
                    couponList.add(useOuterCoupon)
                    cur.moveToNext()
                }
            }
            cur.close()
        }
        return couponList
    }

}
