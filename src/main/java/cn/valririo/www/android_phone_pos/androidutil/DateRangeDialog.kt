package cn.valririo.www.android_phone_pos.androidutil

import android.app.Activity
import android.content.Intent
import cn.valririo.www.android_phone_pos.activity.PopCalendarSelectActivity
import cn.valririo.www.android_phone_pos.activity.SortingPopSingleItemSelectorActivity
import cn.valririo.www.vo.SingleItemSelectBean

/** Opens the app's pick-one pop-ups; each hands its choice back to the activity's onActivityResult. */
object DateRangeDialog {
    /** Asks for a range of days; it comes back under request code 313 with the extras startDate and endDate. */
    @JvmStatic
    fun show(activity: Activity, startDate: String, endDate: String) {
        val intent = Intent(activity, PopCalendarSelectActivity::class.java)
        intent.putExtra("startDate", startDate)
        intent.putExtra("endDate", endDate)
        activity.startActivityForResult(intent, 313)
    }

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
}
