/*
 * Builds a bare payment screen in code. It shows the currency symbol and the amount of the shared
 * sale, with a cash button below. Tapping the button returns RESULT_OK with an sn extra and closes
 * the screen. Nothing here changes the sale data itself.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.RamStatic
import cn.valririo.www.util.DecimalUtil

/** Takes the payment of the sale being made (a table's order): its amount, paid in cash; the result carries the ticket's sn. */
class CheckoutNewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        val amount = TextView(this)
        // The amount is read once, when the screen is created, so later changes to the sale do not
        // update this text.
        amount.text = AppConstants.currencySymbol + DecimalUtil.formatAmount(RamStatic.sellingMrg.sellingData.amount)
        val pay = Button(this)
        pay.id = R.id.pay_btn
        pay.setText(R.string.pay_cash)
        pay.setOnClickListener {
            // The sn is a new uid generated when the button is tapped and passed back as a string.
            setResult(Activity.RESULT_OK, Intent().putExtra("sn", DecimalUtil.generateUid().toString()))
            finish()
        }
        page.addView(amount)
        page.addView(pay)
        setContentView(page)
    }
}
