/*
 * Keeps the package lines of product orders in a local table and maps them to
 * SdkProductOrderPackage. createTable sets the database handle that insert, updateRefundQuantity
 * and findPackages then use. Decimal fields are written as DecimalUtil text and parsed back into
 * BigDecimal, and the customer-point flag is stored as 1 or 0. sumPackageFee reads every package
 * of one order through findPackages, adjusts each one for refunds in memory and adds up the
 * amounts.
 */
package cn.valririo.www.database

import android.content.ContentValues
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProductOrderPackage
import com.tencent.wcdb.Cursor
import java.math.BigDecimal

object ProductOrderPackageDao : BaseDao() {
    init {
        tableName = "productorderpackage"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // id is the autoincrement key and is never written by insert. The refundQuantity and
        // refundState defaults apply only to a row inserted without those columns, and insert here
        // always supplies them.
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`productOrderId` INT(10) NOT NULL," +
                "`orderNo` VARCHAR(32) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`productName` VARCHAR(255) DEFAULT NULL," +
                "`productQuantity` DECIMAL(10,2) DEFAULT NULL," +
                "`eShopSellPrice` DECIMAL(10,2) DEFAULT NULL," +
                "`productBuyPrice` DECIMAL(10,2) DEFAULT NULL," +
                "`productSellPrice` DECIMAL(10,2) DEFAULT NULL," +
                "`productTotalProfit` DECIMAL(10,2) DEFAULT NULL," +
                "`productTotalAmount` DECIMAL(10,2) DEFAULT NULL," +
                "`productDiscount` DECIMAL(10,2) DEFAULT NULL," +
                "`isCustomerDiscount` INT(1) DEFAULT NULL," +
                "`customerDiscount` DECIMAL(10,2) DEFAULT NULL," +
                "`customerPrice` DECIMAL(10,2) DEFAULT NULL," +
                "`isCustomerPoint` SMALLINT(1) DEFAULT NULL," +
                "`usedPoint` DECIMAL(10,2) DEFAULT NULL," +
                "`discountTypes` VARCHAR(5000) DEFAULT NULL," +
                "`packageUserId` INT(10) DEFAULT NULL," +
                "`packageUid` BIGINT(19) DEFAULT NULL," +
                "`packageOptionName` VARCHAR(50) DEFAULT NULL," +
                "`state` SMALLINT(4) NOT NULL DEFAULT 0," +
                "`refundQuantity` DECIMAL(10,2) DEFAULT '0.00'," +
                "`refundState` SMALLINT(4) DEFAULT '-2'," +
                "`comment` VARCHAR(300) DEFAULT NULL" +
                ");"
        database.execSQL(sql)
        return true
    }

    fun insert(item: SdkProductOrderPackage) {
        val values = ContentValues()
        // userId is always stored as 0 whatever item.userId holds, so rows read back carry userId
        // 0.
        values.put("userId", 0)
        values.put("productOrderId", item.productOrderId)
        values.put("orderNo", item.orderNo)
        values.put("productUid", item.productUid)
        values.put("productName", item.productName)
        values.put("productQuantity", DecimalUtil.toText(item.productQuantity))
        values.put("eShopSellPrice", DecimalUtil.toText(item.eShopSellPrice))
        values.put("productBuyPrice", DecimalUtil.toText(item.productBuyPrice))
        values.put("productSellPrice", DecimalUtil.toText(item.productSellPrice))
        values.put("productTotalProfit", DecimalUtil.toText(item.productTotalProfit))
        values.put("productTotalAmount", DecimalUtil.toText(item.productTotalAmount))
        values.put("productDiscount", DecimalUtil.toText(item.productDiscount))
        values.put("isCustomerDiscount", item.isCustomerDiscount)
        values.put("customerDiscount", DecimalUtil.toText(item.customerDiscount))
        values.put("customerPrice", DecimalUtil.toText(item.customerPrice))
        // The Boolean is flattened to 1 or 0, and cursorToPackage treats only 1 as true.
        values.put("isCustomerPoint", if (item.isCustomerPoint) 1 else 0)
        values.put("usedPoint", DecimalUtil.toText(item.usedPoint))
        values.put("discountTypes", item.discountTypes)
        values.put("packageUserId", item.packageUserId)
        values.put("packageUid", item.packageUid)
        values.put("packageOptionName", item.packageOptionName)
        values.put("state", item.state)
        values.put("refundQuantity", DecimalUtil.toText(item.refundQuantity))
        values.put("refundState", item.refundState)
        values.put("comment", item.comment)
        // The result of the database insert is not returned, so callers get no row id and no
        // failure signal.
        database.insert(tableName, null, values)
    }

    fun updateRefundQuantity(item: SdkProductOrderPackage) {
        // Looks the rows up first and returns when none match, so a missing package causes no
        // update call. If several rows share the order number and package uid, all of them get the
        // new refund quantity.
        val packages = findPackages("orderNo=? AND packageUid=?", arrayOf(item.orderNo, item.packageUid.toString()))
        if (packages.size == 0) {
            return
        }
        val values = ContentValues()
        values.put("refundQuantity", DecimalUtil.toText(item.refundQuantity))
        database.update(tableName, values, "orderNo=? AND packageUid=?", arrayOf(item.orderNo, item.packageUid.toString()))
    }

    fun findPackages(selection: String?, selectionArgs: Array<String>): ArrayList<SdkProductOrderPackage> {
        // The projection * returns columns in createTable order, which cursorToPackage relies on;
        // the capacity 16 only presizes the list. The cursor is closed after reading, and a null
        // cursor gives an empty list.
        val packages = ArrayList<SdkProductOrderPackage>(16)
        val query = database.query(tableName, arrayOf("*"), selection, selectionArgs, null, null, null)
        query?.run {
            if (this.moveToFirst()) {
                while (!this.isAfterLast) {
                    packages.add(cursorToPackage(this))
                    this.moveToNext()
                }
            }
            this.close()
        }
        return packages
    }

    /**
     * Reads indexes 1 to 25 in createTable order and skips index 0, so the returned object never
     * has its id set from this table. isCustomerPoint becomes true only when the stored value is
     * exactly 1.
     */
    private fun cursorToPackage(cursor: Cursor): SdkProductOrderPackage {
        val userId = cursor.getInt(1)
        val productOrderId = cursor.getInt(2)
        val orderNo = cursor.getString(3)
        val productUid = cursor.getLong(4)
        val productName = cursor.getString(5)
        val productQuantity = DecimalUtil.toBigDecimal(cursor.getString(6))
        val eShopSellPrice = DecimalUtil.toBigDecimal(cursor.getString(7))
        val productBuyPrice = DecimalUtil.toBigDecimal(cursor.getString(8))
        val productSellPrice = DecimalUtil.toBigDecimal(cursor.getString(9))
        val productTotalProfit = DecimalUtil.toBigDecimal(cursor.getString(10))
        val productTotalAmount = DecimalUtil.toBigDecimal(cursor.getString(11))
        val productDiscount = DecimalUtil.toBigDecimal(cursor.getString(12))
        val isCustomerDiscount = cursor.getInt(13)
        val customerDiscount = DecimalUtil.toBigDecimal(cursor.getString(14))
        val customerPrice = DecimalUtil.toBigDecimal(cursor.getString(15))
        val isCustomerPoint = cursor.getInt(16)
        val usedPoint = DecimalUtil.toBigDecimal(cursor.getString(17))
        val discountTypes = cursor.getString(18)
        val packageUserId = cursor.getInt(19)
        val packageUid = cursor.getLong(20)
        val packageOptionName = cursor.getString(21)
        val state = cursor.getInt(22)
        val refundQuantity = DecimalUtil.toBigDecimal(cursor.getString(23))
        val refundState = cursor.getInt(24)
        val comment = cursor.getString(25)
        val `package` = SdkProductOrderPackage()
        `package`.userId = userId
        `package`.productOrderId = productOrderId
        `package`.orderNo = orderNo
        `package`.productUid = productUid
        `package`.productName = productName
        `package`.productQuantity = productQuantity
        `package`.eShopSellPrice = eShopSellPrice
        `package`.productBuyPrice = productBuyPrice
        `package`.productSellPrice = productSellPrice
        `package`.productTotalProfit = productTotalProfit
        `package`.productTotalAmount = productTotalAmount
        `package`.productDiscount = productDiscount
        `package`.isCustomerDiscount = isCustomerDiscount
        `package`.customerDiscount = customerDiscount
        `package`.customerPrice = customerPrice
        `package`.isCustomerPoint = isCustomerPoint == 1
        `package`.usedPoint = usedPoint
        `package`.discountTypes = discountTypes
        `package`.packageUserId = packageUserId
        `package`.packageUid = packageUid
        `package`.packageOptionName = packageOptionName
        `package`.state = state
        `package`.refundQuantity = refundQuantity
        `package`.refundState = refundState
        `package`.comment = comment
        return `package`
    }

    /**
     * 计算套餐金额
     *
     * @return 返回（所有套餐总金额 - 退货）的部分
     */
    fun sumPackageFee(webOrderNo: String): BigDecimal {
        // The sum starts at zero, so an order with no packages gives 0.
        var sum = BigDecimal.ZERO
        val packages = findPackages("orderNo=?", arrayOf(webOrderNo))
        if (ListUtil.isNotEmpty(packages)) {
            for (`package` in packages) {
                val productQuantity = `package`.getProductQuantity()
                val refundQuantity = `package`.getRefundQuantity()
                // Only a positive refund changes a package; a null or zero refund leaves its total
                // amount counted in full.
                if (refundQuantity != null && refundQuantity.signum() > 0) {
                    // If the refund exceeds the quantity, sub is negative and the package is left
                    // unchanged, so its whole total still goes into the sum.
                    val sub = productQuantity.subtract(refundQuantity)
                    // A positive refund with sub >= 0 means productQuantity is at least the refund
                    // and so not zero, so the divide below cannot divide by zero.
                    if (sub.signum() >= 0) {
                        // Prorates the total by the remaining quantity: the unit amount is total
                        // divided by quantity to 9 decimals with rounding mode 4 (half up),
                        // multiplied by sub. Example: quantity 3, total 30 and refund 1 give sub
                        // 2, unit 10.000000000 and amount 20.000000000.
                        val amount = sub.multiply(
                            `package`.getProductTotalAmount().divide(productQuantity, 9, 4)
                        )
                        // These setters change only the objects returned by findPackages, and
                        // nothing is written back to the table. Profit is set to the same amount
                        // as the total.
                        `package`.setProductQuantity(sub)
                        `package`.setProductTotalAmount(amount)
                        `package`.setProductTotalProfit(amount)
                    }
                }
                sum = sum.add(`package`.getProductTotalAmount())
            }
        }
        return sum
    }
}
