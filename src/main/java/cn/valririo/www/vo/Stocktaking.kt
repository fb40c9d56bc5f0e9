/*
 * Shelf stocktaking ("collect") as the back end hands it out: schemes, the shelf tasks of a scheme,
 * the shelves the tasks are grouped by, and the counted quantities of a task.
 */
package cn.valririo.www.vo

import cn.valririo.www.mo.Product
import java.io.Serializable
import java.math.BigDecimal

/** A stocktaking scheme, open between its start and end times; status -1, 3 and 4 are not listed. */
class StocktakingScheme : Serializable {
    var uid: Long = 0
    var name: String? = null
    var status: Int = 0
    var startDatetime: String? = null
    var endDatetime: String? = null
}

/** One shelf's counting task of a scheme: status 0 new, 1 submitted (by submitCashierUid). */
class StocktakingSchemeTask : Serializable {
    var uid: Long = 0
    var schemeUid: Long = 0
    var status: Int = 0
    var submitCashierUid: Long = 0
    var shelvessettingUid: Long? = null
    var shelvessettingUserId: Int = 0
    var shelvesName: String? = null
    var shelvesNumber: String? = null
    var sysUpdateDatetime: String? = null
    var stockTakingProductNums: Int = 0
    var stockTakingTotalProductStock: BigDecimal? = null
}

/** A shelf and its tasks; shelves are the same when their uids are. */
class StocktakingShelvesSetting {
    var uid: Long? = null
    var userId: Int = 0
    var name: String? = null
    var number: String? = null
    val tasks = ArrayList<StocktakingSchemeTask>()

    /** 1 while one of the shelf's tasks is submitted, else 0. */
    val status: Int
        get() = if (tasks.any { it.status == 1 }) 1 else 0

    fun addTask(task: StocktakingSchemeTask) {
        tasks.add(task)
    }

    override fun equals(other: Any?) = other is StocktakingShelvesSetting && other.uid == uid

    override fun hashCode() = uid.hashCode()
}

/** The counted quantity of a product (uid) in a task, as stored and as submitted. */
class StocktakingSchemeTaskResult(var schemeUid: Long, var schemeTaskUid: Long, @Transient var sdkProduct: SdkProduct) {
    var uid: Long = sdkProduct.uid
    var quantity: BigDecimal? = null
    var createDatetime: String? = null
    var sysUpdateDatetime: String? = null

    fun convertToProduct(): Product = Product(sdkProduct, quantity)
}
