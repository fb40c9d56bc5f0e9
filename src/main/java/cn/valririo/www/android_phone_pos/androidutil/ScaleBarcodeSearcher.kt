package cn.valririo.www.android_phone_pos.androidutil

import android.app.Activity
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductManager
import cn.valririo.www.mo.ScaleBarcodeSearchResult
import java.math.BigDecimal

/**
 * Reads barcodes printed by a weighing scale in the format chosen in the settings
 * (AppConfig.scaleBarcodeType): "2" and a flag digit (FF), the 5-digit PLU code of the product (WWWWW),
 * its amount in cents (EEEEE) and/or its weight in grams (NNNNN), and a check digit (C).
 */
object ScaleBarcodeSearcher {
    /**
     * The weighed product of the code's PLU, the first of the products carrying it (a null cursor
     * when there are none; the others link it to more products, found by the barcode), and the
     * weight (kg) or amount (yuan) it carries; null when it is no scale barcode.
     */
    @JvmStatic
    fun search(barcode: String?, activity: Activity): ScaleBarcodeSearchResult? {
        val format = AppConfig.scaleBarcodeType
        if (barcode == null || barcode.length != format.length || !barcode.startsWith("2") || !barcode.all { it.isDigit() }) {
            return null
        }
        val cursor = ProductManager.getInstance().searchProducts(barcode.substring(2, 7), 4, 1, RamStatic.posConfig.searchMode)
        if (cursor.count == 0) cursor.close()
        val weight = format.indexOf('N').takeIf { it >= 0 }?.let { BigDecimal(barcode.substring(it, it + 5)).movePointLeft(3) }
        val amount = format.indexOf('E').takeIf { it >= 0 }?.let { BigDecimal(barcode.substring(it, it + 5)).movePointLeft(2) }
        return ScaleBarcodeSearchResult(if (cursor.isClosed) null else cursor, weight, amount)
    }
}
