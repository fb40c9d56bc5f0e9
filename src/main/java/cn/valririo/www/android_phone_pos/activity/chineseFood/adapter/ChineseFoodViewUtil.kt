/*
 * Turns an order item's data into its row views: price-suffixed tag views for product attributes,
 * a remark line shown or hidden, a status badge colored per dish status, and one sign label chosen
 * by a fixed precedence, plus a check of a code against two fixed values. The methods keep no
 * state and write only to the views passed in, so a caller can run them in any order while binding
 * a row. Each method that changes visibility sets it in every branch, so a reused row view can be
 * rebound without keeping an earlier item's look.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.databinding.AdapterChineseFoodPopShoppingCarTagBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.view.PredicateLayout
import java.math.BigDecimal
import java.util.ArrayList

/** Binds the parts shared by the order rows: attribute tags, remark, dish status and sign label. */
object ChineseFoodViewUtil {
/**
 * Builds one label per attribute, then replaces the layout's children with one inflated tag view
 * per label. For example, a name of "Large" with discount price 2.00 becomes "Large " plus the
 * currency symbol plus "2.00", while a null or zero price leaves just "Large".
 */
fun bindAttributeTags(context: Context, pendingOrderItem: PendingOrderItem, predicateLayout: PredicateLayout) {
    if (ListUtil.isNotEmpty(pendingOrderItem.productAttributes)) {
        val attributes: MutableList<String> = ArrayList<String>()
        val productAttributes = pendingOrderItem.productAttributes
        for (productAttribute in productAttributes) {
            var discountPrice = productAttribute.discountPrice
            // A null price counts as zero, so the attribute shows its name only and the compareTo
            // below never sees null.
            if (discountPrice == null) {
                discountPrice = BigDecimal.ZERO
            }

            val builder = StringBuilder(32)
            builder.append(productAttribute.attributeName)
            if (discountPrice.compareTo(BigDecimal.ZERO) != 0) {
                builder.append(" ")
                builder.append(AppConstants.currencySymbol)
                builder.append(productAttribute.discountPrice)
            }

            attributes.add(builder.toString())
        }

        predicateLayout.visibility = View.VISIBLE
        // Clears the tags of whatever item this layout showed before; without it, a rebind would
        // add the new tags after the old ones.
        predicateLayout.removeAllViews()
        val iterator: MutableIterator<*> = attributes.iterator()
        while (iterator.hasNext()) {
            val attributeName = iterator.next() as String
            // Each tag is inflated without a parent and then added to the layout.
            val binding = AdapterChineseFoodPopShoppingCarTagBinding.inflate(LayoutInflater.from(context))
            val tagTv = binding.tagTv
            tagTv.text = attributeName
            predicateLayout.addView(binding.root)
        }
    } else {
        // With no attributes, the whole tag area is hidden rather than left empty.
        predicateLayout.visibility = View.GONE
    }
}

/**
 * A null or empty remark hides the view; any other remark is shown after the remark prefix string.
 */
fun bindRemark(productRemark: String?, remarkTv: TextView) {
    if (!productRemark.isNullOrEmpty()) {
        remarkTv.visibility = View.VISIBLE
        remarkTv.text = AndroidUtil.getString(R.string.product_remark) + productRemark
    } else {
        remarkTv.visibility = View.GONE
    }
}

/**
 * Every branch sets the container background, dot color, text color and text together, so no color
 * from an earlier status is left behind.
 */
fun bindDishesStatus(statusLl: LinearLayout, dotV: View, statusTv: TextView, dishesStatus: DishesStatus) {
    when (dishesStatus) {
        DishesStatus.DelayedProduction -> {
            AndroidUtil.setShapeBackground(
                statusLl,
                AndroidUtil.getColor(R.color.chineseFoodDishesDelayedProductionSolid),
                AndroidUtil.getColor(R.color.chineseFoodDishesDelayedProduction))
            AndroidUtil.setViewBackgroundColor(dotV, AndroidUtil.getColor(R.color.chineseFoodDishesDelayedProduction))
            statusTv.setTextColor(AndroidUtil.getColor(R.color.chineseFoodDishesDelayedProduction))
            statusTv.text = ResourceUtil.getString(R.string.wait_call)
        }

        DishesStatus.UrgentProduction -> {
            AndroidUtil.setShapeBackground(
                statusLl,
                AndroidUtil.getColor(R.color.chineseFoodDishesUrgentProductionSolid),
                AndroidUtil.getColor(R.color.chineseFoodDishesUrgentProduction))
            AndroidUtil.setViewBackgroundColor(dotV, AndroidUtil.getColor(R.color.chineseFoodDishesUrgentProduction))
            statusTv.setTextColor(AndroidUtil.getColor(R.color.chineseFoodDishesUrgentProduction))
            statusTv.text = ResourceUtil.getString(R.string.urge_serve)
        }

        DishesStatus.ServeOfFood -> {
            AndroidUtil.setShapeBackground(
                statusLl,
                AndroidUtil.getColor(R.color.chineseFoodDishesServeOfFoodSolid),
                AndroidUtil.getColor(R.color.chineseFoodDishesServeOfFood))
            AndroidUtil.setViewBackgroundColor(dotV, AndroidUtil.getColor(R.color.chineseFoodDishesServeOfFood))
            statusTv.setTextColor(AndroidUtil.getColor(R.color.chineseFoodDishesServeOfFood))
            statusTv.text = ResourceUtil.getString(R.string.completed)
        }

        else -> {
            AndroidUtil.setShapeBackground(
                statusLl,
                AndroidUtil.getColor(R.color.chineseFoodDishesNormalSolid),
                AndroidUtil.getColor(R.color.chineseFoodDishesNormal))
            AndroidUtil.setViewBackgroundColor(dotV, AndroidUtil.getColor(R.color.chineseFoodDishesNormal))
            statusTv.setTextColor(AndroidUtil.getColor(R.color.chineseFoodDishesNormal))
            statusTv.text = ResourceUtil.getString(R.string.activate)
        }
    }
}


/**
 * Shows at most one label, checked in this order: a zero manual discount, a nonzero promotion
 * discount, waiting for weighing, then weighed. An item with a zero manual discount and a
 * promotion discount shows only the first label.
 */
fun bindSignLabel(pendingOrderItem: PendingOrderItem, signTv: TextView) {
    // compareTo ignores scale, so a zero of any scale takes this branch.
    if (pendingOrderItem.manualDiscount?.compareTo(BigDecimal.ZERO) == 0) {
        // A zero manual discount shows the gift label on orange if the item is a gift, else the
        // discount label on the theme red.
        signTv.visibility = View.VISIBLE
        if (pendingOrderItem.isGift) {
            signTv.text = ResourceUtil.getString(R.string.wholesale_gift)
            AndroidUtil.setViewBackgroundColor(signTv, AndroidUtil.getColor(R.color.color_FF9900))
        } else {
            signTv.text = ResourceUtil.getString(R.string.discount)
            AndroidUtil.setViewBackgroundColor(signTv, AndroidUtil.getColor(R.color.themeRed))
        }
    } else if (pendingOrderItem.promotionDiscount.compareTo(DecimalUtil.ZERO) != 0) {
        signTv.visibility = View.VISIBLE
        signTv.text = ResourceUtil.getString(R.string.discount)
        AndroidUtil.setViewBackgroundColor(signTv, AndroidUtil.getColor(R.color.themeRed))
    } else if (pendingOrderItem.isWaitWeigh == 1) {
        signTv.visibility = View.VISIBLE
        signTv.text = ResourceUtil.getString(R.string.wait_weigh)
        AndroidUtil.setViewBackgroundColor(signTv, AndroidUtil.getColor(R.color.themeRed))
    } else if (pendingOrderItem.isWeighing) {
        signTv.visibility = View.VISIBLE
        signTv.text = ResourceUtil.getString(R.string.has_weigh)
        AndroidUtil.setViewBackgroundColor(signTv, AndroidUtil.getColor(R.color.green))
    } else {
        signTv.visibility = View.GONE
    }
}

//判断是不是哨兵码
fun isSentinelCode(code: Long): Boolean {
    // Exact match against two fixed constants; no other value counts.
    return code == 999912388869479999L || code == 88881238886947888L
}
}
