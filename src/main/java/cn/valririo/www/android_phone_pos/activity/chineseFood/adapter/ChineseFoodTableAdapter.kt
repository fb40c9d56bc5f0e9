/*
 * Renders each restaurant table as a card in a RecyclerView, with name, status label, colours,
 * info lines, amounts, service-bell count and a selection tick. Binding runs from onBindViewHolder
 * into TableViewHolder.bind, which branches on whether the table has a TableStatus and then calls
 * the private helpers that fill each part of the card; applyItemStyle in turn uses
 * updateServedStatus, isPrePrintTicket and createBackground. The adapter-level mode,
 * selectedTables and displayItems are read by those helpers on every bind, but only setMode
 * triggers a redraw, so callers of the other two setters must notify the adapter themselves.
 * Amount figures are looked up from HostClient and OrderDataSource while binding rather than read
 * from the table object.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.network.json.GsonProvider
import cn.valririo.www.android_phone_pos.activity.chineseFood.TableDisplayItem
import cn.valririo.www.android_phone_pos.activity.chineseFood.TableMode
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.hostclient.manager.HostClient
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.TableDishesStatus
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.tables.OrderDataSource
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.SdkRestaurantTable

import java.math.BigDecimal

/**
 * The constructor list is the only data source: getItemCount returns its size and onBindViewHolder
 * indexes it by position, so its order is the on-screen order.
 */
class ChineseFoodTableAdapter(
    private var mRestaurantTables: List<SdkRestaurantTable>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Compared against each bound table in isTableSelected; null or empty means no table shows a
     * tick.
     */
    private var selectedTables: List<SdkRestaurantTable>? = null
    private var itemClickListener: ItemClickListener? = null
    /**
     * Holds TableDisplayItem values; updateInfoTexts shows an info line only for entries contained
     * here, so null hides both info lines on every card.
     */
    private var displayItems: List<String>? = null
    /**
     * Decides whether the check icon is shown at all and, in TableSelect, lets a table match a
     * selection by table uid alone when a status is missing.
     */
    private var mode: TableMode = TableMode.Normal

    /**
     * Created on first use, which happens only inside updateAmounts for grouped tables or tables
     * in ToBeCleared.
     */
    private val hostClient: HostClient by lazy { HostClient() }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Mode changes both check-icon visibility and selection matching for every card, so the whole
     * list is redrawn.
     */
    fun setMode(mode: TableMode) {
        this.mode = mode
        notifyDataSetChanged()
    }

    /**
     * Does not notify the adapter; the ticks only change on the next bind.
     */
    fun setSelectedTables(selectTable: List<SdkRestaurantTable>) {
        this.selectedTables = selectTable
    }

    /**
     * Does not notify the adapter; the info lines only change on the next bind.
     */
    fun setDisplayItems(displayItems: List<String>?) {
        this.displayItems = displayItems
    }

    /**
     * There is one view type, so every row inflates the same card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_chinese_food_table, parent, false)
        return TableViewHolder(view)
    }

    override fun getItemCount(): Int = mRestaurantTables.size

    /**
     * The non-TableViewHolder case cannot occur here because onCreateViewHolder only creates
     * TableViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TableViewHolder) {
            val restaurantTable = mRestaurantTables[position]
            holder.bind(restaurantTable)
            // The listener receives the position captured at bind time, not a position looked up
            // when the click happens.
            holder.itemView.setOnClickListener { itemClickListener?.onItemClick(position) }
        }
    }

    /**
     * Inner so that bind can reach the adapter's helpers and their shared mode, selectedTables and
     * displayItems.
     */
    inner class TableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(restaurantTable: SdkRestaurantTable) {
            // The label is built up through the method and set last. For name "A1" and splitName
            // "2" it starts as "A1-2".
            val sb = StringBuilder(restaurantTable.name)
            if (restaurantTable.splitName != null) {
                sb.append("-").append(restaurantTable.splitName)
            }


            val showInfo1 = itemView.findViewById<TextView>(R.id.show_info_1_tv)
            val showInfo2 = itemView.findViewById<TextView>(R.id.show_info_2_tv)
            // The let block ends with updateAmounts, which returns Unit rather than null, so the
            // run branch executes only when tableStatus itself is null.
            restaurantTable.tableStatus?.let { status ->
                if (status.lianTaiConfig != null) {
                    // A linked-table config adds its title, e.g. "A1-2" with title "X" becomes
                    // "A1-2 (联X )", including the space before the closing bracket.
                    sb.append(" (")
                        .append("联")
                        .append(status.lianTaiConfig.title ?: "")
                        .append(" )")
                } else {
                    // Without a config, a non-empty markNo still adds the marker but no title,
                    // giving "A1-2 (联 )".
                    if (StringUtils.isStringNotNull(status.markNo)) {
                        sb.append(" (")
                            .append("联").append(" )")
                    }
                }
                // Info lines are filled before styling; applyItemStyle only changes their colours,
                // so it does not overwrite them.
                updateInfoTexts(restaurantTable, status, showInfo1, showInfo2)
                applyItemStyle(
                    restaurantTable.tableDishesStatus,
                    itemView,
                    status.status,
                    status.getAdditionalInfo()
                )
                // The tick depends on mode and selectedTables, not on the table status, so both
                // branches update it the same way.
                val checkIcon = itemView.findViewById<ImageView>(R.id.table_check_iv)
                updateCheckIcon(checkIcon, restaurantTable)

                val totalAmountTv = itemView.findViewById<TextView>(R.id.total_amount_tv)
                val unpaidAmountTv = itemView.findViewById<TextView>(R.id.unPaid_amount_tv)
                updateAmounts(totalAmountTv, unpaidAmountTv, status)
            } ?: run {
                updateInfoTexts(restaurantTable, null, showInfo1, showInfo2)
                // Both amount views are hidden here because updateAmounts needs a TableStatus and
                // is not called on this branch.
                itemView.findViewById<TextView>(R.id.total_amount_tv).visibility = View.GONE
                applyItemStyle(
                    restaurantTable.tableDishesStatus,
                    itemView,
                    TableInStatus.Normal, null
                )
                val checkIcon = itemView.findViewById<ImageView>(R.id.table_check_iv)
                updateCheckIcon(checkIcon, restaurantTable)
                // This must run after applyItemStyle, which has just set the status label to the
                // leisure text; the reservation time replaces it.
                restaurantTable.appointmentTableStatus?.let {
                    itemView.findViewById<TextView>(R.id.table_status_tv).text =
                        "${DateTimeUtil.formatTime(it.appointmentTime)} 预订"
                }
                itemView.findViewById<TextView>(R.id.unPaid_amount_tv).visibility = View.GONE

            }
            // The service-bell badge is updated on both branches because it reads only the table's
            // bell list.
            val serviceBellLl = itemView.findViewById<LinearLayout>(R.id.service_bell_ll)
            val serviceBellCntTv = itemView.findViewById<AppCompatTextView>(R.id.service_bell_cnt_tv)
            updateServiceBell(restaurantTable, serviceBellLl, serviceBellCntTv)

            // Set last so that every suffix added in the status branch is included.
            itemView.findViewById<TextView>(R.id.table_name_tv).text = sb.toString()
        }

    }

    /**
     * Fills two info slots in a fixed order: minutes since creation, then people count, then
     * served quantity. Each enabled item writes to the first slot if it is still hidden, otherwise
     * to the second, replacing whatever an earlier item put there. With all three items enabled
     * and an occupied table, slot one shows minutes, and slot two ends up with the served text.
     */
    private fun updateInfoTexts(
        table: SdkRestaurantTable,
        status: TableStatus?,
        showInfo1: TextView,
        showInfo2: TextView,
    ) {
        // Recycled views keep old text and visibility, so both slots are cleared and hidden before
        // any item is considered.
        showInfo1.text = ""
        showInfo2.text = ""
        showInfo1.visibility = View.GONE
        showInfo2.visibility = View.GONE
        // Elapsed minutes appear only when there is a status and it is not Normal; an idle table
        // leaves slot one free for the next item.
        displayItems?.takeIf { it.contains(TableDisplayItem.TableBookTime.value) }?.let {
            status?.takeIf { it1 -> it1.status != TableInStatus.Normal }?.let {
                showInfo1.visibility = View.VISIBLE
                showInfo1.text = "${DateTimeUtil.getMinutesSince(it.createdDateTime)}分钟"
            }
        }
        // With a status, the text is people count plus unit, then "/" and capacity when
        // seatingQuantity is above zero, e.g. 4 and 6 give "4<unit>/6<unit>". Without a status,
        // only a reservation produces text: its party size with capacity, or capacity alone when
        // the party size is 0. Otherwise the string stays empty.
        displayItems?.takeIf { it.contains(TableDisplayItem.PeopleCnt.value) }?.let {
            val sb = StringBuilder()
            val personal = ResourceUtil.getString(R.string.people_quantity_unit)
            if (status != null) {
                sb.append(status.peopleCount.toString()).append(personal)
                if (table.seatingQuantity != null && table.seatingQuantity.toInt() > 0) {
                    sb.append("/").append(table.seatingQuantity.toInt().toString()).append(personal)
                }
            } else {
                if (table.appointmentTableStatus != null) {
                    if (table.appointmentTableStatus.numberOfPeople > 0) {
                        sb.append(table.appointmentTableStatus.numberOfPeople.toString())
                            .append(personal)
                        if (table.seatingQuantity != null && table.seatingQuantity.toInt() > 0) {
                            sb.append("/").append(table.seatingQuantity.toInt().toString())
                                .append(personal)
                        }
                    } else {
                        if (table.seatingQuantity != null && table.seatingQuantity.toInt() > 0) {
                            sb.append(table.seatingQuantity.toInt().toString()).append(personal)
                        }
                    }
                }
            }
            // The slot is made visible even when the string built above is empty.
            if (showInfo1.visibility == View.GONE) {
                showInfo1.text = sb.toString()
                showInfo1.visibility = View.VISIBLE
            } else {
                showInfo2.text = sb.toString()
                showInfo2.visibility = View.VISIBLE
            }
        }
        displayItems?.takeIf { it.contains(TableDisplayItem.ServedQty.value) }?.let {
            val sb = StringBuilder()
            // A missing dishes status counts as zero, so the served text is skipped and an empty
            // line is still shown below.
            val dishedTotalQty = table.tableDishesStatus?.dishedTotalQty?: BigDecimal.ZERO
            if (dishedTotalQty > BigDecimal.ZERO) {
                // Reached only when tableDishesStatus is non-null, because a null status yields
                // zero above. For 3 served out of 5 the text is the served label followed by
                // "3/5".
                sb.append(ResourceUtil.getString(R.string.served)).append(ResourceUtil.formatNumber(table.tableDishesStatus.dishedServedQty)).append("/").append(ResourceUtil.formatNumber(dishedTotalQty))
            }
            if (showInfo1.visibility == View.GONE) {
                showInfo1.text = sb.toString()
                showInfo1.visibility = View.VISIBLE
            } else {
                showInfo2.text = sb.toString()
                showInfo2.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Sets every text colour, the divider colour, the status label and the card background from
     * the table's state. Urgent production takes priority over the table status. Each branch sets
     * the same five text colours, the divider and the label because views are recycled, so any new
     * branch must set all of them too.
     */
    private fun applyItemStyle(
        dishesStatus: TableDishesStatus?,
        itemView: View, status: TableInStatus,
        additionalInfoJson: String?
    ) {
        // Runs before the branch so the served badge is updated on both the urgent path and the
        // status path.
        val statusTv = itemView.findViewById<TextView>(R.id.served_status_tv)
        updateServedStatus(statusTv, dishesStatus)
        // Only the Ordered branch sets this; createBackground uses it to pick the pre-order fill.
        var prePrint = false
        //特急优先
        if (dishesStatus != null && dishesStatus.dishesStatus == DishesStatus.UrgentProduction) {
            itemView.findViewById<TextView>(R.id.table_name_tv)
                .setTextColor(AndroidUtil.getColor(R.color.white))
            itemView.findViewById<TextView>(R.id.show_info_1_tv)
                .setTextColor(AndroidUtil.getColor(R.color.white))
            itemView.findViewById<TextView>(R.id.show_info_2_tv)
                .setTextColor(AndroidUtil.getColor(R.color.white))
            itemView.findViewById<TextView>(R.id.table_status_tv)
                .setTextColor(AndroidUtil.getColor(R.color.white))
            itemView.findViewById<TextView>(R.id.total_amount_tv)
                .setTextColor(AndroidUtil.getColor(R.color.white))
            itemView.findViewById<View>(R.id.table_dv)
                .setBackgroundColor(AndroidUtil.getColor(R.color.chineseFoodTableItemWhiteDv))
            itemView.findViewById<TextView>(R.id.table_status_tv)
                .setText(AndroidUtil.getString(R.string.urgent_production))
            // On the urgent path the background is built here instead of by createBackground, with
            // the same 2dp corners.
            val bgDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = AndroidUtil.dpToPx(2f)

                // A printed pre-settlement ticket overrides the urgent fill and label, so the card
                // looks like a pre-settled one while keeping the white text.
                if (isPrePrintTicket(additionalInfoJson)) {
                    setColor(AndroidUtil.getColor(R.color.chineseFoodTableItemPreOrder))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setText(AndroidUtil.getString(R.string.chinese_food_table_status_pre_settlement))
                } else {
                    setColor(AndroidUtil.getColor(R.color.chineseFoodDishesUrgentProduction))
                }
            }
            itemView.background = bgDrawable
            // Returning here skips the status-based styling and createBackground entirely.
            return
        } else {
            // Normal and the else branch share the blue divider and leisure label. They differ in
            // that Normal paints the amount text white while else uses mainColor.
            when (status) {
                TableInStatus.Normal -> {
                    itemView.findViewById<TextView>(R.id.table_name_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.mainColor))
                    itemView.findViewById<TextView>(R.id.total_amount_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<View>(R.id.table_dv)
                        .setBackgroundColor(AndroidUtil.getColor(R.color.chineseFoodTableItemBlueDv))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setText(AndroidUtil.getString(R.string.chinese_food_table_status_leisure))
                }
                TableInStatus.BookedUp -> {
                    itemView.findViewById<TextView>(R.id.table_name_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.total_amount_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<View>(R.id.table_dv)
                        .setBackgroundColor(AndroidUtil.getColor(R.color.chineseFoodTableItemWhiteDv))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setText(AndroidUtil.getString(R.string.chinese_food_table_status_not_order))
                }

                TableInStatus.Ordered -> {
                    itemView.findViewById<TextView>(R.id.table_name_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.total_amount_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<View>(R.id.table_dv)
                        .setBackgroundColor(AndroidUtil.getColor(R.color.chineseFoodTableItemWhiteDv))
                    // The parsed flag both picks the label here and is passed to createBackground
                    // below for the fill colour.
                    prePrint = isPrePrintTicket(additionalInfoJson)
                    if (prePrint) {
                        itemView.findViewById<TextView>(R.id.table_status_tv)
                            .setText(AndroidUtil.getString(R.string.chinese_food_table_status_pre_settlement))
                    }else{
                        itemView.findViewById<TextView>(R.id.table_status_tv)
                            .setText(AndroidUtil.getString(R.string.chinese_food_table_status_ordered))

                    }
                }

                TableInStatus.Paid -> {
                    itemView.findViewById<TextView>(R.id.table_name_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.total_amount_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<View>(R.id.table_dv)
                        .setBackgroundColor(AndroidUtil.getColor(R.color.chineseFoodTableItemWhiteDv))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setText(AndroidUtil.getString(R.string.chinese_food_table_status_paid))
                }

                TableInStatus.PartialPaid -> {
                    itemView.findViewById<TextView>(R.id.table_name_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.total_amount_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.white))
                    itemView.findViewById<View>(R.id.table_dv)
                        .setBackgroundColor(AndroidUtil.getColor(R.color.chineseFoodTableItemWhiteDv))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setText(AndroidUtil.getString(R.string.chinese_food_table_status_partial_paid))
                }

                // LocalPaid and ToBeCleared share the grey scheme and the to-be-cleared label.
                TableInStatus.LocalPaid, TableInStatus.ToBeCleared -> {
                    itemView.findViewById<TextView>(R.id.table_name_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.total_amount_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.gray02))
                    itemView.findViewById<View>(R.id.table_dv)
                        .setBackgroundColor(AndroidUtil.getColor(R.color.chineseFoodTableItemGrayDv))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setText(AndroidUtil.getString(R.string.chinese_food_table_status_tobecleared))
                }

                else -> {
                    itemView.findViewById<TextView>(R.id.table_name_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.mainColor))
                    itemView.findViewById<TextView>(R.id.total_amount_tv)
                        .setTextColor(AndroidUtil.getColor(R.color.mainColor))
                    itemView.findViewById<View>(R.id.table_dv)
                        .setBackgroundColor(AndroidUtil.getColor(R.color.chineseFoodTableItemBlueDv))
                    itemView.findViewById<TextView>(R.id.table_status_tv)
                        .setText(AndroidUtil.getString(R.string.chinese_food_table_status_leisure))
                }
            }
            // The stroke and fill depend on the same status, plus the pre-print flag set only for
            // Ordered.
            itemView.background = createBackground(status, prePrint)
        }
    }

    /**
     * The pill-shaped badge (20dp corners, paid colour) appears only for ServeOfFood. Every other
     * dishes status, or no dishes status, hides it.
     */
    private fun updateServedStatus(statusTv: TextView, dishesStatus: TableDishesStatus?) {
        if (dishesStatus != null && dishesStatus.dishesStatus == DishesStatus.ServeOfFood) {
            statusTv.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = AndroidUtil.dpToPx(20f)
                setColor(AndroidUtil.getColor(R.color.chineseFoodTableItemPaid))
            }
            statusTv.visibility = View.VISIBLE
        } else {
            statusTv.visibility = View.GONE
        }
    }

    // Reads the table's additional info JSON to see whether a pre-settlement ticket was printed
    private fun isPrePrintTicket(additionalInfoJson: String?): Boolean {
        // Null or empty input returns false without parsing. Otherwise Gson parses the string on
        // every bind, and a malformed string makes fromJson throw, which is not caught here.
        if ( !additionalInfoJson.isNullOrEmpty()) {
            val info: TableStatus.TableStatusAdditionalInfo = GsonProvider.getGson().fromJson(
                additionalInfoJson,
                TableStatus.TableStatusAdditionalInfo::class.java
            )
            return info.isPrintPreOrderTicket
        }
        return false
    }

    /**
     * Builds a fresh 2dp-rounded rectangle per bind. Normal, LocalPaid, ToBeCleared and any other
     * status get a 1dp outline, while BookedUp, Ordered, Paid and PartialPaid are solid fills.
     * Paid and PartialPaid share one colour.
     */
    private fun createBackground(
        status: TableInStatus,
        prePrint: Boolean
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = AndroidUtil.dpToPx(2f)
            when (status) {
                TableInStatus.Normal ->{
                    setStroke(AndroidUtil.dpToPx(1f).toInt(), AndroidUtil.getColor(R.color.mainColorLight2))
                    setColor(AndroidUtil.getColor(R.color.chineseFoodTableItemNormal))
                }

                TableInStatus.BookedUp ->
                    setColor(AndroidUtil.getColor(R.color.chineseFoodTableItemBookedUp))

                // Ordered uses the pre-order fill when a pre-settlement ticket was printed,
                // matching the label chosen in applyItemStyle.
                TableInStatus.Ordered ->{
                    if(prePrint){
                        setColor(AndroidUtil.getColor(R.color.chineseFoodTableItemPreOrder))
                    } else {
                        setColor(AndroidUtil.getColor(R.color.chineseFoodTableItemOrdered))
                    }
                }

                TableInStatus.Paid ->
                    setColor(AndroidUtil.getColor(R.color.chineseFoodTableItemPaid))

                TableInStatus.PartialPaid ->
                    setColor(AndroidUtil.getColor(R.color.chineseFoodTableItemPaid))

                TableInStatus.LocalPaid, TableInStatus.ToBeCleared -> {
                    setStroke(AndroidUtil.dpToPx(1f).toInt(), AndroidUtil.getColor(R.color.gray05))
                    setColor(AndroidUtil.getColor(R.color.chineseFoodTableItemToBeCleared))
                }

                else ->{
                    setStroke(AndroidUtil.dpToPx(1f).toInt(),  AndroidUtil.getColor(R.color.mainColorLight2))
                    setColor(AndroidUtil.getColor(R.color.chineseFoodTableItemNormal))

                }
            }
        }
    }

    /**
     * The tick is shown only in the three selection modes. Outside them the icon is hidden
     * whatever selectedTables holds.
     */
    private fun updateCheckIcon(icon: ImageView, table: SdkRestaurantTable) {
        if (mode == TableMode.ExchangeTable || mode == TableMode.CombineTable || mode == TableMode.TableSelect) {
            icon.visibility = View.VISIBLE
            if (isTableSelected(table)) {
                icon.setImageResource(R.drawable.ic_tick_gray)
                // isActivated mirrors the tick so a state-based drawable or selector on the icon
                // can follow selection.
                icon.isActivated = true
            } else {
                icon.setImageResource(R.drawable.transparent_bg)
                icon.isActivated = false
            }
        } else {
            icon.visibility = View.GONE
        }
    }

    /**
     * Grouped tables show the group amount plus the unpaid amount of the first Ordered member's
     * pending order. For example, 50 plus 30 gives a total of 80 and an unpaid line of 30, each
     * prefixed with the currency symbol. A zero sum hides both views. Single tables show the group
     * amount when ToBeCleared, otherwise the total of their pending order, and never show the
     * unpaid line.
     */
    private fun updateAmounts(totalTv: TextView, unpaidTv: TextView, table: TableStatus) {
        // Hidden up front so that only the grouped path with a positive pending amount can show
        // it.
        unpaidTv.visibility = View.GONE
        if (ListUtil.isNotEmpty(table.groupTableStatuses)) {
            var paidAmount = BigDecimal.ZERO
            val paidAmount1 = hostClient.getGroupAmount(table.getGroupUid())
            var detailPendingAmount = BigDecimal.ZERO
            // Only the first member in Ordered status is counted; a null unpaid amount from the
            // data source counts as zero.
            table.groupTableStatuses?.firstOrNull { it.status == TableInStatus.Ordered }?.let {
                detailPendingAmount =
                    OrderDataSource.getInstance().getUnpaidAmount(it.pendingOrderUid) ?: BigDecimal.ZERO
            }
            paidAmount = paidAmount1.add(detailPendingAmount)
            if (paidAmount > BigDecimal.ZERO) {
                // When nothing is pending, only the total is shown.
                if (detailPendingAmount > BigDecimal.ZERO) {
                    unpaidTv.text =
                        "待支付:" + AppConstants.currencySymbol + ResourceUtil.formatNumber(
                            detailPendingAmount
                        )
                    unpaidTv.visibility = View.VISIBLE
                    totalTv.text = AppConstants.currencySymbol + ResourceUtil.formatNumber(paidAmount)
                } else {
                    unpaidTv.visibility = View.GONE
                    totalTv.text = AppConstants.currencySymbol + ResourceUtil.formatNumber( paidAmount)
                }
                totalTv.visibility = View.VISIBLE
            } else {
                totalTv.visibility = View.GONE
                unpaidTv.visibility = View.GONE
            }
        } else {
            // The grouped path formats with ResourceUtil.formatNumber, while both single-table
            // paths use DecimalUtil.formatAmount.
            if (table.status === TableInStatus.ToBeCleared) {
                val paidAmount = hostClient.getGroupAmount(table.getGroupUid())
                if (paidAmount > BigDecimal.ZERO) {
                    totalTv.text = AppConstants.currencySymbol + DecimalUtil.formatAmount(paidAmount)
                    totalTv.visibility = View.VISIBLE
                } else {
                    totalTv.visibility = View.GONE
                }
            } else {
                // A pendingOrderUid of 0 or less means there is no order to look up, so the total
                // is hidden.
                if (table.pendingOrderUid > 0) {
                    val orders = OrderDataSource.getInstance()
                        .query(
                            "uid=?", arrayOf(table.pendingOrderUid.toString())
                        )
                    // An order uid is expected to match at most one row; the first row's
                    // totalAmount is used and an empty result hides the total.
                    if (orders.size > 0) {
                        val order = orders[0]
                        val paidAmount = order.totalAmount
                        totalTv.text = AppConstants.currencySymbol + DecimalUtil.formatAmount((paidAmount))
                        totalTv.visibility = View.VISIBLE
                    } else {
                        totalTv.visibility = View.GONE
                    }
                } else {
                    totalTv.visibility = View.GONE
                }
            }
        }
    }

    /**
     * A null or empty bell list hides the badge; otherwise the count shown is the list size, e.g.
     * three pending bells show "3".
     */
    private fun updateServiceBell(
        table: SdkRestaurantTable,
        serviceBellLl: LinearLayout,
        serviceBellCntTv: TextView
    ) {
        val list = table.serviceBells
        if (list.isNullOrEmpty()) {
            serviceBellLl.visibility = View.GONE
        } else {
            serviceBellLl.visibility = View.VISIBLE
            serviceBellCntTv.text = table.serviceBells.size.toString()
        }
    }

    /**
     * A table counts as selected when a selected entry has the same table uid and both entries
     * carry statuses with the same status uid. For example, table uid 7 with status 100 does not
     * match a selected uid 7 with status 101. If either status is missing, a uid match counts only
     * in TableSelect mode.
     */
    private fun isTableSelected(table: SdkRestaurantTable): Boolean {
        selectedTables?.let { list ->
            if (ListUtil.isNotEmpty(list)) {
                list.forEach { selectedTable ->
                    if (table.uid == selectedTable.uid) {
                        if (table.tableStatus != null && selectedTable.tableStatus != null) {
                            if (table.tableStatus.uid == selectedTable.tableStatus.uid) {
                                return true
                            }
                        } else if (mode == TableMode.TableSelect) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Implemented by the screen hosting the list; it receives the adapter position captured when
     * the row was bound.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

}
