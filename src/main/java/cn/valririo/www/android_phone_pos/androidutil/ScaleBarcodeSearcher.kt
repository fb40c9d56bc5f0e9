package cn.valririo.www.android_phone_pos.androidutil

import android.app.Activity
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductManager
import cn.valririo.www.mo.ScaleBarcodeSearchResult
import java.math.BigDecimal

/**
 * Reads barcodes printed by a weighing scale: 13 digits, "2", a flag digit, the 5-digit PLU code of
 * the product, its weight in grams (5 digits) and a check digit.
 */
object ScaleBarcodeSearcher {
    /**
     * The weighed product of the code's PLU, the first of the products carrying it (a null cursor
     * when there are none; the others link it to more products, found by the barcode), and the
     * weight (kg) it carries; null when it is no scale barcode.
     */
    @JvmStatic
    fun search(barcode: String?, activity: Activity): ScaleBarcodeSearchResult? {
        if (barcode == null || barcode.length != 13 || !barcode.startsWith("2") || !barcode.all { it.isDigit() }) {
            return null
        }
        val cursor = ProductManager.getInstance().searchProducts(barcode.substring(2, 7), 4, 1, RamStatic.posConfig.searchMode)
        if (cursor.count == 0) cursor.close()
        return ScaleBarcodeSearchResult(if (cursor.isClosed) null else cursor, BigDecimal(barcode.substring(7, 12)).movePointLeft(3))
    }
}
