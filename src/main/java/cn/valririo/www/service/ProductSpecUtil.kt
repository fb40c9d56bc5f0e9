package cn.valririo.www.service

import cn.valririo.www.app.RamStatic
import hardware.my_printer.PrinterManager
import cn.valririo.www.mo.Ticket
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkTicketItem

/** The sale's member and its tickets. */
object ProductSpecUtil {
    @JvmStatic
    fun setLoginMember(customer: SdkCustomer?) {
        RamStatic.sellingMrg.sellingData.loginMember = customer
    }

    /** Prints the ticket with these lines on this device's printer (type 3: a merged reprint). */
    @JvmStatic
    fun processTicket(ticket: Ticket, items: MutableList<SdkTicketItem>, type: Int) {
        val text = StringBuilder(ticket.sdkTicket.sn ?: "")
        items.forEach { text.append("\n").append(it.sdkProduct.name).append(" ×").append(it.quantity.stripTrailingZeros().toPlainString()) }
        text.append("\n").append(ticket.sdkTicket.totalAmount.toPlainString())
        PrinterManager.print(text.toString())
    }
}
