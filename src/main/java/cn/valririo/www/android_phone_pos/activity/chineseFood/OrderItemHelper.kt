package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import cn.valririo.www.app.RamStatic

/** The member of a table's order in the sale being made. */
object OrderItemHelper {
    /** The order has no member: the sale has none either. */
    @JvmStatic
    fun handleNoCustomer(activity: Activity) {
        RamStatic.sellingMrg.sellingData.loginMember = null
    }

    /** The order's member, once loaded, is the sale's member. */
    @JvmStatic
    fun applyCustomer(activity: ChineseFoodOrderDetailActivity) {
        RamStatic.sellingMrg.sellingData.loginMember = activity.customer
    }
}
