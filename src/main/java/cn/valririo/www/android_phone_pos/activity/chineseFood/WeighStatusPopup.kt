/*
 * Shows a popup above an anchor view with two choices, reports 0 or 1 to the caller's listener and
 * then closes itself. Each show() inflates the layout again and sizes the window to its content.
 * The dismiss listener clears isShowing, so calls made while the window is open are ignored.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.view.OrderPopupWindow
import cn.valririo.www.android_phone_pos.webOrderSorting.R

/**
 * 称重状态选择弹窗（手动输入/等称重）
 */
class WeighStatusPopup(
    private val activity: Activity,
    private val onSelectListener: ((Int) -> Unit)?
) {
    private lateinit var popupWindow: PopupWindow
    private lateinit var contentView: View
    private var isShowing = false
    fun show(anchor: View) {
        if (isShowing) {
            return
        }

        val inflater = LayoutInflater.from(activity)
        // The layout is inflated with a null parent, so its root has no parent to size against;
        // the window's WRAP_CONTENT size comes from the measure call in showAtAnchor.
        contentView = inflater.inflate(R.layout.pop_product_weigh_status_select, null)

        val manualTv = contentView.findViewById<TextView>(R.id.input_manual_tv)
        manualTv.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                onSelectListener?.invoke(0) // 手动输入
                // popupWindow is assigned further down, before the window is shown, so it is set
                // by the time any click arrives.
                popupWindow.dismiss()
            }
        })

        val waitTv = contentView.findViewById<TextView>(R.id.wait_weigh_tv)
        waitTv.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                onSelectListener?.invoke(1) // 等称重
                popupWindow.dismiss()
            }
        })

        // 创建 PopupWindow - 使用 WRAP_CONTENT
        popupWindow = OrderPopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(AndroidUtil.getColor(android.R.color.transparent)))
        popupWindow.animationStyle = R.style.popStyle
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

    private fun showAtAnchor(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // The window was created with WRAP_CONTENT, so its size is unknown before showing;
        // measuring without limits gives the content's natural size for centering. Example: anchor
        // x 40, anchor width 100 and content width 180 give x = 40 + 50 - 90 = 0.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popWidth = contentView.measuredWidth
        val popHeight = contentView.measuredHeight
        // 水平居中对齐 anchor，垂直显示在 anchor 上方
        val x = location[0] + anchor.width / 2 - popWidth / 2
        val y = location[1] - popHeight
        popupWindow.showAtLocation(anchor, Gravity.TOP or Gravity.START, x, y)
    }

    companion object
}
