/*
 * Binds product cursor rows through the shared bindProductRow helper. newView inflates the row
 * layout, and bindView reads the uid, name and sellPrice columns by name.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.util.DecimalUtil

/**
 * Product rows from a product cursor (uid as _id); the row's add button goes to the item listener.
 */
class ProductCursorAdapter(private val activity: Activity, cursor: Cursor?, autoRequery: Boolean) : CursorAdapter(activity, cursor, autoRequery) {
    /**
     * This stays null until setItemListener is called, and rows bound before then get no click
     * listener.
     */
    private var itemListener: View.OnClickListener? = null

    fun setItemListener(listener: View.OnClickListener) {
        itemListener = listener
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View =
        activity.layoutInflater.inflate(R.layout.adapter_refund_product, parent, false)

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // sellPrice is read as a string and turned into a BigDecimal by DecimalUtil before it is
        // formatted.
        bindProductRow(view, cursor.getLong(cursor.getColumnIndex("uid")), cursor.getString(cursor.getColumnIndex("name")),
            DecimalUtil.toBigDecimal(cursor.getString(cursor.getColumnIndex("sellPrice"))), itemListener)
    }
}
