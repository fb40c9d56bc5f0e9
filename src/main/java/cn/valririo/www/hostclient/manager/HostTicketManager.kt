package cn.valririo.www.hostclient.manager

import cn.valririo.www.hostclient.communication.extension.HostClientExtension
import cn.valririo.www.mo.Ticket
import cn.valririo.www.vo.SdkTicketItem

/** Tickets handled by the restaurant host (app mode 2). */
object HostTicketManager {
    /** Has the host print the ticket with these lines (type 3: a merged reprint). */
    @JvmStatic
    fun processTicket(ticket: Ticket, items: MutableList<SdkTicketItem>, type: Int) {
        val text = items.joinToString(" ") { it.sdkProduct.name + "×" + it.quantity.stripTrailingZeros().toPlainString() }
        HostClientExtension.getInstance().send(4001, mapOf("type" to "ticket$type", "table" to ticket.sdkTicket.sn,
            "text" to text + " " + ticket.sdkTicket.totalAmount.toPlainString())) { }
    }
}
