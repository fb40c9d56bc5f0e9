/*
 * Asks for the quantity of a dish to return, capped at the quantity passed in, and sends the
 * entered BigDecimal back. onCreate shows the title and the starting "quantity", then attaches the
 * keyboard fragment to num_tv. On "OK" it parses that view's text. A value above the starting
 * quantity shows a toast and keeps the dialog open. Otherwise the activity finishes with RESULT_OK
 * and the new "quantity". The close button finishes with RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.util.DecimalUtil
import java.math.BigDecimal
import me.grantland.widget.AutofitTextView

/**
 * 中餐退菜数量输入界面
 *
 * 调用此Activity时通过bundle传输：
 * "quantity",初始数字，类型为BigDecimal
 * "title",标题，类型为string
 *
 * 数字输入结束后通过回调传回的bundle输出：
 * "quantity",最终数字，类型为bigDecimal
 *
 */
class PopQuantityInputActivity : ChineseFoodPopBaseActivity() {
    /**
     * Holds the starting quantity, which is also the upper bound checked on OK.
     */
    private var quantity: BigDecimal? = null
    private var keyboardFragment: NumberKeyboardFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_num_input)

        // The "quantity" extra is required, since casting a missing (null) extra to BigDecimal
        // throws.
        quantity = intent.getSerializableExtra("quantity") as BigDecimal
        val title = intent.getStringExtra("title")

        val nameTv = findViewById<AutofitTextView>(R.id.name_tv)
        nameTv.text = title
        val numTv = findViewById<TextView>(R.id.num_tv)
        numTv.text = DecimalUtil.format(quantity)

        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment!!.setStyle(1)
        keyboardFragment!!.setInputType(0)
        addFragment(keyboardFragment!!, R.id.keyboard_fl, false)
        keyboardFragment!!.selectInput(findViewById(R.id.num_tv))
        keyboardFragment!!.setActionListener { action ->
            when (action) {
                "OK" -> {
                    // This local shadows the field. Inside the lambda, this.quantity still refers
                    // to the activity's field, which holds the starting quantity.
                    val quantity = if (numTv.length() > 0) {
                        DecimalUtil.stringToDecimal(numTv.text.toString())
                    } else {
                        BigDecimal.ZERO
                    }
                    // 退菜数量不能超过原有数量
                    if (quantity.compareTo(this.quantity) > 0) {
                        showToast(R.string.quantity_of_refund_dish_error)
                        // Returning only leaves the listener; the dialog stays open with the typed
                        // text so the user can correct it.
                        return@setActionListener
                    }
                    val intent = Intent()
                    intent.putExtra("quantity", quantity)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                else -> {}
            }
        }

        val closeIb = findViewById<ImageButton>(R.id.close_ib)
        closeIb.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    companion object
}
