package cn.valririo.www.hostclient.manager

import cn.valririo.www.database.table.PendingOrderDao
import cn.valririo.www.database.table.TableStatusTable
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.communication.extension.HostClientExtension
import cn.valririo.www.hostclient.communication.service.NotifyCallback
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.ServiceBell
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.tables.OrderDataSource
import cn.valririo.www.tables.PendingOrderItemDao
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import com.google.gson.Gson
import java.math.BigDecimal

/**
 * The restaurant client's order operations. Each sends one request to the host; the host's result
 * comes back on the bus as a PendingOrderNotifyEvent whose callbackData carries the sender's tag and
 * the action (2002 order changed, 2003 dish status, 2006 void, 2015 table status).
 */
class HostClient {

    private fun request(tag: String, action: Int, data: Any?, changeType: Int = 0) {
        HostClientExtension.getInstance().send(action, data) { info ->
            info.callbackData = NotifyInformation.CallbackData(tag, action, changeType)
            BusProvider.getInstance().post(PendingOrderNotifyEvent(info))
        }
    }

    private fun extend(order: PendingOrder?, items: List<PendingOrderItem>?) = PendingOrderExtend().apply {
        this.order = order
        this.orderItems = items ?: ArrayList()
    }

    fun updateOrder(tag: String, tableStatus: TableStatus, pendingOrder: PendingOrder?, items: List<PendingOrderItem>?) {
        request(tag, 2002, mapOf("tableStatusUid" to tableStatus.uid, "orderExtend" to extend(pendingOrder, items)))
    }

    fun cancelOrder(tag: String, tableStatus: TableStatus, pendingOrder: PendingOrder, cancelNote: String = "") {
        request(tag, 2006, mapOf("tableStatusUid" to tableStatus.uid, "pendingOrderUid" to pendingOrder.uid, "cancelNote" to cancelNote))
    }

    fun updateTableStatus(tag: String, tableStatus: TableStatus) {
        request(tag, 2015, mapOf("tableStatus" to tableStatus))
    }

    fun updateDishesStatus(tag: String, tableStatusUid: Long, tableStatusRowVersion: Long, pendingOrderUid: Long,
                           pendingOrderRowVersion: Long, itemUids: ArrayList<Long>, status: DishesStatus) {
        request(tag, 2003, mapOf("tableStatusUid" to tableStatusUid, "tableStatusRowVersion" to tableStatusRowVersion,
            "pendingOrderUid" to pendingOrderUid, "pendingOrderRowVersion" to pendingOrderRowVersion, "itemUids" to itemUids, "status" to status))
    }

    /** The order keeps orderExtend's dishes; hangItems are recorded as returned. */
    fun refundItems(tag: String, orderExtend: PendingOrderExtend, table: SdkRestaurantTable, customer: SdkCustomer?, hangItems: ArrayList<PendingOrderItem>) {
        request(tag, 2002, mapOf("tableStatusUid" to table.tableStatus.uid, "orderExtend" to rebuildOrderExtend(orderExtend, table, customer),
            "refundItems" to hangItems), NotifyInformation.CallbackData.REFUND_DISHES)
    }

    /** A copy of the order totalled over its dishes, with the member if one is given. */
    fun rebuildOrderExtend(orderExtend: PendingOrderExtend, table: SdkRestaurantTable, customer: SdkCustomer?): PendingOrderExtend {
        val gson = Gson()
        val order = gson.fromJson(gson.toJson(orderExtend.order), PendingOrder::class.java)
        order.totalAmount = orderExtend.orderItems.fold(BigDecimal.ZERO) { sum, item -> sum.add(item.subTotal) }
        if (customer != null) order.customerUid = customer.uid
        return extend(order, orderExtend.orderItems)
    }

    /** The dishes as printed on a member-card pre-ticket: copies, so the order's own stay as they are. */
    fun convertOrderItems(items: List<PendingOrderItem>?): List<PendingOrderItem> = items?.map { it.clone() } ?: ArrayList()

    fun modifyOrderItems(tag: String, orderExtend: PendingOrderExtend, table: SdkRestaurantTable, customer: SdkCustomer?, cancelGift: Boolean = false) {
        request(tag, 2002, mapOf("tableStatusUid" to table.tableStatus.uid, "orderExtend" to rebuildOrderExtend(orderExtend, table, customer)),
            NotifyInformation.CallbackData.GIFT_DISHES)
    }

    fun modifyProducts(tag: String, table: SdkRestaurantTable, orderExtend: PendingOrderExtend, products: ArrayList<Product>,
                       customer: SdkCustomer?, isCooked: Boolean) {
        request(tag, 2002, mapOf("tableStatusUid" to table.tableStatus.uid, "orderExtend" to rebuildOrderExtend(orderExtend, table, customer),
            "cooked" to isCooked), NotifyInformation.CallbackData.ITEM_MODIFY)
    }

    /** The sittings of the tables combined with this one (same markNo) and their orders. */
    fun collectMarkedOrders(tableStatus: TableStatus, tableStatuses: MutableList<TableStatus>, orderExtends: MutableList<PendingOrderExtend>) {
        for (status in TableStatusTable.getInstance().query(null, null)) {
            if (status.markNo != tableStatus.markNo) continue
            tableStatuses.add(status)
            for (order in OrderDataSource.getInstance().query("uid=?", arrayOf(status.pendingOrderUid.toString()))) {
                orderExtends.add(extend(order, PendingOrderItemDao.getInstance().query("pendingOrderUid=?", arrayOf(order.uid.toString()))))
            }
        }
    }

    /** Keeps the given orders in the local copy until the host's next state replaces it. */
    fun updatePendingOrders(orderExtends: List<PendingOrderExtend>) {
        val orders = OrderDataSource.getInstance().query(null, null).filter { old -> orderExtends.none { it.order.uid == old.uid } }.toMutableList()
        orders.addAll(orderExtends.map { it.order })
        OrderDataSource.getInstance().replaceAll(orders)
        val items = PendingOrderItemDao.getInstance().query(null, null).filter { old -> orderExtends.none { it.order.uid == old.pendingOrderUid } }.toMutableList()
        orderExtends.forEach { items.addAll(it.orderItems) }
        PendingOrderItemDao.getInstance().replaceAll(items)
    }

    /** Asks the host for its state again (after a checkout, with the ticket that paid it). */
    fun syncOrders(tag: String, orderExtends: List<PendingOrderExtend>?, tableStatuses: List<TableStatus>?, ticketSn: String?) {
        request(tag, 1001, mapOf("ticketSn" to ticketSn))
    }

    fun handleServiceBells(tag: String, serviceBells: MutableList<ServiceBell>, callback: NotifyCallback) {
        HostClientExtension.getInstance().send(3001, mapOf("uids" to serviceBells.map { it.uid }), callback)
    }

    /** What the host has been paid on the orders of a sitting group. */
    fun getGroupAmount(groupUid: Long): BigDecimal {
        var amount = BigDecimal.ZERO
        for (status in TableStatusTable.getInstance().query(null, null)) {
            if (status.groupUid != groupUid) continue
            for (payment in PendingOrderDao.getInstance().query("pendingOrderUid=?", arrayOf(status.pendingOrderUid.toString()))) {
                amount = amount.add(payment.amount)
            }
        }
        return amount
    }
}
