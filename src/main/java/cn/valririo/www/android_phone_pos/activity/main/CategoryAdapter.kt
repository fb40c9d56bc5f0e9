/*
 * Lists the categories in RamStatic.categoryOptions. The list is read on every call, so replacing
 * it changes the rows at the next redraw. Each row shows the eShop display name when there is one,
 * otherwise the category name, and is activated when its position is the selected one.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.app.RamStatic

/**
 * The selling screen's category list (RamStatic.categoryOptions), the selected row marked.
 */
class CategoryAdapter(private val activity: Activity) : BaseAdapter() {
    /**
     * -1 matches no row, so no row is marked until a position is set.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getCount() = RamStatic.categoryOptions.size

    override fun getItem(position: Int) = RamStatic.categoryOptions[position]

    override fun getItemId(position: Int) = RamStatic.categoryOptions[position].categoryUid

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The cast below requires this layout's root to be a TextView.
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.adapter_refund_category, parent, false)
        val option = getItem(position)
        (view as TextView).text = option.geteShopDisplayName() ?: option.sdkCategory.name
        view.isActivated = position == selectedPosition
        return view
    }
}
