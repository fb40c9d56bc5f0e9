package cn.valririo.www.mo

import java.math.BigDecimal

/** A product's stock as the back end counts it; id orders the stock pages. */
class ProductStock(val productUid: Long, val stock: BigDecimal, val id: Int = 0)
