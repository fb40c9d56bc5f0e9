/*
 * Converts between the host's PendingOrderItem lines and the sale's Product objects. mapProducts
 * and toProduct turn lines into products when a sale is built. toPendingOrderItem turns an edited
 * product back into a line. mapGuiders parses the guiders text stored on an order.
 */
package cn.valririo.www.hostclient.manager

import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkProduct
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

/** Turns the host's order lines into the sale's products and back. */
class HostProductMapper {

    /** The guiders kept on an order as JSON. */
    fun mapGuiders(guiders: String?): List<SdkSaleGuider> {
        // Null, empty or the literal text "null" all give an empty list instead of reaching Gson.
        if (guiders.isNullOrEmpty() || guiders == "null") return ArrayList()
        return Gson().fromJson(guiders, object : TypeToken<List<SdkSaleGuider>>() {}.type)
    }

    fun mapProducts(items: List<PendingOrderItem>): List<Product> = items.map { toProduct(it) }

    fun toProduct(item: PendingOrderItem): Product {
        // Only uid, name, barcode and sell price come from the line; the other prices are zero and
        // the remaining fields are null or fixed constants.
        val sdkProduct = SdkProduct(item.productUid, null, null, null, item.productName, item.barcode, BigDecimal.ZERO, item.sellPrice,
            BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, null, BigDecimal.ZERO, BigDecimal.ZERO, null, 0, null, null, null, null,
            0, 0, 0, null, 1, null, null)
        val product = Product(sdkProduct, item.quantity)
        product.tags = item.productAttributes
        product.remarks = item.remark
        return product
    }

    /** The line again, with the edited product's quantity, remark and subtotal. */
    fun toPendingOrderItem(product: Product, item: PendingOrderItem): PendingOrderItem {
        // The clone is shallow, so the new line shares orderBatch and the attribute list with the
        // old one.
        val newItem = item.clone()
        newItem.quantity = product.qty
        newItem.remark = product.remarks
        // The unit price is taken from the stored subtotal, not from sellPrice. For example,
        // subtotal 30 over quantity 3 gives 10 each, and a new quantity of 2 gives 20.
        newItem.subTotal = DecimalUtil.divide(item.subTotal, item.quantity).multiply(product.qty)
        return newItem
    }
}
