package cn.valririo.www.android_phone_pos.androidutil

import android.app.Activity
import android.content.Intent
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.activity.SortingPopSingleItemSelectorActivity
import cn.valririo.www.android_phone_pos.activity.comm.PopupDatePickerActivity
import cn.valririo.www.app.AppConstants
import cn.valririo.www.vo.SingleItemSelectBean

/** Opens the app's pop-ups and pickers; a pick-one pop-up hands its choice back to the activity's onActivityResult. */
object DateRangeDialog {
    /** The choice comes back under request code 215 with the extras title and defaultPosition (the index picked). */
    @JvmStatic
    fun show(activity: Activity, title: String, items: ArrayList<SingleItemSelectBean>, defaultPosition: Int, buttonText: String) {
        val intent = Intent(activity, SortingPopSingleItemSelectorActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("values", items.map { it.name }.toTypedArray())
        intent.putExtra("defaultPosition", defaultPosition)
        intent.putExtra("buttonText", buttonText)
        activity.startActivityForResult(intent, 215)
    }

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

    /** The scale barcode format, picked from AppConstants.scaleBarcodeFormats; the index comes back under request code 155. */
    @JvmStatic
    fun startScaleBarcodeSelect(activity: Activity, selectedPosition: Int) {
        activity.startActivityForResult(SortingPopSingleItemSelectorActivity.newIntent(activity,
            activity.getString(R.string.scale_barcode_format), AppConstants.scaleBarcodeFormats, selectedPosition), 155)
    }

    /** A value picked in the pop-up the intent opens, back under request code 82. */
    @JvmStatic
    fun startValueSelect(activity: Activity, intent: Intent) {
        activity.startActivityForResult(intent, 82)
    }
}
