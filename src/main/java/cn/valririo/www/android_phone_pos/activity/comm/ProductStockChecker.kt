package cn.valririo.www.android_phone_pos.activity.comm

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.database.CaseProductItemRetailDao
import cn.valririo.www.database.ProductManager
import cn.valririo.www.mo.Product
import java.math.BigDecimal

/**
 * When a product lacks stock, opens a case (box) that holds it: one case in stock gives up its
 * items, so the product's stock grows by what the case holds and the case's drops by one.
 */
class ProductStockChecker(private val activity: BaseActivity, private val callback: StockCallback) {
    interface StockCallback {
        fun caseProductSuccess(product: Product?)
    }

    /** False when no case holding the product is in stock; else the case is opened and the callback told. */
    fun check(product: Product, qty: BigDecimal): Boolean {
        val sdkProduct = product.sdkProduct
        for (item in CaseProductItemRetailDao.getInstance().query("caseItemProductUid=?", arrayOf(sdkProduct.uid.toString()))) {
            val case = ProductManager.getInstance().queryProductByUid(item.caseProductUid) ?: continue
            val caseStock = case.stock ?: BigDecimal.ZERO
            if (caseStock < BigDecimal.ONE) continue
            ProductManager.getInstance().updateStock(case.uid, caseStock - BigDecimal.ONE)
            sdkProduct.stock = (sdkProduct.stock ?: BigDecimal.ZERO) + item.caseItemProductQuantity
            ProductManager.getInstance().updateStock(sdkProduct.uid, sdkProduct.stock)
            callback.caseProductSuccess(product)
            return true
        }
        return false
    }
}
