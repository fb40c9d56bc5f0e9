/*
 * Fills one list from two sources. A non-zero caseProductUid extra shows the case product and its
 * items at once. Otherwise each editor action runs a search of type 1 limited to 100 rows. A
 * tapped row becomes a product that is passed to chooseProduct, flagged when it came from a case
 * list, and onProductAdded shows a toast with its name and quantity.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.database.Cursor
import android.os.Bundle
import android.widget.EditText
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import androidx.viewbinding.ViewBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductManager
import cn.valririo.www.mo.Product

/**
 * Finds products by barcode, name or pinyin while counting, or lists a case product and its items
 * (extra caseProductUid); a product picked is counted as a scanned one.
 */
class CollectProductSearchActivity : BaseCollectingActivity<ViewBinding>() {
    /**
     * This stays null until a search or case query runs, and it always holds the cursor the
     * adapter is showing.
     */
    private var cursor: Cursor? = null

    override fun inflateBinding(): ViewBinding {
        val root = layoutInflater.inflate(R.layout.activity_collect_product_search, null)
        // The root view is wrapped as a ViewBinding, so the base class gets a binding without a
        // generated binding class.
        return ViewBinding { root }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitleBar()
        val listView = findViewById<ListView>(R.id.lv)
        val adapter = SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null, arrayOf("name", "barcode"),
            intArrayOf(android.R.id.text1, android.R.id.text2), 0)
        listView.adapter = adapter
        findViewById<EditText>(R.id.keyword_et).setOnEditorActionListener { view, _, _ ->
            cursor = ProductManager.getInstance().searchProducts(view.text.toString().trim(), 1, 100, RamStatic.posConfig.searchMode)
            // changeCursor closes the previous cursor, so only the current one stays open.
            adapter.changeCursor(cursor)
            true
        }
        // A value of 0 means no case product was given.
        val caseUid = intent.getLongExtra("caseProductUid", 0)
        if (caseUid != 0L) {
            cursor = ProductManager.getInstance().queryCaseProducts(caseUid)
            adapter.changeCursor(cursor)
        }
        listView.setOnItemClickListener { _, _, position, _ ->
            cursor!!.moveToPosition(position)
            chooseProduct(ProductManager.getInstance().toProduct(cursor).sdkProduct, caseUid != 0L)
        }
    }

    override fun onDestroy() {
        cursor?.close()
        super.onDestroy()
    }

    override fun onProductAdded(product: Product?, added: Boolean) {
        // A quantity of 2.000 shows as "× 2".
        if (product != null) showToast(getString(R.string.check_item_cnt, product.sdkProduct.name + " × " + product.qty.stripTrailingZeros().toPlainString()))
    }

}
