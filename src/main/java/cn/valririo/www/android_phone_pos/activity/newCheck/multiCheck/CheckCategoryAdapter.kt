/*
 * Shows each category's name with its count, looked up by uid in the counts map, in a two-line
 * row.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.vo.SdkCategoryOption

/** Categories with their product counts (none shown when a category has no count). */
class CheckCategoryAdapter(private val context: Context, private val categories: List<SdkCategoryOption>,
                           private val counts: HashMap<Long, Int?>, private val multiSelect: Boolean, private val from: Int) : BaseAdapter() {
    override fun getCount() = categories.size

    override fun getItem(position: Int) = categories[position]

    /**
     * The position serves as the id.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        val category = categories[position].sdkCategory
        view.findViewById<TextView>(android.R.id.text1).text = category.name
        // A missing key or a null value leaves the second line empty, while a count of 0 still
        // shows "0".
        view.findViewById<TextView>(android.R.id.text2).text = counts[category.uid]?.toString() ?: ""
        return view
    }
}
