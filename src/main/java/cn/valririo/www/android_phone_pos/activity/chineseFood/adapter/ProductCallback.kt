/*
 * Stock-check callback built with a row position and quantity step; when ProductStockChecker
 * reports success, it passes the product and both values to SaleList3Adapter.addCaseProduct.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import cn.valririo.www.android_phone_pos.activity.checkout.SaleList3Adapter
import cn.valririo.www.android_phone_pos.activity.comm.ProductStockChecker
import cn.valririo.www.mo.Product
import java.math.BigDecimal

internal class ProductCallback(private val position: Int, private val decimal: BigDecimal) : ProductStockChecker.StockCallback {
    override fun caseProductSuccess(product: Product?) {
        SaleList3Adapter.addCaseProduct(product, position, decimal)
    }
}
