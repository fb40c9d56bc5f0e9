package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.webOrderSorting.R

/** Product names in the stocktaking rows. */
object BatchNameUtil {
    /** The name, marked when the row is a batch of the product. */
    @JvmStatic
    fun buildName(name: String?, hasBatch: Boolean): SpannableStringBuilder {
        val text = SpannableStringBuilder(name ?: "")
        if (hasBatch) {
            val start = text.length
            text.append(" ").append(AndroidUtil.getString(R.string.batch_mark))
            text.setSpan(ForegroundColorSpan(AndroidUtil.getColor(R.color.themeRed)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }
}
