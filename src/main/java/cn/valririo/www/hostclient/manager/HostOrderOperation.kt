/*
 * Builds short text print jobs for a table's order and sends them to the host. Each dish becomes
 * "name×qty", and the pre-ticket adds the amount at the end. Both jobs go out through print as
 * action 4001, and the host's reply is not passed on to the caller.
 */
package cn.valririo.www.hostclient.manager

import cn.valririo.www.hostclient.communication.extension.HostClientExtension
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal

/** Tickets of a table's order printed by the host (host mode 2). */
object HostOrderOperation {
    /** What the tickets say was done: the dishes, one "name×qty" each. */
    @JvmStatic
    fun getOperationName(items: List<PendingOrderItem>): String =
        items.joinToString(" ") { it.productName + "×" + it.quantity.stripTrailingZeros().toPlainString() }

    @JvmStatic
    fun sendTablePrint(orderExtend: PendingOrderExtend, table: SdkRestaurantTable, reprint: Boolean) {
        // The text is the dishes only; for example Rice at quantity 2.00 and Soup at 1.50 give
        // "Rice×2 Soup×1.5".
        print("table", table, getOperationName(orderExtend.orderItems))
    }

    @JvmStatic
    fun sendPreTicketPrint(orderExtend: PendingOrderExtend, amount: BigDecimal, table: SdkRestaurantTable) {
        // The amount keeps its scale, so 36.50 is appended as "36.50" and not "36.5".
        print("preTicket", table, getOperationName(orderExtend.orderItems) + " " + amount.toPlainString())
    }

    private fun print(type: String, table: SdkRestaurantTable, text: String) {
        // The reply callback is empty, so the caller hears nothing back from the host.
        HostClientExtension.getInstance().send(4001, mapOf("type" to type, "table" to table.tableFullName, "text" to text)) { }
    }
}
