/*
 * Lists grouped order lines, where each ChineseFoodGroupOrderItem holds either one
 * pendingOrderItem or a list of combo items whose first element stands for the whole combo.
 * bindItem fills the row from that item, shows tags and remark for a single dish, and shows a
 * nested child list for a combo. In DISHES_STATUS_BATCH_CHANGE mode a tap adds or removes items in
 * the caller-supplied selectedItems list, which is changed in place. In every other mode a tap
 * goes to itemClickListener instead. setDisplayMode does not refresh rows, so it must be called
 * before binding or followed by a refresh.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodDisplayType
import cn.valririo.www.android_phone_pos.databinding.AdapterChineseFoodOrderDetailProductBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.PredicateLayout

/**
 * 主功能：并台桌号订单详情产品列表适配器
 * 作用：展示订单中的产品项列表，支持普通产品和套餐产品（套餐展开显示子菜品）
 *      支持批量选择模式
 */
class ChineseFoodCombinedTableOrderDetailAdapter(
    val context: Context,
    val groupOrderItems: List<ChineseFoodGroupOrderItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 條目點擊監聽
    private var itemClickListener: ((position: Int, item: ChineseFoodGroupOrderItem) -> Unit)? = null

    // 選中的訂單項列表
    private var selectedItems: MutableList<PendingOrderItem>? = null

    // 顯示模式
    private var displayMode: ChineseFoodDisplayType = ChineseFoodDisplayType.DISHES_DEFAULT

    /**
     * The caller's list itself is kept, so changes made here are visible to the caller. A null
     * list means every check shows unselected and taps change nothing.
     */
    fun setSelectedItems(items: MutableList<PendingOrderItem>?) {
        selectedItems = items
        notifyDataSetChanged()
    }

    /**
     * Rows already on screen keep the old mode until they are bound again.
     */
    fun setDisplayMode(type: ChineseFoodDisplayType) {
        displayMode = type
    }

    fun setItemClickListener(listener: ((position: Int, item: ChineseFoodGroupOrderItem) -> Unit)?) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = AdapterChineseFoodOrderDetailProductBinding.inflate(LayoutInflater.from(context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return groupOrderItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bindItem(position)
        }
    }

    inner class ItemViewHolder(
        private val binding: AdapterChineseFoodOrderDetailProductBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(position: Int) {
            val groupOrderItem = groupOrderItems[position]

            // A null pendingOrderItem means a combo, so comboPendingOrderItems must then be
            // non-null and non-empty.
            if (groupOrderItem.pendingOrderItem != null) {
                // 單品
                val item = groupOrderItem.pendingOrderItem

                binding.checkIv.isActivated = selectedItems?.contains(item) ?: false

                binding.nameTv.text = item.productName
                binding.pluNumTv.text = "× ${DecimalUtil.format(item.quantity)}"
                binding.pluSubtotalTv.visibility = View.VISIBLE
                binding.pluSubtotalTv.text = DecimalUtil.format(item.subTotal)

                ChineseFoodViewUtil.bindAttributeTags(context, item, binding.includeTags.pluTagPl)

                ChineseFoodViewUtil.bindRemark(item.remark, binding.includeTags.pluRemarkTv)

                // Combo-only views are hidden, and the child adapter is cleared so a recycled
                // holder does not keep a previous combo's children.
                binding.extLl.visibility = View.GONE
                binding.dishesStatusLl.visibility = View.GONE
                binding.groupProductLs.visibility = View.GONE
                binding.groupProductLs.adapter = null

                ChineseFoodViewUtil.bindSignLabel(item, binding.signTv)
            } else {
                // 套餐
                val comboItem = groupOrderItem.comboPendingOrderItems!![0]

                // Checking only the first element is enough, because a tap always adds or removes
                // the combo's items together.
                binding.checkIv.isActivated = selectedItems?.contains(comboItem) ?: false

                binding.nameTv.text = comboItem.promotionComboGroupName
                binding.pluNumTv.text = DecimalUtil.format(comboItem.promotionComboGroupQuantity)
                binding.pluSubtotalTv.visibility = View.VISIBLE
                binding.pluSubtotalTv.text = DecimalUtil.format(comboItem.promotionComboGroupSystemPrice)
                // Tags and remark belong to child rows here, so views left from a single-dish
                // binding are hidden.
                binding.includeTags.pluTagPl.visibility = View.GONE
                binding.includeTags.pluRemarkTv.visibility = View.GONE
                binding.dishesStatusLl.visibility = View.GONE
                binding.extLl.visibility = View.VISIBLE
                binding.groupProductLs.visibility = View.VISIBLE
                val list = groupOrderItem.comboPendingOrderItems
                // Each combo element becomes a child row showing its name, quantity, tags and
                // remark.
                binding.groupProductLs.adapter = object : cn.valririo.www.view.CommonAdapter.CommonAdapter<PendingOrderItem>(context, list, R.layout.adapter_chinese_food_pop_shopping_car_combo_product) {
                    override fun convert(helper: cn.valririo.www.view.CommonAdapter.ViewHolder?, item: PendingOrderItem, position: Int) {
                        helper!!.setText(R.id.plu_name_tv, item.productName)
                        helper.setText(R.id.plu_num_tv, "x" + DecimalUtil.format(item.quantity))
                        // Every child row shows its own tags and remark.
                        ChineseFoodViewUtil.bindAttributeTags(mContext, item, helper.getView(R.id.plu_tag_pl) as PredicateLayout)
                        ChineseFoodViewUtil.bindRemark(item.remark, helper.getView(R.id.plu_remark_tv) as TextView)
                    }
                }
                binding.signTv.visibility = View.GONE
            }

            when (displayMode) {
                ChineseFoodDisplayType.DISHES_STATUS_BATCH_CHANGE -> {
                    if (groupOrderItem.pendingOrderItem != null) {
                        // Items whose productUid passes isSentinelCode get no check icon in batch
                        // mode.
                        if (ChineseFoodViewUtil.isSentinelCode(groupOrderItem.pendingOrderItem.productUid)) {
                            binding.checkIv.visibility = View.GONE
                        } else {
                            binding.checkIv.visibility = View.VISIBLE
                        }
                    } else {
                        binding.checkIv.visibility = View.VISIBLE
                    }
                }
                else -> {
                    // Outside batch mode the quantity text is shown and the quantity controls are
                    // hidden. Batch mode leaves both as they were.
                    binding.checkIv.visibility = View.GONE
                    binding.pluNumTv.visibility = View.VISIBLE
                    binding.qtyLl.visibility = View.GONE
                }
            }

            // The listener captures the position and item from bind time.
            binding.root.setOnClickListener {
                when (displayMode) {
                    ChineseFoodDisplayType.DISHES_STATUS_BATCH_CHANGE -> {
                        if (groupOrderItem.pendingOrderItem != null) {
                            // 單品
                            if (selectedItems?.contains(groupOrderItem.pendingOrderItem) == true) {
                                selectedItems?.remove(groupOrderItem.pendingOrderItem)
                            } else {
                                selectedItems?.add(groupOrderItem.pendingOrderItem)
                            }
                        } else {
                            // 套餐
                            val orderItem = groupOrderItem.comboPendingOrderItems!![0]
                            if (selectedItems?.contains(orderItem) == true) {
                                // The whole combo is removed or added together; for example, a
                                // combo of three items adds all three to selectedItems.
                                selectedItems?.removeAll(groupOrderItem.comboPendingOrderItems)
                            } else {
                                selectedItems?.addAll(groupOrderItem.comboPendingOrderItems)
                            }
                        }
                        // Only this row is redrawn to update its check state.
                        notifyItemChanged(position)
                    }
                    else -> {
                        // In modes other than batch change, the tap is passed to the listener
                        // along with its position.
                        itemClickListener?.invoke(position, groupOrderItem)
                    }
                }
            }

        }
    }

}
