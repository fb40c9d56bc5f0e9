package cn.valririo.www.android_phone_pos.activity.main

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.activity.WebOrderSortingMainActivity
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodMainActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgSelectActivity
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintModeFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.app.RamStatic
import kotlinx.android.synthetic.main.activity_main.*

/**
 * The main screen: opens each of the app's top-level screens.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        cashier_tv.text = "${RamStatic.cashierData.loginCashier?.name} ${RamStatic.cashierData.loginCashier?.jobNumber}"
        addEntry(R.string.label_printing) { addFragment(LabelPrintModeFragment.newInstance(0), android.R.id.content, true) }
        addEntry(R.string.restaurant_tables, ChineseFoodMainActivity::class.java)
        addEntry(R.string.web_order_sorting, WebOrderSortingMainActivity::class.java)
        addEntry(R.string.stocktaking, CheckDataCollectActivity::class.java)
        addEntry(R.string.ctg_stocktaking, CtgSelectActivity::class.java)
    }

    private fun addEntry(text: Int, screen: Class<*>) {
        addEntry(text) { startActivity(Intent(this, screen)) }
    }

    private fun addEntry(text: Int, open: () -> Unit) {
        val button = Button(this)
        button.setText(text)
        button.setOnClickListener { open() }
        entry_ll.addView(button)
    }
}
