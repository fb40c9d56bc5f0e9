package cn.valririo.www.hostclient.manager

import cn.valririo.www.app.RamStatic
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.communication.extension.HostClientExtension
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.OrderBatch
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.service.SellingData
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal

/** Orders between the sale being made and the host: placing a table's order, and a table's order as a sale. */
class HostOrderRequest {
    private val mapper = HostProductMapper()

    /** Places the orders on the host for the table (a new sitting, or more dishes on its open order). */
    fun submitOrders(orderExtends: List<PendingOrderExtend>, customer: SdkCustomer?, table: SdkRestaurantTable) {
        HostClientExtension.getInstance().send(2001, mapOf("tableUid" to table.uid, "customerUid" to (customer?.uid ?: 0L),
            "orderExtends" to orderExtends)) { info ->
            info.callbackData = NotifyInformation.CallbackData(null, 2001, 0)
            BusProvider.getInstance().post(PendingOrderNotifyEvent(info))
        }
    }

    /** The table's order as a sale: its table, people, remark, member and products. */
    fun toSellingData(orderExtend: PendingOrderExtend, table: SdkRestaurantTable, customer: SdkCustomer?): SellingData {
        val sellingData = SellingData()
        sellingData.sdkRestaurantTables = arrayListOf(table)
        sellingData.cnt = orderExtend.order?.peopleCount ?: 0
        sellingData.remark = orderExtend.order?.remark
        sellingData.loginMember = customer
        sellingData.resultPlus = mapper.mapProducts(orderExtend.orderItems)
        sellingData.amount = orderExtend.order?.totalAmount ?: BigDecimal.ZERO
        return sellingData
    }

    /** Makes the sale the one being made, with the orders' guiders. */
    fun bindOrders(sellingData: SellingData, orders: ArrayList<PendingOrder>, table: SdkRestaurantTable) {
        sellingData.guiders = mapper.mapGuiders(orders.firstOrNull()?.guiders)
        if (sellingData.sdkRestaurantTables.isNullOrEmpty()) sellingData.sdkRestaurantTables = arrayListOf(table)
        RamStatic.sellingMrg.sellingData = sellingData
    }

    /** A product of the sale as a line of the order. */
    fun toPendingOrderItem(product: Product, pendingOrderUid: Long, cashierUid: Long, dishesStatus: Int, gift: Boolean,
                           createdDateTime: String?, orderBatch: Any?): PendingOrderItem {
        val item = PendingOrderItem()
        item.pendingOrderUid = pendingOrderUid
        item.productUid = product.sdkProduct.uid
        item.productName = product.sdkProduct.name
        item.sellPrice = product.sdkProduct.sellPrice
        item.quantity = product.qty
        item.subTotal = product.sdkProduct.sellPrice.multiply(product.qty)
        item.isGift = gift
        item.dishesStatus = DishesStatus.values()[dishesStatus]
        item.remark = product.remarks
        // The line's batch carries who placed it and when.
        item.orderBatch = orderBatch as OrderBatch? ?: OrderBatch().apply { this.cashierUid = cashierUid; this.createdDateTime = createdDateTime }
        return item
    }
}
