package cn.valririo.www.mo

import android.database.Cursor
import java.math.BigDecimal

/** A scale barcode read: the cursor of the products of its PLU code, the weight (kg) and the amount (yuan) it carries, null where its format has none. */
class ScaleBarcodeSearchResult(val cursor: Cursor?, val weight: BigDecimal?, val amount: BigDecimal?)
