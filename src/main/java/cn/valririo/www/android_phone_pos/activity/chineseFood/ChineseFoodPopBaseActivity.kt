package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import cn.valririo.www.android_phone_pos.base.PopBaseActivity

/** Base of the restaurant's pop-up screens. */
open class ChineseFoodPopBaseActivity : PopBaseActivity() {
    val activity: Activity get() = this
}
