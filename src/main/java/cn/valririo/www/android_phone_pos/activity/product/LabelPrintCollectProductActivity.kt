/*
 * Keeps an in-memory list of Product entries, one per product uid. Add looks up the typed barcode
 * and either appends a new entry with quantity one or adds one to the existing entry. Tapping a
 * row sends that entry and its position to PopCollectProductCheckActivity, whose result replaces
 * the entry at that position. Print sends each entry's quantity of labels, plain or priced as
 * priceLabel says, then empties the list.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.database.ProductManager
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import kotlinx.android.synthetic.main.activity_label_print_collect.*
import java.math.BigDecimal

/**
 * Collects products by barcode, each with a quantity (a row opens PopCollectProductCheckActivity to
 * change it), then prints as many labels of each as its quantity.
 */
open class LabelPrintCollectProductActivity : BaseActivity() {
    /**
     * PriceLabelPrintCollectProductActivity overrides this to true so the same screen prints price
     * labels.
     */
    open val priceLabel = false
    private val products = ArrayList<Product>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_label_print_collect)
        add_btn.setOnClickListener {
            val found = ProductManager.getInstance().findSdkProductsByBarcode(barcode_et.text.toString().trim())
            if (found.isEmpty()) {
                showToast(R.string.product_not_exist)
                return@setOnClickListener
            }
            // Only the first product found for the barcode is used, and entries match by uid, so
            // scanning one barcode twice gives quantity 2.
            val collected = products.firstOrNull { it.sdkProduct.uid == found[0].uid }
            if (collected == null) products.add(Product(found[0], BigDecimal.ONE)) else collected.qty = collected.qty.add(BigDecimal.ONE)
            // Clearing the field readies it for the next scan.
            barcode_et.setText("")
            refresh()
        }
        product_ls.setOnItemClickListener { _, _, position, _ ->
            startActivityForResult(Intent(this, PopCollectProductCheckActivity::class.java)
                .putExtra("product", products[position]).putExtra("position", position), 1)
        }
        print_btn.setOnClickListener {
            // toInt drops any fraction, so a quantity of 2.5 prints 2 labels.
            products.forEach { LabelPrinter.print(it.sdkProduct, it.qty.toInt(), priceLabel) }
            products.clear()
            refresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the one used when opening the pop-up.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // A result without a position extra writes to index 0.
            products[data.getIntExtra("position", 0)] = data.getSerializableExtra("product") as Product
            refresh()
        }
    }

    private fun refresh() {
        // Rebuilds a fresh adapter after every change, each row showing the name and ×quantity.
        product_ls.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            products.map { "${it.sdkProduct.name}  ×${DecimalUtil.format(it.qty)}" })
    }
}
