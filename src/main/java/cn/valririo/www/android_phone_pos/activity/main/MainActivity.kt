package cn.valririo.www.android_phone_pos.activity.main

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.activity.WebOrderSortingMainActivity
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodMainActivity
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
        addEntry(R.string.restaurant_tables, ChineseFoodMainActivity::class.java)
        addEntry(R.string.web_order_sorting, WebOrderSortingMainActivity::class.java)
    }

    private fun addEntry(text: Int, screen: Class<*>) {
        val button = Button(this)
        button.setText(text)
        button.setOnClickListener { startActivity(Intent(this, screen)) }
        entry_ll.addView(button)
    }
}
