/*
 * Shows a short-lived sorting-result popup near the top of the screen: a tick icon for type 1, a
 * warning icon for any other type, and the message from the arguments. onCreateDialog builds the
 * view and posts a task to a main-thread handler. After 1.5 seconds that task dismisses the dialog
 * and calls dialogListener's onConfirm with null. onDestroyView clears the handler's queue, so a
 * task still pending when the view is torn down never runs.
 */
package cn.valririo.www.android_phone_pos.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import android.os.Handler
import android.os.Looper

class SortingResultDialogFragment : BaseDialogFragment() {
    /**
     * Bound to the main looper, so the delayed task runs on the UI thread. onDestroyView clears
     * this same handler.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window

        val attrs = window!!.attributes
        // Because gravity includes TOP, attrs.y is measured down from the top edge. The 200 dp
        // offset is converted to pixels.
        window.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP)
        attrs.y = AndroidUtil.dp2px(200)
        window.attributes = attrs

        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_sorting_result, null, false)
        dialog.setContentView(view)

        // A missing type defaults to 1, which shows the tick icon. Any other value, such as 0 or
        // 2, shows the warning icon.
        val type = requireArguments().getInt("type", 1)
        val msg = requireArguments().getString("msg")

        if (type == 1) {
            view.findViewById<ImageView>(ViewIds.state_iv).setImageResource(R.drawable.ic_icon_tick)
        } else {
            view.findViewById<ImageView>(ViewIds.state_iv).setImageResource(R.drawable.ic_icon_warning)
        }

        view.findViewById<TextView>(ViewIds.hint_tv).text = msg

        dialog.setCancelable(true)

        // KeyDownListener marks every key-down as handled for this dialog while the timer runs.
        dialog.setOnKeyListener(KeyDownListener)

        // The task runs on the main thread, possibly after state is saved, so
        // dismissAllowingStateLoss is used. The listener gets a null result after the dismiss.
        handler.postDelayed({
            dismissAllowingStateLoss()

            dialogListener?.onConfirm(null)
        }, 1500)

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The window is square: the same dimen sets both width and height.
        dialog!!.window!!.setLayout(AndroidUtil.getDimen(R.dimen.sort_result_dialog),
                AndroidUtil.getDimen(R.dimen.sort_result_dialog))
    }

    override fun onDestroyView() {
        // Drops the pending dismiss task before the view is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    companion object {

        fun newInstance(type: Int, msg: String): SortingResultDialogFragment {
            val fragment = SortingResultDialogFragment()

            val args = Bundle()
            args.putInt("type", type)
            args.putString("msg", msg)

            fragment.arguments = args

            return fragment
        }
    }
}
