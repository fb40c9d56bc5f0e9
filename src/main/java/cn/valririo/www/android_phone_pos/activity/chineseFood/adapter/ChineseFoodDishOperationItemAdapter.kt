/*
 * Shows the dishes of a Chinese-food order as a list in which each row can be checked and given a
 * quantity, for an operation on some of those dishes. Each ChineseFoodGroupOrderItem is either a
 * single PendingOrderItem or a promotion combo group of several PendingOrderItems; combos show a
 * nested list of their products. Which rows are selected, and how many of each, lives only in the
 * caller's LongSparseArray keyed by group uid. Row taps and the +/- buttons change that map in
 * place, then call the selection listener and rebind rows so the checkbox and quantity stepper
 * match the map.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.content.Context
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.databinding.AdapterChineseFoodDishOperationItemBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterChineseFoodPopShoppingCarTagBinding
import cn.valririo.www.android_phone_pos.databinding.LayoutChineseFoodTagsRemarksBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.view.PredicateLayout
import java.math.BigDecimal

/**
 * Binds rows by index into groupOrderItems, which is read and never changed here, so the caller
 * must notify the adapter itself if the list changes.
 */
class ChineseFoodDishOperationItemAdapter(
    private val mContext: Context,
    private val groupOrderItems: List<ChineseFoodGroupOrderItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Maps a group uid to its selected quantity; an absent key means the row is unchecked. While
     * this is null, rows bind as unchecked and taps change nothing.
     */
    private var selectedQtyMap: LongSparseArray<BigDecimal>? = null


    /**
     * Called after every change to the selection map, so the caller can read the map again, for
     * example to update totals.
     */
    private var selectionChangedListener: (() -> Unit)? = null


    /**
     * When set, it replaces the built-in check toggle completely; see the row click handler.
     */
    private var itemClickListener: ((Int, ChineseFoodGroupOrderItem) -> Unit)? = null


    /**
     * Keeps a reference to the caller's map rather than a copy, so the caller sees every change
     * this adapter makes to it.
     */
    fun setSelectedQtyMap(pendingOrderItemSelectedQtyMap: LongSparseArray<BigDecimal>) {
        this.selectedQtyMap = pendingOrderItemSelectedQtyMap
    }


    fun setSelectionChangedListener(listener: () -> Unit) {
        this.selectionChangedListener = listener
    }


    fun setItemClickListener(listener: (Int, ChineseFoodGroupOrderItem) -> Unit) {
        this.itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = AdapterChineseFoodDishOperationItemBinding.inflate(LayoutInflater.from(mContext), parent, false)
        return ItemViewHolder(binding)
    }

    override fun getItemCount(): Int = groupOrderItems.size

    /**
     * Every holder comes from onCreateViewHolder as an ItemViewHolder, so the type check always
     * passes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bindItem(position, groupOrderItems[position])
        }
    }

    inner class ItemViewHolder(private val itemViewBinding: AdapterChineseFoodDishOperationItemBinding) :
        RecyclerView.ViewHolder(itemViewBinding.root) {

        /**
         * Binds to the same root view to reach the tags and remarks views that are included inside
         * the item layout.
         */
        private val includeViewBinding = LayoutChineseFoodTagsRemarksBinding.bind(itemViewBinding.root)

        /**
         * Marker values stored in the button tags so that one click listener can tell subtract
         * from add.
         */
        private val typeSubtract = -1
        private val typeOther = 0
        private val TYPE_ADD = 1


        /**
         * Binding has two stages: first the content (single dish or combo), then the checked
         * state, which decides whether the plain quantity label or the stepper is shown.
         */
        fun bindItem(position: Int, groupOrderItem: ChineseFoodGroupOrderItem) {
            val pendingOrderItem = groupOrderItem.getPendingOrderItem()
            if (pendingOrderItem != null) {

                // A row counts as checked exactly when the map holds its uid, whatever quantity is
                // stored.
                itemViewBinding.checkIv.isActivated = selectedQtyMap?.get(groupOrderItem.getUid()) != null
                itemViewBinding.nameTv.text = pendingOrderItem.productName
                itemViewBinding.pluNumTv.text = "\u00d7 ${DecimalUtil.format(pendingOrderItem.quantity)}"
                val tagsContainer = includeViewBinding.pluTagPl
                renderTags(pendingOrderItem, tagsContainer)
                val remark = pendingOrderItem.remark

                renderRemark(remark, includeViewBinding.pluRemarkTv)
                // A single dish has no nested product list, so the extra section is hidden.
                itemViewBinding.extLl.visibility = View.GONE
                // 这两个特殊商品不可勾选
                if (pendingOrderItem.productUid == 88881238886947888L || pendingOrderItem.productUid == 999912388869479999L) {
                    // INVISIBLE keeps the checkbox's space in the layout, while GONE would
                    // collapse it.
                    itemViewBinding.checkIv.visibility = View.INVISIBLE
                } else {
                    itemViewBinding.checkIv.visibility = View.VISIBLE
                }
            } else {
                // With no single item, the group has to carry a non-null, non-empty combo list,
                // since element 0 is read at once.
                val pendingOrderItems = groupOrderItem.comboPendingOrderItems!!
                val firstPendingOrderItem = pendingOrderItems[0]


                itemViewBinding.checkIv.isActivated = selectedQtyMap?.get(groupOrderItem.getUid()) != null
                itemViewBinding.checkIv.visibility = View.VISIBLE
                // The combo's name and quantity are stored on every member item; the first one is
                // used.
                itemViewBinding.nameTv.text = firstPendingOrderItem.promotionComboGroupName
                itemViewBinding.pluNumTv.text =
                    "\u00d7 ${DecimalUtil.format(firstPendingOrderItem.promotionComboGroupQuantity)}"


                // For a combo, tags and remarks are shown per product in the nested list below,
                // not at the top.
                includeViewBinding.pluTagPl.visibility = View.GONE
                includeViewBinding.pluRemarkTv.visibility = View.GONE

                itemViewBinding.extLl.visibility = View.VISIBLE
                itemViewBinding.groupProductLs.visibility = View.VISIBLE
                // A new nested adapter is built on every bind, so a recycled row never shows the
                // products of an earlier combo.
                itemViewBinding.groupProductLs.adapter = object :
                    CommonAdapter<PendingOrderItem>(
                        mContext,
                        pendingOrderItems,
                        R.layout.adapter_chinese_food_dish_operation_combo_product
                    ) {
                    override fun convert(helper: ViewHolder, item: PendingOrderItem, position: Int) {
                        helper.setText(R.id.plu_name_tv, item.productName)
                        helper.setText(R.id.plu_num_tv, ResourceUtil.formatQuantity(item.quantity))
                        val tagsContainer = helper.getView<PredicateLayout>(R.id.plu_tag_pl)
                        renderTags(item, tagsContainer)
                        val remark = item.remark
                        val remarkTextView = helper.getView<TextView>(R.id.plu_remark_tv)
                        renderRemark(remark, remarkTextView)


                    }
                }
            }
            // The maximum is the dish quantity or the combo group quantity. Example: max 3 and
            // selected 3 gives subtract enabled and add disabled; one subtract makes it 2 with
            // both enabled.
            if (itemViewBinding.checkIv.isActivated) {
                itemViewBinding.pluNumTv.visibility = View.GONE
                itemViewBinding.qtyLl.visibility = View.VISIBLE
                val maxQty = if (groupOrderItem.getPendingOrderItem() != null) {
                    groupOrderItem.getPendingOrderItem().quantity
                } else {
                    val pendingOrderItems = groupOrderItem.comboPendingOrderItems!!
                    val firstPendingOrderItem = pendingOrderItems[0]
                    firstPendingOrderItem.promotionComboGroupQuantity
                }
                val qty = selectedQtyMap?.get(groupOrderItem.getUid())
                // A uid that is missing falls back to showing 1.
                val qtyValue = qty ?: BigDecimal.ONE
                itemViewBinding.qtyTv.text = ResourceUtil.formatQuantity(qtyValue)
                itemViewBinding.subtractIb.isEnabled = qtyValue > BigDecimal.ONE
                itemViewBinding.addIb.isEnabled = qtyValue < maxQty
                // Maximum, uid and type travel on the buttons' tags, so the shared listener needs
                // no reference to the position.
                itemViewBinding.subtractIb.setTag(R.id.tag_qty, maxQty)
                itemViewBinding.subtractIb.setTag(R.id.tag_uid, groupOrderItem.getUid())
                itemViewBinding.subtractIb.setTag(R.id.tag_type, typeSubtract)
                itemViewBinding.subtractIb.setOnClickListener(onClickListener)
                itemViewBinding.addIb.setTag(R.id.tag_qty, maxQty)
                itemViewBinding.addIb.setTag(R.id.tag_uid, groupOrderItem.getUid())
                itemViewBinding.addIb.setTag(R.id.tag_type, TYPE_ADD)
                itemViewBinding.addIb.setOnClickListener(onClickListener)


            } else {
                itemViewBinding.pluNumTv.visibility = View.VISIBLE
                itemViewBinding.qtyLl.visibility = View.GONE
            }
            // The listener captures this bind's position and item, and a new one is set on every
            // bind.
            itemViewBinding.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    // An outside click handler takes over and skips all selection logic.
                    if (itemClickListener != null) {
                        itemClickListener?.invoke(position, groupOrderItem)
                        return
                    }

                    val pendingOrderItem = groupOrderItem.getPendingOrderItem()
                    if (pendingOrderItem != null && pendingOrderItem.productUid == 88881238886947888L) {
                        return
                    }
                    if (pendingOrderItem != null && pendingOrderItem.productUid == 999912388869479999L) {
                        return
                    }


                    // Checking a row first selects its full quantity; tapping again removes the
                    // uid and unchecks it. Example: a dish of quantity 2 goes into the map with 2.
                    selectedQtyMap?.let {
                        val uid = groupOrderItem.getUid()
                        val key = uid
                        if (it[key] == null) {
                            val defaultQty = if (groupOrderItem.getPendingOrderItem() != null) {
                                groupOrderItem.getPendingOrderItem().quantity
                            } else {
                                val pendingOrderItems = groupOrderItem.comboPendingOrderItems!!
                                val firstPendingOrderItem = pendingOrderItems[0]
                                firstPendingOrderItem.promotionComboGroupQuantity
                            }
                            it.put(key, defaultQty)
                        } else {
                            it.remove(key)
                        }
                        selectionChangedListener?.invoke()
                        // Rebinds only this row, which switches between the plain label and the
                        // stepper.
                        notifyItemChanged(position)
                    }
                }
            })
        }


        /**
         * Created once per holder and shared by both stepper buttons. It expects the uid to be in
         * the map already, which holds because the stepper is only visible for checked rows.
         */
        private val onClickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                val maxQty = view.getTag(R.id.tag_qty) as BigDecimal
                val tag = view.getTag(R.id.tag_uid) as Long
                val type = view.getTag(R.id.tag_type) as Int
                // Quantities change in steps of 1 and are kept between 1 and the tagged maximum; a
                // press at a limit does nothing.
                if (type == typeSubtract) {
                    val qty = selectedQtyMap?.get(tag)!!
                    if (qty > BigDecimal.ONE) {
                        val newQty = qty.subtract(BigDecimal.ONE)
                        selectedQtyMap?.put(tag, newQty)
                        // Rebinds every row, then notifies the caller.
                        notifyDataSetChanged()
                        selectionChangedListener?.invoke()
                    }
                } else if (type == typeOther) {
                } else if (type == TYPE_ADD) {
                    val qty = selectedQtyMap?.get(tag)!!
                    if (qty < maxQty) {
                        val newQty = qty.add(BigDecimal.ONE)
                        selectedQtyMap?.put(tag, newQty)
                        notifyDataSetChanged()
                        selectionChangedListener?.invoke()
                    }
                }
            }
        }

        /**
         * Fills a tag layout with one chip per product attribute, or hides it when there are none.
         */
        private fun renderTags(pendingOrderItem: PendingOrderItem, tagsContainer: PredicateLayout) {
            if (ListUtil.isNotEmpty(pendingOrderItem.productAttributes)) {
                val tags = mutableListOf<String>()
                for (sdkProductAttribute in pendingOrderItem.productAttributes) {
                    // A null discountPrice counts as zero, so only the attribute name is shown. A
                    // nonzero price adds a space, the currency symbol and the price.
                    val discountPrice = sdkProductAttribute.discountPrice ?: BigDecimal.ZERO
                    val builder = StringBuilder(32)
                    builder.append(sdkProductAttribute.attributeName)
                    if (discountPrice.compareTo(BigDecimal.ZERO) != 0) {
                        builder.append(" ").append(AppConstants.currencySymbol)
                            .append(sdkProductAttribute.discountPrice)
                    }
                    tags.add(builder.toString())
                }
                tagsContainer.visibility = View.VISIBLE
                // Holders are reused, so the chips from an earlier bind are cleared before the new
                // ones are added.
                tagsContainer.removeAllViews()
                for (tag in tags) {
                    val tagBinding = AdapterChineseFoodPopShoppingCarTagBinding.inflate(LayoutInflater.from(mContext))
                    tagBinding.tagTv.text = tag
                    tagsContainer.addView(tagBinding.root)
                }
            } else {
                tagsContainer.visibility = View.GONE
            }
        }


        /**
         * A null or empty remark hides the view; otherwise the remark follows the product_remark
         * label.
         */
        private fun renderRemark(remark: String?, remarkTextView: TextView) {
            if (remark.isNullOrEmpty()) {
                remarkTextView.visibility = View.GONE
            } else {
                remarkTextView.visibility = View.VISIBLE
                remarkTextView.text = "${AndroidUtil.getString(R.string.product_remark)}${remark}"
            }
        }
    }
}
