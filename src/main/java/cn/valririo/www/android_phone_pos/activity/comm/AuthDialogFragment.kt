/*
 * Lets a second cashier approve an action. newInstance stores the required permission ids in the
 * arguments, and the caller sets a callback and, optionally, an amount before showing the dialog.
 * On OK, the first enabled cashier whose job number and password match and who holds every
 * required permission closes the dialog and is passed to onAuthSuccess. Without such a cashier, a
 * toast reports the failure and the dialog stays open.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.database.CashierDao
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkCashier
import java.math.BigDecimal

/**
 * Asks another cashier who holds the permissions to authorise an action with job number and password.
 */
class AuthDialogFragment : BaseDialogFragment() {
    private var callback: AuthCallback? = null
    private var amount: BigDecimal? = null

    fun setCallback(callback: AuthCallback) {
        this.callback = callback
    }

    /** The amount (or percentage) the approval is asked for, shown in the dialog. */
    fun setAmount(amount: BigDecimal) {
        this.amount = amount
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_auth, container, false)
        // The amount is read only when the view is built, so setAmount has to be called before the
        // dialog is shown.
        amount?.let { view.findViewById<TextView>(R.id.amount_tv).text = DecimalUtil.format(it) }
        view.findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            dismiss()
            callback?.onCancel()
        }
        view.findViewById<Button>(R.id.ok_btn).setOnClickListener {
            // The fragment has to come from newInstance; without the auths argument, the !!
            // throws.
            val auths = requireArguments().getLongArray("auths")!!
            // The job number is trimmed but the password is compared as typed. An empty auths
            // array makes all() true, so any enabled cashier with matching credentials passes.
            val cashier = CashierDao.getInstance().query("jobNumber=? AND password=? AND enable=1",
                view.findViewById<EditText>(R.id.job_number_et).text.toString().trim(),
                view.findViewById<EditText>(R.id.password_et).text.toString())
                .firstOrNull { cashier -> auths.all { cashier.hasAuth(it) } }
            if (cashier == null) {
                Toast.makeText(requireContext(), R.string.auth_fail, Toast.LENGTH_SHORT).show()
            } else {
                dismiss()
                callback?.onAuthSuccess(cashier)
            }
        }
        return view
    }

    interface AuthCallback {
        fun onCancel()
        fun onAuthSuccess(sdkCashier: SdkCashier)
    }

    companion object {
        @JvmStatic
        fun newInstance(auths: LongArray): AuthDialogFragment {
            val fragment = AuthDialogFragment()
            fragment.arguments = Bundle().apply { putLongArray("auths", auths) }
            return fragment
        }
    }
}
