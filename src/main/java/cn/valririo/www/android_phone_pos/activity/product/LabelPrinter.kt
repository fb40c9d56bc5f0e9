package cn.valririo.www.android_phone_pos.activity.product

import cn.valririo.www.app.AppConstants
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkProduct
import hardware.my_printer.PrinterManager

/**
 * Prints product labels on the label printer, one label a copy: the name, barcode and price, or for
 * a price label the name and price.
 */
object LabelPrinter {
    fun print(product: SdkProduct, copies: Int, priceLabel: Boolean = false) {
        val price = AppConstants.currencySymbol + DecimalUtil.format(product.sellPrice)
        val text = if (priceLabel) "${product.name}\n$price" else "${product.name}\n${product.barcode}\n$price"
        repeat(copies) { PrinterManager.print(text) }
    }
}
