package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.leapad.valririo.sync.entity.SyncProductPackage
import cn.valririo.www.android_phone_pos.R

/**
 * The combo groups (product packages) as rows; a package sells as the product of its uid, added by
 * the row's add button through the listener.
 */
class ComboGroupAdapter(private val activity: Activity, private val groups: List<SyncProductPackage>, private val listener: View.OnClickListener) : BaseAdapter() {
    override fun getCount() = groups.size

    override fun getItem(position: Int) = groups[position]

    override fun getItemId(position: Int) = groups[position].uid

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.adapter_refund_product, parent, false)
        bindProductRow(view, groups[position].uid, groups[position].name, null, listener)
        return view
    }
}
