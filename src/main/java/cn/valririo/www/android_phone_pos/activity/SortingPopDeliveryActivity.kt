/*
 * Asks the user to confirm delivery of sorted orders, first showing any refund owed. The orders
 * arrive under "data". In single-order mode only the order at KEY_ORDER_POSITION is checked, while
 * SORT_MULTI_ORDER lists every order that has a refund. calcRefundAmount gives each order's
 * refund, and the hint stays hidden when none is found. The buttons return RESULT_OK or
 * RESULT_CANCELED with no extras.
 */
package cn.valririo.www.android_phone_pos.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import java.math.BigDecimal

class SortingPopDeliveryActivity : PopBaseActivity(), View.OnClickListener {

    private lateinit var productOrderAndItemsList: ArrayList<ProductOrderAndItems>

    private var viewCache: HashMap<Int, View?>? = null

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sorting_pop_delivery)

        productOrderAndItemsList = intent.getSerializableExtra("data") as ArrayList<ProductOrderAndItems>

        val sortMultiOrder = intent.getBooleanExtra("SORT_MULTI_ORDER", false)
        val orderIndex = intent.getIntExtra("KEY_ORDER_POSITION", -1)

        // An index of -1, the default when the extra is missing, marks no order, so no hint is
        // shown.
        if (!sortMultiOrder) {
            // 单单配货
            if (orderIndex > -1) {
                // 单单退货的情况，需要做标记
                val refundAmount = calcRefundAmount(productOrderAndItemsList[orderIndex])
                if (refundAmount.signum() != 0) {
                    (findViewCached(R.id.hint_tv) as TextView).text = getString(R.string.refund_hint) + AppConstants.currencySymbol + DecimalUtil.format(refundAmount)
                    (findViewCached(R.id.hint_tv) as TextView).visibility = View.VISIBLE
                }
            }
        } else {
            val sbHint = StringBuilder(getString(R.string.refund_hint))
            .append("\n")
            var hasRefund = false

            productOrderAndItemsList.forEachIndexed { index, it ->
                val refundAmount = calcRefundAmount(it)
                if (refundAmount.signum() == 0) {
                    return@forEachIndexed
                }
                hasRefund = true
                // Lines are numbered from one with two digits, so index 0 appears as "01"; orders
                // with no refund are skipped but keep their number.
                sbHint.append(getString(R.string.order_index, String.format("%02d", index + 1)))
                    .append(AppConstants.currencySymbol)
                    .append(DecimalUtil.format(refundAmount))
                    .append("\n")
            }
            if (hasRefund) {
                (findViewCached(R.id.hint_tv) as TextView).text = sbHint.toString()

                (findViewCached(R.id.hint_tv) as TextView).visibility = View.VISIBLE
            }
        }

        (findViewCached(R.id.cancel_btn) as Button).setOnClickListener(this)
        (findViewCached(R.id.ok_btn) as Button).setOnClickListener(this)
    }

    /**
     * Adds up only the negative errorAmount values and returns the absolute total. For amounts
     * -2.00, 1.50, null and -0.50 the result is 2.50, and an order with no negative amounts gives
     * zero.
     */
    private fun calcRefundAmount(it: ProductOrderAndItems): BigDecimal {
        var refundAmount = BigDecimal.ZERO
        it.orderItems.forEach { item ->
            if (item.taskItem.errorAmount == null || item.taskItem.errorAmount.signum() >= 0) {
                return@forEach
            }
            refundAmount = refundAmount.add(item.taskItem.errorAmount)
        }
        refundAmount = refundAmount.abs()
        return refundAmount
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.ok_btn -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Finds each view once by id and reuses it afterwards; call it only after setContentView.
     */
    fun findViewCached(i: Int):View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![i]
        if (view==null){
            view = findViewById(i)
            viewCache!![i] = view
        }
        return view
    }
}
