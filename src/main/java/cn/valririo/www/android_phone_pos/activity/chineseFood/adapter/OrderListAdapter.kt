/*
 * Shows refunded dishes in an expandable list: each map key becomes a group header, and that key's
 * list supplies the child rows, each showing the dish name and its refunded quantity. Positions
 * are mapped to keys in the map's iteration order, so the order of the given map is the order on
 * screen. No row can be selected, and ids are plain positions.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.util.DecimalUtil

/** The returned dishes of an order, one group a return time (read only). */
class OrderListAdapter(private val activity: Activity, private val groups: Map<String, List<PendingOrderRefundItem>>) : BaseExpandableListAdapter() {
    /**
     * Finds the key at the given position and returns its dishes. elementAt walks the key set from
     * the start, so each call takes time linear in the number of groups.
     */
    private fun items(group: Int) = groups.getValue(groups.keys.elementAt(group))

    override fun getGroupCount() = groups.size
    override fun getChildrenCount(group: Int) = items(group).size
    override fun getGroup(group: Int): Any = groups.keys.elementAt(group)
    override fun getChild(group: Int, child: Int): Any = items(group)[child]
    override fun getGroupId(group: Int) = group.toLong()
    override fun getChildId(group: Int, child: Int) = child.toLong()
    override fun hasStableIds() = false
    override fun isChildSelectable(group: Int, child: Int) = false

    override fun getGroupView(group: Int, expanded: Boolean, view: View?, parent: ViewGroup?): View {
        val itemView = view ?: LayoutInflater.from(activity).inflate(R.layout.adapter_chinese_food_order_detail_title, parent, false)
        itemView.findViewById<TextView>(R.id.info_tv).text = getGroup(group) as String
        return itemView
    }

    override fun getChildView(group: Int, child: Int, last: Boolean, view: View?, parent: ViewGroup?): View {
        val itemView = view ?: LayoutInflater.from(activity).inflate(R.layout.adapter_chinese_food_pop_shopping_car_combo_product, parent, false)
        val item = items(group)[child]
        itemView.findViewById<TextView>(R.id.plu_name_tv).text = item.productName
        // Puts a multiplication sign before the quantity, which is formatted by DecimalUtil.
        itemView.findViewById<TextView>(R.id.plu_num_tv).text = "×" + DecimalUtil.format(item.refundQuantity)
        return itemView
    }
}
