/*
 * Shows a small popup above an anchor view offering two choices, reports 0 or 1 to the caller's
 * listener and then closes itself. Every show() call builds a fresh view binding and PopupWindow,
 * puts a count taken from the current selling data on the second choice's label, and places the
 * window through showAtAnchor(). The isShowing flag is shared between show() and the dismiss
 * listener, so a call made while the window is open does nothing.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.PopupWindow
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.databinding.PopHangOrWaitCallSelectBinding
import cn.valririo.www.android_phone_pos.view.OrderPopupWindow
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.RamStatic
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ResourceUtil

/**
 * 挂单/等叫选择弹窗
 */
class HangOrWaitCallPopup(
    private val activity: Activity,
    private val onSelectListener: ((Int) -> Unit)?
) {
    private lateinit var popupWindow: PopupWindow
    private lateinit var contentView: View
    private var isShowing = false
    private lateinit var binding: PopHangOrWaitCallSelectBinding
    fun show(anchor: View) {
        if (isShowing) {
            return
        }
        binding = PopHangOrWaitCallSelectBinding.inflate(LayoutInflater.from(activity))
        contentView = binding.root

        // The click handlers read popupWindow, which is assigned further down; this works because
        // a click can only arrive after the window is shown.
        binding.hangTv.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                onSelectListener?.invoke(0) // 挂单
                popupWindow.dismiss()
            }
        })
        binding.waitCallTv.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                onSelectListener?.invoke(1) // 等叫
                popupWindow.dismiss()
            }
        })

        // 动态显示等叫商品数量
        val count = countWaitCallItems()
        // With a count of zero the layout's own label stays; because the binding is inflated again
        // on each show, an older count never lingers.
        if (count > 0) {
            binding.waitCallTv.text = ResourceUtil.getString(R.string.wait_call) + "(" + count + ")"
        }

        // 创建 PopupWindow - 使用固定尺寸
        popupWindow = OrderPopupWindow(
            contentView,
            AndroidUtil.getDimen(activity, R.dimen.hang_or_wait_call_pop_width),
            AndroidUtil.getDimen(activity, R.dimen.hang_or_wait_call_pop_height)
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(AndroidUtil.getColor(android.R.color.transparent)))
        popupWindow.animationStyle = R.style.popStyle
        // With the non-null background set just above, a touch outside closes the window, which
        // fires the dismiss listener and resets isShowing.
        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                isShowing = false
            }
        })
        // 显示在 anchor 正上方
        showAtAnchor(anchor)
        isShowing = true
    }

    private fun countWaitCallItems(): Int {
        // Reads the shared selling state at the moment of showing; a null or empty list gives 0,
        // and null entries never match flag 5.
        val productList: List<Product?>? = RamStatic.sellingMrg.sellingData.resultPlus
        if (productList != null && productList.isNotEmpty()) {
            return productList.count { it?.flag == 5 }
        }
        return 0
    }

    private fun showAtAnchor(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Uses the same dimensions given to the window constructor, so the position math matches
        // the window's real size. Example: anchor at screen x 100 and width 200 with popup width
        // 160 gives x = 100 + 100 - 80 = 120; anchor top 500 with popup height 120 gives y = 380,
        // so the popup's bottom edge meets the anchor's top.
        val popWidth = AndroidUtil.getDimen(activity, R.dimen.hang_or_wait_call_pop_width)
        val popHeight = AndroidUtil.getDimen(activity, R.dimen.hang_or_wait_call_pop_height)
        // 水平居中对齐 anchor，垂直显示在 anchor 上方
        val x = location[0] + anchor.width / 2 - popWidth / 2
        val y = location[1] - popHeight
        popupWindow.showAtLocation(anchor, Gravity.TOP or Gravity.START, x, y)
    }

    companion object
}
