package cn.valririo.www.mo

import java.math.BigDecimal

/**
 * The stock a participant counted of a product in one unit (and batch) (product_check_ext table).
 */
class ProductCheckExt(val planUid: Long, val participantUid: Long, val productUid: Long, val unitStock: BigDecimal?,
                      val unitUid: Long?, val batchUid: Long?)
