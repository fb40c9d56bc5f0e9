/*
 * Adapts a fixed list of products. The item id is the product uid, and each row is filled by
 * bindProductRow.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.vo.SdkProduct

/**
 * Product rows from a list of products; the row's add button goes to the listener.
 */
class ProductListAdapter(private val activity: Activity, private val products: List<SdkProduct>, private val listener: View.OnClickListener) : BaseAdapter() {
    override fun getCount() = products.size

    override fun getItem(position: Int) = products[position]

    /**
     * Using uid as the item id means AdapterView click callbacks receive the product uid.
     */
    override fun getItemId(position: Int) = products[position].uid

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are rebound in full by bindProductRow, so no stale values remain.
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.adapter_refund_product, parent, false)
        bindProductRow(view, products[position].uid, products[position].name, products[position].sellPrice, listener)
        return view
    }
}
