package cn.valririo.www.mo

import java.math.BigDecimal

/** A product's stock as the back end counts it. */
class ProductStock(val productUid: Long, val stock: BigDecimal)
