package cn.valririo.www.android_phone_pos.view

import android.view.View
import android.widget.PopupWindow

/** A pop-up of the order screens, focusable so it closes on back. */
class OrderPopupWindow(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height, true)
