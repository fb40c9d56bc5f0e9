/*
 * Builds a keyword box over a list in code. Each text change runs a new search and swaps in a new
 * ProductCursorAdapter. The id of the tapped row is returned as the uid extra.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.database.ProductManager

/**
 * Finds products by a part of their name or barcode (in the "categoryUid" extra's category, all for
 * -999); the product tapped comes back as "uid".
 */
class ProductSearchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, -999 is used.
        val categoryUid = intent.getLongExtra("categoryUid", -999L)
        val keyword = EditText(this).apply { id = R.id.keyword_et; setHint(R.string.key_search) }
        val list = ListView(this).apply { id = R.id.product_ls }
        // The fourth argument is the adapter's item id. CursorAdapter reads it from the _id
        // column, which here holds the product uid.
        list.setOnItemClickListener { _, _, _, uid ->
            setResult(Activity.RESULT_OK, Intent().putExtra("uid", uid))
            finish()
        }
        keyword.addTextChangedListener(object : TextWatcher {
            private var lastCursor: Cursor? = null

            override fun afterTextChanged(s: Editable) {
                // The search also runs on empty text, since the keyword is trimmed and passed as
                // it is.
                val cursor = ProductManager.getInstance().searchProducts(s.toString().trim(), categoryUid)
                list.adapter = ProductCursorAdapter(this@ProductSearchActivity, cursor, false)
                // The old cursor is closed only after the new adapter is set, so the list never
                // binds a closed cursor.
                lastCursor?.close()
                lastCursor = cursor
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(keyword)
            addView(list)
        })
    }
}
