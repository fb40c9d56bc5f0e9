/*
 * Builds its page in code: the name, a decimal quantity field, a remark field and an OK button.
 * Only a positive, parseable quantity closes the page. The product is then returned with its new
 * values, and the position extra is passed back unchanged so the caller can find the line again.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.mo.Product
import java.math.BigDecimal

/** Edits one product of a sale: its quantity and remark; the result carries the product and its position. */
class ProductDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails if the product extra is missing.
        val product = intent.getSerializableExtra("product") as Product
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        val name = TextView(this)
        name.text = product.sdkProduct.name
        val qty = EditText(this)
        qty.id = R.id.qty_et
        qty.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // This shows 2.500 as "2.5". toPlainString keeps 10 as "10" instead of the "1E+1" that
        // stripTrailingZeros alone would print.
        qty.setText(product.qty.stripTrailingZeros().toPlainString())
        val remark = EditText(this)
        remark.id = R.id.remark_et
        remark.setText(product.remarks)
        val ok = Button(this)
        ok.id = R.id.ok_btn
        ok.setText(R.string.ok)
        ok.setOnClickListener {
            val quantity = qty.text.toString().toBigDecimalOrNull()
            // Empty, non-numeric, zero or negative input leaves the page open without any message.
            if (quantity != null && quantity > BigDecimal.ZERO) {
                product.qty = quantity
                product.remarks = remark.text.toString()
                // A missing position extra is returned as 0.
                setResult(Activity.RESULT_OK, Intent().putExtra("product", product).putExtra("position", intent.getIntExtra("position", 0)))
                finish()
            }
        }
        page.addView(name)
        page.addView(qty)
        page.addView(remark)
        page.addView(ok)
        setContentView(page)
    }
}
