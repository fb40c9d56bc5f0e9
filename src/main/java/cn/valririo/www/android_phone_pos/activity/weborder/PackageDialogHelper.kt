package cn.valririo.www.android_phone_pos.activity.weborder

import android.app.Activity
import android.os.Bundle
import cn.valririo.www.util.DecimalUtil
import java.math.BigDecimal

/** Opens the package dialog of an order, one package per ordered unit to start with. */
object PackageDialogHelper {
    @JvmStatic
    fun showPackageDialog(activity: Activity, totalQuantity: BigDecimal, packageInfo: String?, listener: PopDeliverPackageFragment.PackageConfirmListener) {
        val fragment = PopDeliverPackageFragment()
        fragment.arguments = Bundle().apply {
            putString("packageInfo", packageInfo)
            putString("num", DecimalUtil.format(totalQuantity))
        }
        fragment.listener = listener
        fragment.show(activity)
    }
}
