package cn.valririo.www.mo

import android.database.Cursor
import java.math.BigDecimal

/** A scale barcode read: the cursor of the products of its PLU code and the weight it carries. */
class ScaleBarcodeSearchResult(val cursor: Cursor?, val weight: BigDecimal)
