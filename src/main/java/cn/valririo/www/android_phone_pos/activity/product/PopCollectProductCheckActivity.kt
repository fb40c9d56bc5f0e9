/*
 * Lets the user adjust the quantity of one collected product and sends it back to the caller. The
 * product and its list position come in as intent extras. The quantity TextView holds the working
 * value: the keyboard and the plus and minus buttons write to it, and the keyboard action reads it
 * back. That action sets the quantity on the product and returns the product with its unchanged
 * position as RESULT_OK. The close button returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.helper.ProductSpecUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import java.math.BigDecimal

/**
 * 采集商品数量确认弹窗，修改数量后将商品及其位置回传
 */
class PopCollectProductCheckActivity : PopBaseActivity() {
    /**
     * Codes passed to changeQty that choose between adding and subtracting one.
     */
    private val actionAdd = 0
    private val actionSub = 1

    private lateinit var keyboardFragment: NumberKeyboardFragment
    private lateinit var product: Product
    /**
     * Stays -1 if the caller sent no position, and goes back unchanged so the caller can tell
     * which row to update.
     */
    private var position = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_collect_product_qty_modify)

        val extra = intent.getSerializableExtra("product") as? Product
        position = intent.getIntExtra("position", -1)

        if (extra == null) {
            showToast(R.string.product_not_exist)
            finish()
            return
        }
        product = extra

        findViewById<TextView>(R.id.barcode_tv).text = product.sdkProduct.barcode
        val specInfo = ProductSpecUtil.getSpecText(product.sdkProduct)
        // The spec is added in brackets only when present, so a name of Cola with a spec of 500ml
        // shows as Cola(500ml). A null or empty spec leaves the name alone.
        findViewById<TextView>(R.id.name_tv).text = product.sdkProduct.name + if (specInfo == null || specInfo.isEmpty()) "" else "($specInfo)"
        findViewById<TextView>(R.id.current_stock_tv).text = DecimalUtil.format(product.getQty())

        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment.setInputType(1)
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        val displayTv = findViewById<TextView>(R.id.current_stock_tv)
        keyboardFragment.selectInput(displayTv)
        keyboardFragment.setActionType(9)
        keyboardFragment.setActionListener(object : NumberKeyboardFragment.OnActionListener {
            override fun onAction(actionData: String) {
                val resultIntent = Intent()
                // The quantity is parsed from the shown text, not taken from product, so the
                // keyboard and button edits made here are the values that get saved.
                val qty = DecimalUtil.stringToDecimal(findViewById<TextView>(R.id.current_stock_tv).text.toString())
                product.setQty(qty)
                resultIntent.putExtra("product", product)
                resultIntent.putExtra("position", position)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        })

        findViewById<ImageButton>(R.id.sub_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                changeQty(actionSub)
            }
        })
        findViewById<ImageButton>(R.id.add_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                changeQty(actionAdd)
            }
        })
        findViewById<ImageButton>(R.id.close_ib).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    private fun changeQty(type: Int) {
        // Steps from the shown text, so it continues from whatever the keyboard or an earlier tap
        // left there.
        var qty = DecimalUtil.stringToDecimal(findViewById<TextView>(R.id.current_stock_tv).text.toString())
        if (type == actionAdd) {
            qty = qty.add(BigDecimal.ONE)
        } else if (type == actionSub) {
            // Subtraction stops once the value is zero or less: 3 becomes 2, while 0 stays 0.
            if (qty.compareTo(BigDecimal.ZERO) <= 0) {
                return
            }
            qty = qty.subtract(BigDecimal.ONE).max(BigDecimal.ZERO)
        }
        findViewById<TextView>(R.id.current_stock_tv).text = DecimalUtil.format(qty)
    }

    companion object {
    }
}
