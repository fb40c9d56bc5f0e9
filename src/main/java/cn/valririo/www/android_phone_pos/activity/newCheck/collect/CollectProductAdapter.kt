/*
 * Lists the current task's counted products with name, barcode and formatted quantity. The rows
 * are read through ShelvesStocktakingManager on every call instead of being stored, so
 * notifyDataSetChanged is enough to show a reloaded list.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.util.DecimalUtil

/** The products counted for the task being counted, with their quantities. */
class CollectProductAdapter(private val activity: Activity?) : BaseAdapter() {
    /**
     * This getter fetches the helper's results on each access. After CollectingData.save replaces
     * the list, the next call sees the new rows.
     */
    private val results get() = ShelvesStocktakingManager.instance.requireTaskHelper().results

    override fun getCount() = results.size

    override fun getItem(position: Int) = results[position]

    /**
     * The position serves as the id, because result rows are not given one here.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.adapter_collect_product, parent, false)
        val result = results[position]
        view.findViewById<TextView>(R.id.name_tv).text = result.sdkProduct.name
        view.findViewById<TextView>(R.id.barcode_tv).text = result.sdkProduct.barcode
        view.findViewById<TextView>(R.id.num_tv).text = DecimalUtil.format(result.quantity)
        return view
    }
}
