/*
 * Shows one row per combined area, each with a title, a table count, two buttons that open dialogs
 * through DateRangeDialog, and a nested grid of the area's tables. onCreateViewHolder inflates the
 * row binding, and onBindViewHolder passes the area at that position to AreaViewHolder.bindArea.
 * bindArea rebuilds all texts, listeners and the grid adapter on every bind. The list is held as
 * passed in, and nothing here calls notify, so the caller must refresh the adapter after changing
 * the list.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.databinding.AdapterChineseFoodCombinedAreaBinding
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * 主功能：并台区域桌号列表适配器
 * 作用：显示所有并台区域及其包含的桌号
 */
class ChineseFoodCombinedAreaAdapter(
    private val context: Context,
    private val combinedAreas: List<ChineseFoodCombinedArea>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = AdapterChineseFoodCombinedAreaBinding.inflate(LayoutInflater.from(context), parent, false)
        return AreaViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return combinedAreas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val area = combinedAreas[position]
        when (holder) {
            is AreaViewHolder -> holder.bindArea(area)
        }
    }

    inner class AreaViewHolder(
        private val itemViewBinding: AdapterChineseFoodCombinedAreaBinding
    ) : RecyclerView.ViewHolder(itemViewBinding.root) {

        fun bindArea(combinedArea: ChineseFoodCombinedArea) {
            // A null lianTaiConfig title becomes an empty string, so the row then shows only the
            // localized prefix.
            itemViewBinding.areaTitleTv.text = "${ResourceUtil.getString(R.string.combined_str)}${combinedArea.lianTaiConfig.title ?: ""}"
            itemViewBinding.areaTv.text = context.getString(R.string.total_table_cnt, combinedArea.tables.size)

            // 并台配置按钮
            itemViewBinding.lianTaiConfigBtn.setOnClickListener {
                // When ClickGuard.isFastClick returns true the tap is dropped before any dialog
                // opens.
                if (ClickGuard.isFastClick()) return@setOnClickListener
                DateRangeDialog.openLianTaiConfig(context, combinedArea.lianTaiConfig)
            }

            // 区域详情按钮
            itemViewBinding.areaDetailBtn.setOnClickListener {
                if (ClickGuard.isFastClick()) return@setOnClickListener
                // The whole area, tables included, goes to the dialog, not just its config.
                DateRangeDialog.openCombinedArea(context, combinedArea)
            }

            // 桌号列表：设置适配器
            itemViewBinding.tableGv.adapter = object : CommonAdapter<SdkRestaurantTable>(context, combinedArea.tables, R.layout.adapter_chinese_food_combined_table_item) {
                override fun convert(holder: ViewHolder?, item: SdkRestaurantTable, position: Int) {
                    // Area name and table name are joined with no separator, and splitName is
                    // added after a dash only when present; for example area "A", name "12" and
                    // splitName "2" give "A12-2".
                    val sb = StringBuilder()
                    sb.append(item.restaurantAreaName)
                    sb.append(item.name)
                    if (item.splitName != null) {
                        sb.append("-")
                        sb.append(item.splitName)
                    }
                    holder?.setText(R.id.name_tv, sb.toString())
                }
            }
        }
    }
}
