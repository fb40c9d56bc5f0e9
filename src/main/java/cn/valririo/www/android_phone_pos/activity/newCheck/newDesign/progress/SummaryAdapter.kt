package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.webOrderSorting.R

/**
 * The kinds of products of a plan and how many of each (SummaryHelper.getSummaryData): with the
 * stock shown (showStock), counted as in stock, over and under it, not counted and created after
 * the plan; without, counted, not counted and created after.
 */
class SummaryAdapter(private val context: Context, showStock: Boolean, counted: Long, over: Long, under: Long, notCounted: Long, added: Long) : BaseAdapter() {
    private val rows = if (showStock) listOf(R.string.summary_no_diff to counted - over - under, R.string.summary_more to over,
        R.string.summary_less to under, R.string.summary_not_checked to notCounted, R.string.summary_added to added)
    else listOf(R.string.summary_checked to counted, R.string.summary_not_checked to notCounted, R.string.summary_added to added)

    override fun getCount() = rows.size

    override fun getItem(position: Int) = rows[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        view.findViewById<TextView>(android.R.id.text1).setText(rows[position].first)
        view.findViewById<TextView>(android.R.id.text2).text = rows[position].second.toString()
        return view
    }
}
