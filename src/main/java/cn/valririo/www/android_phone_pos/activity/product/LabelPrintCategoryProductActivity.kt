/*
 * Reads the category uids from the "category" extra and loads the products of those categories.
 * Each product is listed with its name and price. On Print, one label per product goes to
 * LabelPrinter before the screen returns RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.os.Bundle
import android.widget.ArrayAdapter
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.app.AppConstants
import cn.valririo.www.database.ProductManager
import cn.valririo.www.util.DecimalUtil
import kotlinx.android.synthetic.main.activity_label_print_category_product.*

/**
 * Lists the products of the categories in the "category" extra and prints a label for each; the
 * printed selection is then done (RESULT_OK).
 */
class LabelPrintCategoryProductActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_label_print_category_product)
        @Suppress("UNCHECKED_CAST")
        val categoryUids = intent.getSerializableExtra("category") as ArrayList<Long>
        val manager = ProductManager.getInstance()
        // Int.MAX_VALUE as the limit lets the query return every product of the categories.
        val products = manager.toSdkProducts(manager.queryByCategoryUids(categoryUids, Int.MAX_VALUE))
        product_ls.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            products.map { "${it.name}  ${AppConstants.currencySymbol}${DecimalUtil.format(it.sellPrice)}" })
        print_btn.setOnClickListener {
            // Labels print in list order, one copy each.
            products.forEach { LabelPrinter.print(it, 1) }
            setResult(RESULT_OK)
            finish()
        }
    }
}
