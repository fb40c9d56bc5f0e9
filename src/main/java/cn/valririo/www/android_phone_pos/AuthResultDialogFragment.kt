/*
 * Shows a short result message in a dialog near the top of the screen, with the icon and width
 * chosen by an integer type code. The factory puts the type and hint into the arguments bundle.
 * onCreateDialog reads them back, inflates the view and picks the icon. onResume later sizes the
 * window from the type kept in the field. The binding exists only from onCreateDialog until
 * onDestroyView.
 */
package cn.valririo.www.android_phone_pos

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.DialogAuthResultBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R

class AuthResultDialogFragment : BaseDialogFragment() {
    private var type = 0
    private var binding: DialogAuthResultBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val window = dialog.window!!
        val params = window.attributes
        window.setGravity(Gravity.TOP or Gravity.CENTER)
        // With top gravity, y moves the dialog down from the top edge by 200 dp converted to
        // pixels.
        params.y = AndroidUtil.dp2px(200)
        window.attributes = params

        // requireArguments throws if the fragment has no arguments bundle, and create is what sets
        // one.
        type = requireArguments().getInt("TYPE", 0)
        val hint = requireArguments().getString("HINT")

        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = DialogAuthResultBinding.inflate(inflater)
        val root = binding!!.root

        val hintTv = binding!!.hintTv
        hintTv.text = hint

        // Type 0 shows ic_icon_sus; every other value, including 2, shows ic_icon_tips.
        if (type == 0) binding!!.stateIv.setImageResource(R.drawable.ic_icon_sus)
        else binding!!.stateIv.setImageResource(R.drawable.ic_icon_tips)

        dialog.setContentView(root)
        dialog.setCancelable(true)
        dialog.setOnKeyListener(KeyDownListener)
        return dialog
    }

    override fun onResume() {
        super.onResume()

        var dialogWidth = AndroidUtil.getDimen(R.dimen.dialog_width_auth_result)
        // For example, type 0 or 1 keeps dialog_width_auth_result, while type 2 switches to
        // dialog_width_mini_self.
        if (type == 2) dialogWidth = AndroidUtil.getDimen(R.dimen.dialog_width_mini_self)
        val dialog = dialog!!
        dialog.window!!.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private object KeyDownListener : DialogInterface.OnKeyListener {
        override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
            // Consumes every key-down event so the dialog's default key handling does not receive
            // it; key-up and other actions return false and pass on.
            return keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN
        }
    }

    companion object Factory {
        fun create(type: Int, hint: String): AuthResultDialogFragment {
            val newInstance = AuthResultDialogFragment()
            val args = Bundle()
            args.putInt("TYPE", type)
            args.putString("HINT", hint)
            newInstance.arguments = args
            return newInstance
        }
    }
}
