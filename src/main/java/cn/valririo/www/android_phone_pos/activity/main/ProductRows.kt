package cn.valririo.www.android_phone_pos.activity.main

import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.util.DecimalUtil
import java.math.BigDecimal

/**
 * Fills a product row (adapter_refund_product): name, price, and the add button, which hands the
 * uid in its tag to the listener.
 */
internal fun bindProductRow(row: View, uid: Long, name: String?, price: BigDecimal?, listener: View.OnClickListener?) {
    row.findViewById<TextView>(R.id.name_tv).text = name
    row.findViewById<TextView>(R.id.price_tv).text = AppConstants.currencySymbol + DecimalUtil.format(price)
    row.findViewById<View>(R.id.add_iv).apply {
        tag = uid
        setOnClickListener(listener)
    }
}
