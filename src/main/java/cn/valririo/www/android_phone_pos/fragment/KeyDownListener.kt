/*
 * Reports every key-down event on a dialog as handled, and returns false for key-up and null
 * events.
 */
package cn.valririo.www.android_phone_pos.fragment

import android.content.DialogInterface
import android.view.KeyEvent

/**
 * 拦截按键
 */
internal object KeyDownListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return event != null && event.action == KeyEvent.ACTION_DOWN
    }
}
