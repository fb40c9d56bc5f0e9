/*
 * Shows a table's order batches as an expandable list, with one group row per batch and one child
 * row per single dish or combo group in that batch. Every row is built from orderMap, where a
 * group position is mapped to a key by its place in the map's iteration order. Child rows change
 * with displayType: they may show only details, a selection check for a batch status change
 * (driven by pendingOrderItems), or gift selection with a quantity stepper (driven by
 * quantityMap). Stepper clicks write to the shared quantityMap, refresh the list and then call the
 * listener. Combo rows hold a nested non-scrolling list fed by ComboProductAdapter.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.BaseExpandableListAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodDisplayType
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodSettingType
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.database.CashierDao
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.log.AppLogger
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

/**
 * The adapter keeps no item objects of its own: getGroup and getChild return null, and every bind
 * reads straight from orderMap and the mutable settings fields.
 */
class ChineseFoodOrderDetailAdapter(
    private val mContext: Context,
    val orderMap: MutableMap<String, List<ChineseFoodGroupOrderItem>>,
) : BaseExpandableListAdapter() {
    val context: Context
        get() = mContext

    /**
     * Items currently chosen for a batch action; a row's check is activated when this list
     * contains that row's item, using the item's equals.
     */
    private var pendingOrderItems: List<PendingOrderItem>? = null
    /**
     * Gift selection keyed by item uid, where having a key means the dish is selected and the
     * value is the chosen count. The click listener writes to this same map, so the caller sees
     * edits without being told.
     */
    private var quantityMap: MutableMap<Long, BigDecimal>? = null
    /**
     * Setting values that turn on optional columns; when null, both the unit suffix and the
     * subtotal stay hidden.
     */
    private var displaySettings: List<String>? = null
    private var displayType = ChineseFoodDisplayType.DISHES_DEFAULT
    private var listener: OnDataChangedListener? = null
    /**
     * Resolved once at construction and used to colour the unit suffix; the cast means the adapter
     * must be created with an Activity context, otherwise it throws.
     */
    private val textColor = AndroidUtil.getColor(context as Activity, R.attr.gray03)

    /**
     * The only setter that refreshes the list on its own; the setters below just store a value, so
     * the caller must call notifyDataSetChanged afterwards.
     */
    fun setPendingOrderItems(pendingOrderItems: List<PendingOrderItem>?) {
        this.pendingOrderItems = pendingOrderItems
        notifyDataSetChanged()
    }

    fun setDisplayType(displayType: ChineseFoodDisplayType) {
        this.displayType = displayType
    }

    fun setQuantityMap(quantityMap: MutableMap<Long, BigDecimal>) {
        this.quantityMap = quantityMap
    }

    fun setListener(listener: OnDataChangedListener?) {
        this.listener = listener
    }

    fun setDisplaySettings(displaySettings: List<String>) {
        this.displaySettings = displaySettings
    }

    interface OnDataChangedListener {
        fun onDataChanged()
    }

    /**
     * Swaps the contents while keeping the same map instance, and does not refresh the list, so
     * notifyDataSetChanged must follow.
     */
    fun replaceOrderMap(orderMap: Map<String, List<ChineseFoodGroupOrderItem>>) {
        this.orderMap.clear()
        this.orderMap.putAll(orderMap)
    }

    override fun getGroupCount(): Int {
        return orderMap.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // elementAt walks the key set, so group order follows the map implementation's iteration
        // order. Each lookup is linear in the number of batches.
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    override fun getGroup(groupPosition: Int): Any? {
        return null
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    /**
     * Ids are plain positions and hasStableIds is false, so the list does not keep expansion or
     * selection by id across data changes.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Uses the usual view-holder recycling: a new view is inflated only when none is offered. Both
     * paths rebind, so every bind must reset every view it may have changed earlier.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, view: View?, parent: ViewGroup?): View {
        return if (view == null) {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_chinese_food_order_detail_title, parent, false)
            val holder = GroupHolder(itemView)
            itemView.tag = holder
            holder.bindGroup(groupPosition)
            itemView
        } else {
            val holder = view.tag as GroupHolder
            holder.bindGroup(groupPosition)
            view
        }
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, view: View?, parent: ViewGroup?): View {
        return if (view == null) {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_chinese_food_order_detail_product, parent, false)
            val holder = ChildHolder(itemView)
            itemView.tag = holder
            holder.bindChild(groupPosition, childPosition)
            itemView
        } else {
            val holder = view.tag as ChildHolder
            holder.bindChild(groupPosition, childPosition)
            view
        }
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Fills the batch header with the person's name and a line showing the order time, the number
     * of rows and the total quantity.
     */
    inner class GroupHolder(private val itemView: View) {
        fun bindGroup(groupPosition: Int) {
            val orderItems = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
            // Only the first row's batch is read, so every group must be non-empty, or indexing
            // throws.
            val orderBatch = orderItems[0].orderBatch
            AppLogger.log("chl", "====== group position =", groupPosition, "====groupOrderItems size==", orderItems.size)

            // Sale guider of the batch if present, otherwise the cashier who placed it
            val guiderName: String = if (orderBatch.guiders != null && orderBatch.guiders != "null") {
                // Guiders is a JSON array of SdkSaleGuider, and only the first entry's name is
                // shown. A parsed empty array falls back to the placeholder text.
                val type = object : TypeToken<ArrayList<SdkSaleGuider>>() {}.type
                val guiderList = GsonUtil.getGson().fromJson<ArrayList<SdkSaleGuider>>(orderBatch.guiders, type)
                if (guiderList.size > 0) {
                    guiderList[0].guiderName
                } else {
                    "无"
                }
            } else {
                // Looks up the cashier by uid through the DAO on each bind; when no row matches,
                // the placeholder text is used.
                val cashierList = CashierDao.getInstance().query("uid=?", *arrayOf<String>(orderBatch.cashierUid.toString()))
                if (cashierList.isNotEmpty()) {
                    cashierList[0].name
                } else {
                    "无"
                }
            }
            val guiderTv = itemView.findViewById<TextView>(R.id.guider_tv)
            guiderTv.text = guiderName
            val dateStr = DateTimeUtil.formatDate(DateTimeUtil.parseDate(orderBatch.createdDateTime))
            val info: String
            // Single dishes add their own quantity, and a combo adds its group quantity taken from
            // its first component. For example, dishes of 1 and 2 plus a combo with group quantity
            // 1 give a total of 4 across 3 rows.
            var quantity = BigDecimal.ZERO
            for (orderItem in orderItems) {
                val item = if (orderItem.pendingOrderItem != null) {
                    orderItem.pendingOrderItem!!.quantity
                } else {
                    orderItem.comboPendingOrderItems!![0].promotionComboGroupQuantity
                }
                quantity = quantity.add(item)
            }
            // Initial batches and added-dish batches take the same arguments but use different
            // string resources.
            if (orderBatch.isInitialOrder) {
                info = AndroidUtil.getString(R.string.chinese_food_order_title2, dateStr, orderItems.size, quantity.toPlainString())
            } else {
                val addDish = AndroidUtil.getString(R.string.chinese_food_add_order_title2, dateStr, orderItems.size, quantity.toPlainString())
                info = addDish
            }
            val infoTv = itemView.findViewById<TextView>(R.id.info_tv)
            infoTv.text = info
        }
    }

    /**
     * Binds one dish or combo row and, in gift mode, its quantity stepper.
     */
    inner class ChildHolder(private val itemView: View) {
        /**
         * Values stored under tag_type on the stepper buttons so that one shared listener can tell
         * subtract from add.
         */
        private var TYPE_NONE = 0
        private val TYPE_SUBTRACT = -1
        private val TYPE_ADD = 1
        /**
         * One listener serves both buttons; it reads the ordered quantity, uid and action from the
         * tags that bindChild set on the clicked view.
         */
        private val clickListener = View.OnClickListener { v ->
            val quantity = v.getTag(R.id.tag_qty) as BigDecimal
            val uid = v.getTag(R.id.tag_uid) as Long
            when (v.getTag(R.id.tag_type) as Int) {
                TYPE_SUBTRACT -> {
                    val currentQuantity = quantityMap!![uid]!!
                    // Subtracting stops at 1: a count of 3 becomes 2, and a count of 1 stays as it
                    // is with no refresh and no callback.
                    if (currentQuantity.compareTo(BigDecimal.ONE) > 0) {
                        quantityMap!![uid] = currentQuantity.subtract(BigDecimal.ONE)
                        notifyDataSetChanged()
                        listener?.apply {
                            onDataChanged()
                        }
                    }
                }
                TYPE_NONE -> {
                }
                TYPE_ADD -> {
                    val currentQuantity = quantityMap!![uid]!!
                    // Adding is capped at the ordered quantity carried in tag_qty: with 2 ordered,
                    // a count of 1 becomes 2, and a count of 2 stays as it is.
                    if (currentQuantity.compareTo(quantity) < 0) {
                        quantityMap!![uid] = currentQuantity.add(BigDecimal.ONE)
                        notifyDataSetChanged()
                        listener?.apply {
                            onDataChanged()
                        }
                    }
                }
            }
        }

        fun bindChild(groupPosition: Int, childPosition: Int) {
            val orderItems = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
            val orderItem = orderItems[childPosition]

            // A row holds either a single pendingOrderItem or a list of combo components; the
            // combo branch expects that list to be non-null and non-empty.
            if (orderItem.pendingOrderItem != null) {
                val pendingOrderItem = orderItem.pendingOrderItem!!
                itemView.findViewById<AppCompatImageView>(R.id.check_iv).apply {
                    isActivated = pendingOrderItems?.contains(pendingOrderItem) ?: false
                }
                itemView.findViewById<AppCompatTextView>(R.id.name_tv).apply {
                    text = pendingOrderItem.productName
                }
                val numInfo = StringBuilder(32)
                numInfo.append("×")
                numInfo.append(DecimalUtil.format(pendingOrderItem.quantity))
                // The unit suffix is added only when the ProductUnit setting is in the list; an
                // empty unit name also leaves the text as just the × and the quantity.
                val unitName = if (displaySettings != null && displaySettings!!.contains(ChineseFoodSettingType.ProductUnit.value)) pendingOrderItem.baseUnitName else ""
                val unitNamePartStart: Int
                val unitNamePartEnd: Int
                if (unitName.isNotEmpty()) {
                    // The span range covers only the "/unit" part, so the quantity keeps the
                    // view's own style while the unit is drawn smaller, normal weight and in
                    // textColor.
                    unitNamePartStart = numInfo.length
                    numInfo.append("/$unitName")
                    unitNamePartEnd = numInfo.length
                    val sb = SpannableString(numInfo)
                    // 字体
                    sb.setSpan(StyleSpan(Typeface.NORMAL), unitNamePartStart, unitNamePartEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // 字体颜色
                    sb.setSpan(ForegroundColorSpan(textColor), unitNamePartStart, unitNamePartEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // 字体大小
                    sb.setSpan(AbsoluteSizeSpan(AndroidUtil.getSizePx(14F).toInt()), unitNamePartStart, unitNamePartEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).apply {
                        text = sb
                    }

                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).apply {
                        text = numInfo.toString()
                    }
                }

                ChineseFoodViewUtil.bindAttributeTags(context, pendingOrderItem, itemView.findViewById(R.id.plu_tag_pl))
                ChineseFoodViewUtil.bindRemark(pendingOrderItem.remark, itemView.findViewById(R.id.plu_remark_tv))

                // Hides the combo-only views and drops the nested adapter, because a recycled row
                // may have shown a combo before.
                itemView.findViewById<LinearLayout>(R.id.ext_ll).visibility = View.GONE
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).visibility = View.GONE
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).adapter = null

                // Rows whose product uid is a sentinel code have no dish status block.
                if (ChineseFoodViewUtil.isSentinelCode(pendingOrderItem.productUid)) {
                    itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.VISIBLE
                    ChineseFoodViewUtil.bindDishesStatus(
                        itemView.findViewById(R.id.dishes_status_ll),
                        itemView.findViewById(R.id.dishes_dot_v),
                        itemView.findViewById<TextView>(R.id.dishes_status_tv),
                        pendingOrderItem.dishesStatus
                    )
                }
                ChineseFoodViewUtil.bindSignLabel(pendingOrderItem, itemView.findViewById<TextView>(R.id.sign_tv))

                // The subtotal is shown only when the ProductSubtotal setting is in the list, and
                // it is hidden again for recycled rows.
                if (displaySettings != null && displaySettings!!.contains(ChineseFoodSettingType.ProductSubtotal.value)) {
                    itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).apply {
                        visibility = View.VISIBLE
                        text = DecimalUtil.format(pendingOrderItem.subTotal)
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).apply {
                        visibility = View.GONE
                    }
                }

            } else {
                // Group-level fields such as name, quantity, price and status come from the first
                // component of the combo.
                val pendingOrderItem = orderItem.comboPendingOrderItems!![0]
                itemView.findViewById<AppCompatImageView>(R.id.check_iv).apply {
                    isActivated = pendingOrderItems?.contains(pendingOrderItem) ?: false
                }
                itemView.findViewById<AppCompatTextView>(R.id.name_tv).apply {
                    text = pendingOrderItem.promotionComboGroupName
                }
                itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).apply {
                    text = DecimalUtil.format(pendingOrderItem.promotionComboGroupQuantity)
                }

                if (displaySettings != null && displaySettings!!.contains(ChineseFoodSettingType.ProductSubtotal.value)) {
                    itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).apply {
                        visibility = View.VISIBLE
                        // For combos, the subtotal column shows the group's system price instead
                        // of a line subtotal.
                        text = DecimalUtil.format(pendingOrderItem.promotionComboGroupSystemPrice)
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).apply {
                        visibility = View.GONE
                    }
                }

                // Hides the single-dish views (tags, remark, sign) that a recycled row may still
                // be showing.
                itemView.findViewById<PredicateLayout>(R.id.plu_tag_pl).apply {
                    visibility = View.GONE
                }
                itemView.findViewById<TextView>(R.id.plu_remark_tv).apply {
                    visibility = View.GONE
                }
                itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).apply {
                    visibility = View.VISIBLE
                }
                ChineseFoodViewUtil.bindDishesStatus(
                    itemView.findViewById(R.id.dishes_status_ll),
                    itemView.findViewById(R.id.dishes_dot_v),
                    itemView.findViewById<TextView>(R.id.dishes_status_tv),
                    pendingOrderItem.dishesStatus
                )

                itemView.findViewById<LinearLayout>(R.id.ext_ll).visibility = View.VISIBLE
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).apply {
                    visibility = View.VISIBLE
                }
                val items = orderItem.comboPendingOrderItems
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).apply {
                    // A new nested adapter is built on every bind, listing each component of the
                    // combo.
                    adapter = ComboProductAdapter(items!!)
                }
                itemView.findViewById<AppCompatTextView>(R.id.sign_tv).apply {
                    visibility = View.GONE
                }

            }

            // This last pass decides the check box and stepper for every row type, overriding the
            // check visibility set above.
            if (displayType == ChineseFoodDisplayType.DISHES_STATUS_BATCH_CHANGE) {
                val item = orderItem.pendingOrderItem
                // In batch-change mode, combos (which have a null item) and ordinary dishes get a
                // check box; only sentinel-code dishes lose it.
                if (item != null && ChineseFoodViewUtil.isSentinelCode(item.productUid)) {
                    itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.VISIBLE
                }


            } else if (displayType == ChineseFoodDisplayType.DISHES_GIFT) {
                val item = orderItem.pendingOrderItem
                // Gift mode offers only non-sentinel single dishes whose manualDiscount is not
                // zero. Combos never get a check box here.
                if (item != null && !ChineseFoodViewUtil.isSentinelCode(item.productUid) && item.manualDiscount?.compareTo(BigDecimal.ZERO) != 0) {
                    // In gift mode, activation comes from quantityMap instead of pendingOrderItems
                    // and overwrites the state set earlier in this bind.
                    itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.check_iv).apply {
                        isActivated = quantityMap?.keys?.contains(item.uid) ?: false
                    }
                    // A selected dish swaps its quantity text and status for the stepper.
                    if (itemView.findViewById<AppCompatImageView>(R.id.check_iv).isActivated) {

                        itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.GONE

                        itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.VISIBLE
                        // Activated means the uid is a key in the map, so a value is present here.
                        val currentQuantity = quantityMap!![item.uid]!!
                        itemView.findViewById<AppCompatTextView>(R.id.qty_tv).apply {
                            text = ResourceUtil.formatQuantity(currentQuantity)
                        }
                        itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib).apply {
                            // Button enabled states use the same limits as the listener: subtract
                            // is enabled above 1, and add is enabled below the ordered quantity.
                            isEnabled = currentQuantity.compareTo(BigDecimal.ONE) > 0
                        }
                        itemView.findViewById<AppCompatImageButton>(R.id.add_ib).apply {
                            isEnabled = currentQuantity.compareTo(item.quantity) < 0
                        }

                        // Tags are set again on each bind because recycled buttons may still carry
                        // another row's uid and limits.
                        itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib).setTag(R.id.tag_qty, item.quantity)
                        itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib).setTag(R.id.tag_uid, item.uid)
                        itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib).setTag(R.id.tag_type, TYPE_SUBTRACT)
                        itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib).setOnClickListener(clickListener)

                        itemView.findViewById<AppCompatImageButton>(R.id.add_ib).setTag(R.id.tag_qty, item.quantity)
                        itemView.findViewById<AppCompatImageButton>(R.id.add_ib).setTag(R.id.tag_uid, item.uid)
                        itemView.findViewById<AppCompatImageButton>(R.id.add_ib).setTag(R.id.tag_type, TYPE_ADD)
                        itemView.findViewById<AppCompatImageButton>(R.id.add_ib).setOnClickListener(clickListener)

                    } else {
                        // An unselected but eligible dish shows its normal quantity and status and
                        // hides the stepper.
                        itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.GONE
                    }


                } else {
                    // Combos and ineligible dishes in gift mode get no check box and no stepper.
                    itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.GONE
                }


            } else {
                // Any other display type shows plain rows: no check box, no stepper, and the
                // quantity text visible.
                itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.GONE
            }

        }

    }

    /**
     * Feeds the nested list inside a combo row with one line for each component item.
     */
    inner class ComboProductAdapter(private val items: List<PendingOrderItem>) : BaseAdapter() {
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Same holder recycling as the outer adapter, where each call rebinds the item at this
         * position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return if (convertView == null) {
                val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_pop_shopping_car_combo_product, parent, false)
                val holder = ProductHolder(itemView)
                itemView.tag = holder
                holder.bindItem(items[position])
                itemView
            } else {
                val holder = convertView.tag as ProductHolder
                holder.bindItem(items[position])
                convertView
            }
        }

        inner class ProductHolder(private val itemView: View) {
            fun bindItem(pendingOrderItem: PendingOrderItem) {
                itemView.findViewById<TextView>(R.id.plu_name_tv).text = pendingOrderItem.productName
                // Component lines use a plain "x" prefix and no unit suffix, unlike single-dish
                // rows.
                val numInfo = "x" + DecimalUtil.format(pendingOrderItem.quantity)
                itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).text = numInfo
                // Attribute tags and remarks are bound for each component, while the combo's own
                // row hides them.
                ChineseFoodViewUtil.bindAttributeTags(context, pendingOrderItem, itemView.findViewById(R.id.plu_tag_pl))
                ChineseFoodViewUtil.bindRemark(pendingOrderItem.remark, itemView.findViewById(R.id.plu_remark_tv))
            }

        }

    }
}
