/*
 * On Print, looks up the typed barcode and prints labels of the first product found, then confirms
 * with a toast. When nothing matches, a not-found toast is shown instead.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.os.Bundle
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.database.ProductManager
import kotlinx.android.synthetic.main.activity_label_print_item.*

/**
 * Prints the labels of one product, found by its barcode, as many as asked.
 */
class LabelPrintItemActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_label_print_item)
        print_btn.setOnClickListener {
            val products = ProductManager.getInstance().findSdkProductsByBarcode(barcode_et.text.toString().trim())
            if (products.isEmpty()) {
                showToast(R.string.product_not_exist)
            } else {
                // An empty count field or text that is not a whole number prints one label, while
                // "3" prints three.
                LabelPrinter.print(products[0], count_et.text.toString().toIntOrNull() ?: 1)
                showToast(R.string.label_printed)
            }
        }
    }
}
