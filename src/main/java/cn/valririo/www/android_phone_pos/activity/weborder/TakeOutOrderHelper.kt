package cn.valririo.www.android_phone_pos.activity.weborder

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.OrderDataManager
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.http.callback.ApiResultCallback
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.DeliverGoodsType
import cn.valririo.www.vo.OrderSource
import cn.valririo.www.vo.OrderState
import cn.valririo.www.vo.ProductorderAllocationTask.TaskStatus
import cn.valririo.www.vo.TakeoutDeliverOrder
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.OrderDeliveryType
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import hardware.my_printer.PrinterManager
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The web orders of this device: how they are listed, priced, printed and handed to logistics.
 */
object TakeOutOrderHelper {
    const val PAGE_SIZE = 100
    const val QUERY_LIMIT = PAGE_SIZE

    /** Milliseconds between two polls of the back end for web orders. */
    @JvmStatic
    var interval = 5000

    /**
     * The local orders matching every filter given: source, order states, delivery type, a number
     * holding [keyword], and the task — null: none received yet, ALL: any, SORT/PACK: to sort/pack,
     * else that status. Paged by the order time after (before, when [descending]) [lastDatetime].
     */
    @JvmStatic
    fun queryOrders(orderSource: OrderSource?, orderState: OrderState?, deliveryType: OrderDeliveryType?, keyword: String?,
                    taskStatus: Int?, lastDatetime: Long, descending: Boolean, limit: Int, orderBy: String): List<ProductOrderAndItems> {
        val where = ArrayList<String>()
        val args = ArrayList<String>()
        fun inList(column: String, values: List<Int>) {
            where += "$column IN (${values.joinToString(",") { "?" }})"
            values.forEach { args += it.toString() }
        }
        orderSource?.let { where += "productorder.orderSource LIKE ?"; args += it.code + "%" }
        orderState?.let { inList("productorder.state", it.states) }
        deliveryType?.let { inList("IFNULL(productorder.deliveryType,0)", it.deliveryTypes.toList()) }
        keyword?.takeIf { it.isNotEmpty() }?.let { where += "productorder.orderNo LIKE ?"; args += "%$it%" }
        when (taskStatus) {
            null -> where += "productorderallocationtask.uid IS NULL"
            TaskStatus.ALL.status -> {}
            TaskStatus.SORT.status -> inList("productorderallocationtask.status",
                listOf(TaskStatus.WAITING_SORT.status, TaskStatus.SORTING.status, TaskStatus.WEIGHT_REFUNDING.status))
            TaskStatus.PACK.status -> inList("productorderallocationtask.status", listOf(TaskStatus.HAS_SORTED.status))
            else -> inList("productorderallocationtask.status", listOf(taskStatus))
        }
        if (lastDatetime > 0) {
            where += "productorder.datetime " + (if (descending) "<" else ">") + " ?"
            args += lastDatetime.toString()
        }
        return OrderDataManager.getInstance().searchTaskOrders(where.joinToString(" AND "), args.toTypedArray(), limit, descending, orderBy)
    }

    /** The price of one unit of the line: its total over its quantity for platform orders, its price for the shop's own. */
    @JvmStatic
    fun getProductPrice(orderSource: String?, item: Item): BigDecimal {
        if ((orderSource == null || orderSource.contains("ZIYING")) && item.productPrice != null || item.productQuantity.signum() == 0) {
            return item.productPrice ?: BigDecimal.ZERO
        }
        return item.productTotalAmount.divide(item.productQuantity, 2, RoundingMode.HALF_UP)
    }

    /** Prints the sorting ticket of the order: what was sorted of each line and what was short. */
    @JvmStatic
    fun printOrder(order: ProductOrderAndItems?) {
        order ?: return
        val text = StringBuilder(header(order, "分拣小票"))
        for (item in order.orderItems) {
            text.append("${item.productName} x${DecimalUtil.format(item.productQuantity)}")
                .append("  已拣${DecimalUtil.format(item.taskItem?.allocationQuantity)}")
            item.taskItem?.errorAmount?.takeIf { it.signum() < 0 }?.let { text.append("  退${DecimalUtil.format(it.abs())}") }
            text.append('\n')
        }
        PrinterManager.print(text.toString())
    }

    /** Prints the delivery receipt of the order: where it goes and what it holds. */
    @JvmStatic
    fun printDeliveryReceipt(order: ProductOrderAndItems?) {
        order ?: return
        val text = StringBuilder(header(order, "配送单"))
        text.append("${order.customerName ?: ""} ${order.customerTel ?: ""}\n")
        for (item in order.orderItems) {
            text.append("${item.productName} x${DecimalUtil.format(item.productQuantity)}\n")
        }
        text.append("共${DecimalUtil.format(order.totalQuantity)}件\n")
        PrinterManager.print(text.toString())
    }

    private fun header(order: ProductOrderAndItems, title: String) = "$title #${order.daySeq ?: ""}\n${order.orderNo}\n${order.comment ?: ""}\n"

    /** The cargo types a logistics platform takes (result: [DeliverGoodsType]). */
    @JvmStatic
    fun getDeliverGoodsTypes(platform: String, type: Int, callback: ApiResultCallback) {
        val params = HashMap<String, Any>(ApiUrls.commonParams)
        params["logisticsPlatform"] = platform
        params["type"] = type
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiUrls.buildUrl(ApiUrls.baseUrl, "deliverService/queryDeliverGoodsTypes"),
            params, DeliverGoodsType::class.java, null).setCallback(callback))
    }

    /**
     * Hands the order to a logistics platform as deliver order [uid] (result: [TakeoutDeliverOrder];
     * when the order has one already, the answer fails and its result is that one).
     */
    @JvmStatic
    fun addDeliverOrder(order: ProductOrderAndItems?, uid: Long, platform: String, type: Int, callback: ApiResultCallback) {
        order ?: return
        val params = HashMap<String, Any?>(ApiUrls.commonParams)
        params["orderNo"] = order.orderNo
        params["uid"] = uid
        params["logisticsPlatform"] = platform
        params["type"] = type
        params["cargoType"] = order.cargoType
        params["cargoNum"] = order.cargoNum
        params["cargoWeight"] = order.cargoWeight
        params["isNeedPackage"] = order.isNeedPackage
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiUrls.buildUrl(ApiUrls.baseUrl, "deliverService/addDeliverOrder"),
            params, TakeoutDeliverOrder::class.java, null).setCallback(callback))
    }
}
