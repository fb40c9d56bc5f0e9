package cn.valririo.www.android_phone_pos.androidutil

import android.app.Activity
import android.content.Intent
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.activity.comm.PopupDatePickerActivity

/** Opens the app's pop-ups and pickers for a screen. */
object DateRangeDialog {
    /** The date of the sales flow whose products' labels print. */
    @JvmStatic
    fun openFlowPrint(activity: Activity?) {
        activity?.startActivity(Intent(activity, PopupDatePickerActivity::class.java).putExtra("title", activity.getString(R.string.flow_print)))
    }

    /** The date whose products' labels print. */
    @JvmStatic
    fun openDatePrint(activity: Activity?) {
        activity?.startActivity(Intent(activity, PopupDatePickerActivity::class.java).putExtra("title", activity.getString(R.string.date_print)))
    }
}
