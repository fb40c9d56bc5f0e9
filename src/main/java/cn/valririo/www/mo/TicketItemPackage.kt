package cn.valririo.www.mo

import java.math.BigDecimal

/** The combo (package) a cart product was sold in: its name, how many sets, the set's price and sell price. */
data class TicketItemPackage(var name: String?, var qty: BigDecimal, var price: BigDecimal, var sellPrice: BigDecimal) : java.io.Serializable {
    fun deepCopy() = copy()
}
