package cn.valririo.www.mo

import java.math.BigDecimal

/**
 * What sales since a count take from a product's counted stock (productSellAdjust table).
 */
class ProductSellAdjust(val productUid: Long, val subQty: BigDecimal, val adjustQty: BigDecimal, val hasSub: Boolean,
                        val productUnitUid: Long, val productUnitName: String?, val updateDatetime: String?,
                        val isAuto: Boolean, val batchNo: String = "")
