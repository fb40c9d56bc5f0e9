package cn.valririo.www.android_phone_pos.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R.id.attrs_tv
import cn.valririo.www.android_phone_pos.R.id.barcode_tv
import cn.valririo.www.android_phone_pos.R.id.check_qty_tv
import cn.valririo.www.android_phone_pos.R.id.cursor_tv
import cn.valririo.www.android_phone_pos.R.id.name_tv
import cn.valririo.www.android_phone_pos.R.id.order_source_ll
import cn.valririo.www.android_phone_pos.R.id.order_source_tv
import cn.valririo.www.android_phone_pos.R.id.price_tv
import cn.valririo.www.android_phone_pos.R.id.product_weight_refund_tv
import cn.valririo.www.android_phone_pos.R.id.production_tv
import cn.valririo.www.android_phone_pos.R.id.qty_tv
import cn.valririo.www.android_phone_pos.R.id.state_ll
import cn.valririo.www.android_phone_pos.R.id.state_tv
import cn.valririo.www.android_phone_pos.R.id.stock_position_tv
import cn.valririo.www.android_phone_pos.R.id.stock_tv
import cn.valririo.www.android_phone_pos.R.id.timeout_tv
import cn.valririo.www.android_phone_pos.R.id.vector_iv
import cn.valririo.www.android_phone_pos.R.id.weight_refund_tv
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppConstants
import cn.valririo.www.database.ProductManager
import cn.valririo.www.helper.ProductSpecUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.web_order.ProductOrderAndItems

class TaskDetailNewActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private const val STATE_YET = 1

    }

    private var productOrderAndItems: ProductOrderAndItems? = null

    /**
     * Inner so it can read the activity's selected items, display flags and current tab.
     */
    inner class ProductViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private lateinit var productOrderAndItems: ProductOrderAndItems

        // Binds the selected order item at this row's position to the row views
        fun bindItem() {
            // bindingAdapterPosition is only valid while the holder is bound, so call this from
            // the bind step.
            val item = selectedOrderItems[bindingAdapterPosition]
            // A missing order ends the bind here, so a recycled row keeps every view value set by
            // its previous binding.
            productOrderAndItems = findOrderByNo(item.orderNo) ?: return
            loadImageByBarcode(item.productBarcode)
            cancelPendingLoad()
            // Reset for recycled rows; it is shown again only at the end, in the STATE_YET tab
            // with a positive sorting timeout.
            itemView.findViewById<TextView>(timeout_tv).visibility = View.GONE
            // Pads to two digits, e.g. 7 becomes "07"; 123 stays "123".
            itemView.findViewById<TextView>(cursor_tv).text =
                String.format("%02d", item.orderIndex)
            itemView.findViewById<TextView>(cursor_tv).setTextColor(findItemIndex(item.orderSource))
            itemView.findViewById<TextView>(order_source_tv).text =
                item.orderSource.resolveText()
            itemView.findViewById<LinearLayout>(order_source_ll).setBackgroundResource(
                findSeqIndex(item.orderSource)
            )
            val stockPosition = item.taskItem?.stockPosition
            itemView.findViewById<TextView>(stock_position_tv).text =
                if (stockPosition.isNullOrEmpty()) getString(R.string.null_str) else stockPosition
            itemView.findViewById<TextView>(name_tv).text = item.productName
            val sdkProduct =
                ProductManager.getInstance().findProductByUid(item.productUid)
            var unit = ""

            if (sdkProduct != null) {
                val productAttribute =
                    ProductSpecUtil.getProductAttribute(sdkProduct)
                val protuctName = StringBuilder(sdkProduct.name)
                if (!TextUtils.isEmpty(productAttribute)) {
                    protuctName.append("-")
                    protuctName.append(productAttribute)
                }
                // Replaces the order's product name with the local product name plus any
                // attribute, e.g. "Name-Attr".
                itemView.findViewById<TextView>(name_tv).text = protuctName.toString()
                unit = sdkProduct.baseUnitName
                itemView.findViewById<TextView>(weight_refund_tv).visibility =
                    if (isWeighRefundProduct(productOrderAndItems.orderSource, sdkProduct)) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
            } else {
                itemView.findViewById<TextView>(weight_refund_tv).visibility =
                    View.INVISIBLE
            }

            val price =
                TakeOutOrderHelper.getItemPrice(productOrderAndItems.orderSource, item)
            itemView.findViewById<TextView>(price_tv).text =
                "${AppConstants.currencySymbol}${DecimalUtil.format(price)}${if (unit.isNotEmpty()) "/$unit" else ""}"

            // Throws if taskItem is null, although the stock position above allows it. Remaining
            // is ordered minus refunded, e.g. 5 - 1 = 4.
            val remainQty = item.productQuantity.subtract(item.taskItem!!.refundQuantity)
            val sortedQty = item.taskItem!!.allocationQuantity
            itemView.findViewById<TextView>(qty_tv).text =
                getString(R.string.wait_sort_qty, DecimalUtil.format(remainQty))
            itemView.findViewById<TextView>(check_qty_tv).text =
                getString(R.string.sorted_qty, DecimalUtil.format(sortedQty))
            // Rows are recycled, so the finished badge is hidden first and shown again only by the
            // finished branch.
            itemView.findViewById<LinearLayout>(state_ll).visibility = View.INVISIBLE
            // Finished only when the allocated quantity equals the remaining one, e.g. 4 allocated
            // of 4 remaining; otherwise the row stays unfinished.
            if (sortedQty == remainQty) {
                //分拣完成
                itemView.isActivated = true
                itemView.findViewById<TextView>(check_qty_tv).setTextColor(
                    AndroidUtil.getColor(R.color.text_color_selected)
                )
                itemView.findViewById<LinearLayout>(state_ll).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(state_ll)
                    .setBackgroundResource(R.drawable.state_finish_bg)
                itemView.findViewById<ImageView>(vector_iv)
                    .setBackgroundResource(R.drawable.ic_vector)
                itemView.findViewById<TextView>(state_tv).text =
                    getString(R.string.has_sort_product)
            } else {
                itemView.isActivated = false
                itemView.findViewById<TextView>(check_qty_tv).setTextColor(
                    AndroidUtil.getColor(R.color.text_color_green)
                )
            }
            // Throws when the product lookup above returned null, even though the weigh-refund
            // branch handles that case; past this line sdkProduct is non-null for the production
            // date.
            itemView.findViewById<TextView>(stock_tv).text =
                getString(R.string.stock_str, DecimalUtil.format(sdkProduct!!.stock))
            itemView.findViewById<TextView>(stock_tv).visibility =
                if (showStock) View.VISIBLE else View.GONE

            // A null barcode is shown as an empty value.
            val barcode = item.productBarcode ?: ""
            itemView.findViewById<TextView>(barcode_tv).text =
                getString(R.string.barcode_str, barcode)
            itemView.findViewById<TextView>(barcode_tv).visibility =
                if (showBarcode) View.VISIBLE else View.GONE

            val errorQty = item.taskItem!!.errorQuantity
            val tabPosition = statePosition
            if (tabPosition == STATE_YET) {
                // A negative error quantity marks a weigh refund; the amount is shown as its
                // absolute value, e.g. -2.50 shows as 2.50.
                if (errorQty != null && errorQty.signum() < 0) {
                    itemView.findViewById<TextView>(product_weight_refund_tv).visibility =
                        View.VISIBLE
                    val refund = "${AppConstants.currencySymbol}${DecimalUtil.format(item.taskItem!!.errorAmount.abs())}"
                    itemView.findViewById<TextView>(product_weight_refund_tv).text =
                        getString(R.string.refund_hint2, refund)
                } else {
                    itemView.findViewById<TextView>(product_weight_refund_tv).visibility =
                        View.GONE
                }
            } else {
                itemView.findViewById<TextView>(product_weight_refund_tv).visibility =
                    View.GONE
            }

            val attributes = item.attributes
            if (attributes?.isNotEmpty() == true) {
                val builder = StringBuilder(getString(R.string.sort_attr))
                for (attribute in attributes) {
                    builder.append(attribute.attributeName)
                    builder.append("、")
                }
                // Drops the trailing "、". The list is non-empty here, so at least one separator
                // was appended, e.g. "A、B、" becomes "A、B".
                builder.deleteCharAt(builder.length - 1)
                itemView.findViewById<TextView>(attrs_tv).text = builder
                itemView.findViewById<TextView>(attrs_tv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(attrs_tv).visibility = View.GONE
            }

            val productionDate = if (sdkProduct.productionDate.isNullOrEmpty()) {
                getString(R.string.null_str)
            } else {
                sdkProduct.productionDate
            }
            itemView.findViewById<TextView>(production_tv).text =
                getString(R.string.sort_product_production, productionDate)

            itemView.findViewById<TextView>(production_tv).visibility =
                if (showProductionDate) View.VISIBLE else View.GONE

            if (statePosition == STATE_YET && AppConfig.sortingTimeout > 0) {
                itemView.findViewById<TextView>(timeout_tv).visibility = View.VISIBLE
                refreshTimeoutText()
            }
        }
    }

}
