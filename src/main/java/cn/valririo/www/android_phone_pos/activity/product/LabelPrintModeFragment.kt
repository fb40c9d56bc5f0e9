/*
 * Shows the label printing modes and opens the matching screen when a row is tapped. The mode type
 * comes from the fragment arguments set by newInstance and is read once the view exists. It
 * decides whether the collect row is made visible and which collect screen that row opens; the
 * other four rows ignore it.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.util.DeviceUtil

class LabelPrintModeFragment : BaseFragment(), View.OnClickListener {

    /**
     * 打印模式类型，取自参数 arg_type
     */
    private var type = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is kept in rootView because onViewCreated finds every row through it, and its
        // non-null assertions depend on this step having run first.
        rootView = inflater.inflate(R.layout.fragment_label_print_mode, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No arguments, or no entry for the key, both give 0, the same as newInstance(0).
        type = arguments?.getInt(ARG_TYPE, 0) ?: 0

        // && binds tighter than ||, so type 1 always shows the collect row, type 0 shows it only
        // when at least one collect setting is on, and no other type makes it visible here.
        if (type == 1 || type == 0 && (DeviceUtil.isCollectPrintEnabled() || DeviceUtil.isCollectScanEnabled()
                    || DeviceUtil.isCollectPriceEnabled() || DeviceUtil.isCollectLabelEnabled())) {
            rootView!!.findViewById<LinearLayout>(R.id.collect_print_ll).visibility = View.VISIBLE
            rootView!!.findViewById<View>(R.id.line).visibility = View.VISIBLE
        }

        rootView!!.findViewById<LinearLayout>(R.id.item_print_ll).setOnClickListener(this)
        rootView!!.findViewById<LinearLayout>(R.id.batch_print_ll).setOnClickListener(this)
        rootView!!.findViewById<LinearLayout>(R.id.flow_print_ll).setOnClickListener(this)
        rootView!!.findViewById<LinearLayout>(R.id.date_print_ll).setOnClickListener(this)
        rootView!!.findViewById<LinearLayout>(R.id.collect_print_ll).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.item_print_ll -> {
                startActivity(Intent(activity, LabelPrintItemActivity::class.java))
            }

            R.id.batch_print_ll -> {
                startActivity(Intent(activity, LabelPrintCategoryActivity::class.java))
            }

            R.id.flow_print_ll -> {
                DateRangeDialog.openFlowPrint(activity)
            }

            R.id.date_print_ll -> {
                DateRangeDialog.openDatePrint(activity)
            }

            R.id.collect_print_ll -> {
                // Type 1 opens the price-label collect screen; every other type, including 0,
                // opens the plain label collect screen.
                if (type == 1) {
                    startActivity(Intent(activity, PriceLabelPrintCollectProductActivity::class.java))
                } else {
                    startActivity(Intent(activity, LabelPrintCollectProductActivity::class.java))
                }
            }
        }
    }

    companion object {
        private const val ARG_TYPE = "arg_type"

        /**
         * Keeping type in the arguments Bundle lets it survive the system recreating the fragment,
         * because arguments are restored and plain fields are not.
         */
        fun newInstance(type: Int): LabelPrintModeFragment {
            return LabelPrintModeFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                }
            }
        }
    }
}
