package cn.valririo.www.mo

import java.math.BigDecimal

/**
 * A row of the cart: one dish (mainProduct), or a combo set (mainProduct null) with its dishes,
 * named and counted by their package.
 */
class GroupProduct(val mainProduct: Product?, val groupProducts: MutableList<Product>) {
    val groupName: String? get() = groupProducts[0].ticketItemPackage?.name
    val groupQty: BigDecimal get() = groupProducts[0].ticketItemPackage?.qty ?: BigDecimal.ONE
}
