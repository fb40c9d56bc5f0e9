package cn.valririo.www.android_phone_pos.androidutil

import android.app.Activity
import android.content.Intent
import cn.valririo.www.android_phone_pos.activity.SortingPopSingleItemSelectorActivity
import cn.valririo.www.vo.SingleItemSelectBean

/** Opens the app's pick-one pop-ups; each hands its choice back to the activity's onActivityResult. */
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
}
