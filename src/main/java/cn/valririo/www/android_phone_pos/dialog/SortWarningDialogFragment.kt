/*
 * Shows a warning dialog with an optional title and message, read from the arguments that
 * newInstance stores, and either one button row or a two-button row. setSingleButtonMode and
 * setOkText must be called before the dialog is created, because onCreateDialog reads those fields
 * only once. Each button first dismisses the dialog and then reports to dialogListener: cancel_btn
 * calls onCancel, while ok_btn and confirm_btn call onConfirm with null. Enter and Escape
 * key-downs are routed through the click handlers of ok_btn and cancel_btn.
 */
package cn.valririo.www.android_phone_pos.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.ManagerApp

class SortWarningDialogFragment : BaseDialogFragment() {

    /**
     * When true, only single_btn_ll is shown; when false, only double_btn_ll is shown. It is read
     * only while the dialog is being built.
     */
    private var singleButtonMode: Boolean = false

    /**
     * Label for ok_btn. A null or empty value keeps the text from the layout.
     */
    private var okText: String? = null

    private var cancelText: String? = null

    private var confirmText: String? = null

    /**
     * Passed to Dialog.setCancelable. It also decides whether Back key-downs are swallowed. It
     * defaults to true.
     */
    private var cancelable = true

    fun setSingleButtonMode(singleButtonMode: Boolean) {
        this.singleButtonMode = singleButtonMode
    }

    fun setOkText(okText: String?) {
        this.okText = okText
    }

    /**
     * Runs when the dialog itself is cancelled. The cancel button calls dismiss instead, so it
     * reports onCancel through its own click handler, not through this method.
     */
    override fun onCancel(dialog: DialogInterface) {
        dialogListener?.onCancel()
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val title = requireArguments().getString("title")
        val msg = requireArguments().getString("msg")

        // Inflated without a parent, because setContentView below makes the dialog its container.
        val rootView = layoutInflater.inflate(R.layout.dialog_sort_warning, null, false)

        // TextUtils.isEmpty treats null and empty alike, so a missing argument hides the view
        // rather than leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            rootView.findViewById<TextView>(ViewIds.title_tv).text = title
            rootView.findViewById<TextView>(ViewIds.title_tv).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(ViewIds.title_tv).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(msg)) {
            rootView.findViewById<TextView>(ViewIds.msg_tv).text = msg
            rootView.findViewById<TextView>(ViewIds.msg_tv).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(ViewIds.msg_tv).visibility = View.GONE
        }

        // A label is replaced only when it is non-empty. Nothing here sets cancelText or
        // confirmText, so those buttons keep their layout text.
        if (!TextUtils.isEmpty(okText)) {
            rootView.findViewById<Button>(ViewIds.ok_btn).text = okText
        }
        if (!TextUtils.isEmpty(cancelText)) {
            rootView.findViewById<Button>(ViewIds.cancel_btn).text = cancelText
        }
        if (!TextUtils.isEmpty(confirmText)) {
            rootView.findViewById<Button>(ViewIds.confirm_btn).text = confirmText
        }

        // dismiss is called before the listener is notified, in each of the three handlers.
        rootView.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener {
            dismiss()
            dialogListener?.onCancel()
        }

        rootView.findViewById<Button>(ViewIds.ok_btn).setOnClickListener {
            dismiss()
            dialogListener?.onConfirm(null)
        }

        rootView.findViewById<Button>(ViewIds.confirm_btn).setOnClickListener {
            dismiss()
            dialogListener?.onConfirm(null)
        }

        // Both rows exist in the layout and exactly one is made visible. For example, with
        // singleButtonMode false, single_btn_ll is hidden and double_btn_ll is shown.
        if (!singleButtonMode) {
            rootView.findViewById<LinearLayout>(ViewIds.single_btn_ll).visibility = View.GONE
            rootView.findViewById<LinearLayout>(ViewIds.double_btn_ll).visibility = View.VISIBLE
        } else {
            rootView.findViewById<LinearLayout>(ViewIds.double_btn_ll).visibility = View.GONE
            rootView.findViewById<LinearLayout>(ViewIds.single_btn_ll).visibility = View.VISIBLE
        }

        dialog.setContentView(rootView)
        dialog.setCancelable(cancelable)

        // Only key-down events are acted on. A key that is handled returns true; anything else
        // returns false, so the dialog's default key handling still runs.
        dialog.setOnKeyListener { _, keyCode, event ->
            when {
                event == null || event.action != KeyEvent.ACTION_DOWN -> {
                }
                // Enter goes through ok_btn's click handler, so it dismisses the dialog and calls
                // onConfirm(null).
                keyCode == KeyEvent.KEYCODE_ENTER -> {
                    rootView.findViewById<Button>(ViewIds.ok_btn).performClick()
                    return@setOnKeyListener true
                }
                keyCode == KeyEvent.KEYCODE_ESCAPE -> {
                    rootView.findViewById<Button>(ViewIds.cancel_btn).performClick()
                    return@setOnKeyListener true
                }
                // When the dialog is not cancelable, the Back key-down is consumed. When it is
                // cancelable, Back falls through to false.
                keyCode == KeyEvent.KEYCODE_BACK -> {
                    if (!cancelable) {
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }

        return dialog
    }

    override fun onResume() {
        super.onResume()

        // Fixes the width to dialog_width_mini and wraps the height, on every resume. The !!
        // operators throw if the dialog or its window is null.
        dialog!!.window!!.setLayout(
                AndroidUtil.getDimen(R.dimen.dialog_width_mini),
                WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Uses the app's hint string as the title.
         */
        fun newInstanceWithMessage(message: String?) = newInstance(ManagerApp.getInstance().getString(R.string.hint), message)

        /**
         * Title and message go into the arguments Bundle rather than into fields, so they survive
         * when the fragment is recreated.
         */
        fun newInstance(title: String?, msg: String?): SortWarningDialogFragment {
            val fragment = SortWarningDialogFragment()

            val args = Bundle()
            args.putString("title", title)
            args.putString("msg", msg)

            fragment.arguments = args

            return fragment
        }
    }

}
