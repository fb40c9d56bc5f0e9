/*
 * Reads packageInfo and num from its arguments, as PackageDialogHelper sets them, and prefills the
 * package count with num. On OK it passes the count, the weight and the platform-packing choice to
 * the listener, when one is set, and then dismisses.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.util.DecimalUtil
import java.math.BigDecimal

/**
 * Asks how an order is packed for a logistics platform: the number of packages, their weight (kg)
 * and whether the platform packs it.
 */
class PopDeliverPackageFragment : BaseDialogFragment() {
    /**
     * Set after construction. When it is null, OK only dismisses the dialog.
     */
    var listener: PackageConfirmListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.pop_deliver_package, container, false)
        // requireArguments throws when no arguments bundle was set.
        view.findViewById<TextView>(R.id.title_tv).text = requireArguments().getString("packageInfo")
        view.findViewById<EditText>(R.id.num_et).setText(requireArguments().getString("num"))
        view.findViewById<Button>(R.id.ok_btn).setOnClickListener {
            listener?.onConfirm(read(view, R.id.num_et), read(view, R.id.weight_et), view.findViewById<CheckBox>(R.id.package_cb).isChecked)
            dismiss()
        }
        return view
    }

    /**
     * ZERO is the fallback for text that parseDecimal cannot read, so an empty weight field is
     * sent as 0.
     */
    private fun read(view: View, id: Int) = DecimalUtil.parseDecimal(view.findViewById<EditText>(id).text.toString(), BigDecimal.ZERO)

    interface PackageConfirmListener {
        fun onConfirm(num: BigDecimal, weight: BigDecimal, platformPackage: Boolean)
    }
}
