/*
 * Shows up to 100 products that ProductManager finds for a keyword and search type in a plain
 * two-line list, and returns the one tapped. Subclasses change only the keyword, the search type
 * and how the choice is returned. One cursor, opened in onCreate, feeds both the adapter and the
 * tap handler, and onDestroy closes it.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductManager
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/**
 * Picks one of the products a code finds (extras searchType: the ProductManager.searchProducts
 * mode, preBarcode: the code) and hands it back as chooseProduct.
 */
open class PopProductSelectActivity : BaseActivity() {
    /**
     * This cursor lives from onCreate to onDestroy and is shared by the adapter and the click
     * handler.
     */
    private lateinit var cursor: Cursor

    protected open fun keyword(): String? = intent.getStringExtra("preBarcode")

    protected open fun searchType(): Int = intent.getIntExtra("searchType", 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listView = ListView(this)
        setContentView(listView)
        // A missing keyword is searched as an empty string. 100 is the row limit, and the match
        // mode comes from posConfig.
        cursor = ProductManager.getInstance().searchProducts(keyword() ?: "", searchType(), 100, RamStatic.posConfig.searchMode)
        listView.adapter = SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor, arrayOf("name", "barcode"),
            intArrayOf(android.R.id.text1, android.R.id.text2), 0)
        listView.setOnItemClickListener { _, _, position, _ ->
            cursor.moveToPosition(position)
            // toProduct reads the row the cursor is on, so the moveToPosition just above must come
            // first. List positions equal cursor rows here.
            onChosen(ProductManager.getInstance().toProduct(cursor).sdkProduct)
        }
    }

    /**
     * This is the hook subclasses override to return the choice differently.
     */
    protected open fun onChosen(product: SdkProduct) {
        setResult(Activity.RESULT_OK, Intent().putExtra("chooseProduct", product))
        finish()
    }

    override fun onDestroy() {
        cursor.close()
        super.onDestroy()
    }
}

/** Picks one of the products of an article number (extra attribute5) and hands it back, one unit, as product. */
class PopProductSelectActivityNew : PopProductSelectActivity() {
    override fun keyword(): String? = intent.getStringExtra("attribute5")

    /**
     * The search type is fixed, whatever the searchType extra holds.
     */
    override fun searchType() = 5

    override fun onChosen(product: SdkProduct) {
        setResult(Activity.RESULT_OK, Intent().putExtra("product", Product(product, BigDecimal.ONE)))
        finish()
    }
}
