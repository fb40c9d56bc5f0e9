package cn.valririo.www.android_phone_pos.activity.checkout

import cn.valririo.www.app.RamStatic
import cn.valririo.www.mo.Product
import java.math.BigDecimal

/** The sale's lines, as the cart changes them. */
object SaleList3Adapter {
    /** After a case was opened for it: the cart row at position takes qty more of the product. */
    @JvmStatic
    fun addCaseProduct(product: Product?, position: Int, qty: BigDecimal) {
        if (product == null) return
        product.qty = product.qty + qty
        RamStatic.sellingMrg.sellingData.updateProduct(product, position)
    }
}
