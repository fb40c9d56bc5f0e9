package cn.valririo.www.service

import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.OrderDataManager
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.TakeOutOrderEvent
import cn.valririo.www.vo.web_order.ProductOrderAndItems

/**
 * Polls the back end every TakeOutOrderHelper.interval ms for the web orders changed since the last
 * poll, stores them and tells the screens: a TakeOutOrderEvent of the new, changed and cancelled
 * (state 3) orders, and a RefreshEvent 45 for each order whose lines were refunded since, other than
 * by this device (the refund its task item holds).
 */
object TakeOutPollingService {
    private const val CANCELLED = 3
    private val handler = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var version = 0L

    private val poll = object : Runnable {
        override fun run() {
            val params = HashMap<String, Any>(ApiUrls.commonParams)
            params["version"] = version
            ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiUrls.buildUrl(ApiUrls.baseUrl, "orderService/queryProductOrdersForClient"),
                params, OrderPoll::class.java, "takeOutPolling").setResponseListener { data ->
                (data.result as? OrderPoll)?.let { apply(it) }
            })
            handler.postDelayed(this, TakeOutOrderHelper.interval.toLong())
        }
    }

    /** Starts polling for the app of [context], once. */
    @JvmStatic
    fun start(context: Context) {
        if (this.context === context.applicationContext) return
        this.context = context.applicationContext
        version = 0
        handler.removeCallbacks(poll)
        handler.post(poll)
    }

    private fun apply(result: OrderPoll) {
        val event = TakeOutOrderEvent()
        val refunded = ArrayList<ProductOrderAndItems>()
        for (order in result.orders) {
            val old = OrderDataManager.getInstance().searchOrders("productorder.orderNo=?", arrayOf(order.orderNo), 1).firstOrNull()
            OrderDataManager.getInstance().save(order)
            when {
                order.state == CANCELLED -> event.cancelOrderList.add(order)
                old == null -> event.insertOrderList.add(order)
                else -> event.updateOrderList.add(order)
            }
            if (old != null && order.orderItems.any { item -> old.orderItems.none { it.id == item.id && it.state == item.state && (it.refundQuantity.compareTo(item.refundQuantity) == 0 || it.taskItem?.refundQuantity?.compareTo(item.refundQuantity) == 0) } }) {
                refunded.add(order)
            }
        }
        version = result.version
        if (result.orders.isNotEmpty()) BusProvider.getInstance().post(event)
        refunded.forEach { BusProvider.getInstance().post(RefreshEvent(45, it)) }
    }

    /** The answer of a poll: the orders changed after the version asked for, and the version they bring. */
    class OrderPoll(val version: Long, val orders: List<ProductOrderAndItems>)
}
