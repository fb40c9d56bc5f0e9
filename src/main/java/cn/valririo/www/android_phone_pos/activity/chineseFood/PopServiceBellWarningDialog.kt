/*
 * Warns about a single service-bell call by showing its table number in brackets and its service
 * items, then reports the user's choice through the inherited dialogListener. newInstance stores
 * the bell in the fragment arguments, and onCreateDialog reads it back, inflates the layout and
 * wires both buttons.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.DialogPopServiceBellWarningBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.hostclient.objects.ServiceBell

class PopServiceBellWarningDialog : BaseDialogFragment() {
    private var _binding: DialogPopServiceBellWarningBinding? = null
    /**
     * Works only after onCreateDialog has inflated the layout; reading it before that throws.
     */
    private val binding: DialogPopServiceBellWarningBinding get() = _binding!!
    private var serviceBell: ServiceBell? = null

    companion object {
        fun newInstance(serviceBell: ServiceBell): PopServiceBellWarningDialog {
            val dialog = PopServiceBellWarningDialog()
            val bundle = Bundle().apply {
                putSerializable("serviceBell", serviceBell)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        _binding = DialogPopServiceBellWarningBinding.inflate(inflater)

        // 初始化数据
        serviceBell = arguments?.getSerializable("serviceBell") as? ServiceBell
        // If the argument is missing or is not a ServiceBell, both text views keep their layout
        // defaults.
        serviceBell?.let {
            binding.tableInfoTv.text = "【${it.tableNo}】"
            binding.serviceInfoTv.text = it.serviceItems
        }
        // 设置点击事件
        binding.cancelBtn.setOnClickListener {
            dialogListener?.onCancel()
            // The listener is notified before closing; dismissAllowingStateLoss also lets the
            // dialog close after instance state has been saved.
            dismissAllowingStateLoss()
        }

        binding.okBtn.setOnClickListener {
            dialogListener?.onConfirm(null)
            dismissAllowingStateLoss()
        }
        dialog.setContentView(binding.root)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and sets the width to dialog_width_mini, while the height follows
        // the content.
        dialog?.window?.setLayout(AndroidUtil.getDimen(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
