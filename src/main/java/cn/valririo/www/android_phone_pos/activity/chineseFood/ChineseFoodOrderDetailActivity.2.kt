/*
 * Shows one restaurant table's pending order as an always-expanded grouped list and reacts to row
 * taps according to the current dishes mode. loadOrder reads the table status, the pending order
 * matching the table's pendingOrderUid, its items and its refund items, then fills the header
 * views. buildGroupOrderItems must run before setupOrderList because the adapter is built over
 * groupOrderItemMap. A tap either toggles rows in selectedOrderItems for batch changes, toggles a
 * quantity in pendingOrderItemSelectedQtyMap for gifting, or opens an edit or service-fee dialog;
 * updateSubtotal recomputes the summary from that shared map.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.view.View
import android.widget.ExpandableListView
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodOrderDetailAdapter
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.tables.OrderDataSource
import cn.valririo.www.tables.PendingOrderItemDao
import cn.valririo.www.tables.PendingOrderRefundItemDao
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.vo.SdkRestaurantTable
import kotlinx.android.synthetic.main.activity_chinese_food_order_detail.*
import java.math.BigDecimal

class ChineseFoodOrderDetailActivity : ChineseFoodBaseActivity(), View.OnClickListener {
    /**
     * Must be assigned before loadOrder, which reads tableStatus for the order uid and writes the
     * status, sync time and remark back into it.
     */
    lateinit var table: SdkRestaurantTable
    private var pendingOrder: PendingOrder? = null
    /**
     * Null until loadOrder queries it; later reads use !! and assume a query has run.
     */
    private var orderItems: List<PendingOrderItem>? = null
    /**
     * Set in loadOrder; whether it is empty decides if the ordered and returned list buttons are
     * shown.
     */
    private lateinit var mRefundOrderItems: List<PendingOrderRefundItem>
    private lateinit var orderDetailAdapter: ChineseFoodOrderDetailAdapter
    /**
     * Iteration order matters: onChildClick turns groupPosition into a key with keys.elementAt, so
     * it must match the group order the adapter shows.
     */
    private lateinit var groupOrderItemMap: LinkedHashMap<String, MutableList<ChineseFoodGroupOrderItem>>
    /**
     * Keyed by item uid, holding the quantity picked for gifting; the adapter gets this same
     * instance as quantityMap.
     */
    private lateinit var pendingOrderItemSelectedQtyMap: MutableMap<Long, BigDecimal>
    private lateinit var orderDetailShowInfoSetting: List<String>
    private var syncTime: String? = null

    companion object

    /**
     * updateDeviceId refreshes the table status first; loadCustomer loads the customer only when
     * the order has a non-zero customerUid.
     */
    private fun loadOrder(updateDeviceId: Boolean, loadCustomer: Boolean) {
        // 获取主机同步时间
        if (updateDeviceId) {
            // When no status is found, the previous tableStatus and syncTime are kept.
            findTableStatus()?.let {
                table.tableStatus = it
                syncTime = table.tableStatus.sysDateTime
                people_cnt_tv.text = table.tableStatus.peopleCount.toString()
            }
        }
        // Runs even when updateDeviceId is false, showing whatever syncTime already holds.
        refreshSyncTime()

        // 加载待结账单和明细
        val pendingOrders = OrderDataSource.getInstance().query("uid=?", arrayOf(table.tableStatus.pendingOrderUid.toString()))
        // With no matching order the method stops here, so items, refunds and customer are not
        // reloaded.
        if (pendingOrders.size <= 0) {
            showErrorMessage(getString(R.string.chinese_food_find_order_fail))
            return
        }

        // Only the first match is used.
        pendingOrder = pendingOrders[0]
        // The remark is copied only when non-empty, so an empty remark leaves remark_tv's earlier
        // text.
        if (pendingOrder?.remark.isNullOrEmpty().not()) {
            remark_tv.text = pendingOrder?.remark
            table.tableStatus.remark = pendingOrder?.remark
        }

        orderItems = PendingOrderItemDao.getInstance().query("pendingOrderUid=?", arrayOf(pendingOrder!!.uid.toString()))

        mRefundOrderItems = PendingOrderRefundItemDao.query("pendingOrderUid=?", arrayOf(pendingOrder!!.uid.toString()))

        // An empty item list shows an error but still falls through to refund handling and
        // customer loading.
        if (orderItems!!.isEmpty()) {
            showErrorMessage(getString(R.string.chinese_food_find_order_fail))
        } else {
            // The ordered list is the default view, so the refund list starts hidden.
            order_els.visibility = View.VISIBLE
            refund_order_els.visibility = View.GONE
            buildGroupOrderItems()
            setupOrderList()
        }

        if (mRefundOrderItems.isEmpty()) {
            ordered_list_btn.visibility = View.GONE
            return_list_btn.visibility = View.GONE
        } else {
            ordered_list_btn.visibility = View.VISIBLE
            return_list_btn.visibility = View.VISIBLE
            ordered_list_btn.setActivated(true)
            return_list_btn.setActivated(false)
            var refundQuantity: BigDecimal = BigDecimal.ZERO
            // Weighed refunds count as one each whatever their refundQuantity; a weighed 0.75 plus
            // a non-weighed 2 shows ×3.
            for (item in mRefundOrderItems) {
                if (item.isWeighing) {
                    refundQuantity = refundQuantity.add(BigDecimal.ONE)
                } else {
                    refundQuantity = refundQuantity.add(item.refundQuantity)
                }
            }
            return_list_btn.text = getString(R.string.return_list) + " ×" + ResourceUtil.formatQuantity(refundQuantity)
            buildRefundGroups()
        }

        if (loadCustomer && (pendingOrder!!.customerUid != 0L)) {
            loadCustomer(pendingOrder!!.customerUid)
        }

    }

    private fun setupOrderList() {
        // The total comes from the order's totalAmount, not from summing its items.
        total_amount_tv.text = AppConstants.currencySymbol + DecimalUtil.formatAmount(pendingOrder!!.totalAmount)
        orderDetailAdapter = ChineseFoodOrderDetailAdapter(
            this,
            groupOrderItemMap//按统一分组显示
        )
        orderDetailAdapter.quantityMap = pendingOrderItemSelectedQtyMap
        orderDetailAdapter.displaySettings =
            orderDetailShowInfoSetting
        // Changes made inside the adapter also trigger a subtotal recount.
        orderDetailAdapter.setListener(object : ChineseFoodOrderDetailAdapter.OnDataChangedListener {
            override fun onDataChanged() {
                updateSubtotal()
            }
        })

        order_els.setAdapter(orderDetailAdapter)
        // Every group is expanded once; since group clicks are consumed below, groups cannot be
        // collapsed.
        for (i in 0 until order_els.count) {
            order_els.expandGroup(i)
        }
        order_els.setOnGroupClickListener { _, _, _, _ -> true }
        order_els.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(
                parent: ExpandableListView?,
                v: View?,
                groupPosition: Int,
                childPosition: Int,
                id: Long
            ): Boolean {
                // Fast repeated taps are ignored but still reported as handled.
                if (!ClickGuard.isFastClick()) {

                    val groupItems = groupOrderItemMap[groupOrderItemMap.keys.elementAt(groupPosition)]
                    val groupOrderItem = groupItems?.get(childPosition)

                    // Merged rows without a single pendingOrderItem pass; single items whose
                    // productUid equals 999912388869479999L are ignored.
                    if (groupOrderItem != null && (groupOrderItem.pendingOrderItem == null
                                || groupOrderItem.pendingOrderItem.productUid != 999912388869479999L)) {
                        when (dishesMode) {
                            DishesMode.DISHES_STATUS_BATCH_CHANGE -> {
                                if (groupOrderItem.pendingOrderItem != null) {
                                    // Toggles the single item; if selectedOrderItems is null
                                    // nothing changes.
                                    if (selectedOrderItems?.contains(groupOrderItem.pendingOrderItem) == true) {
                                        selectedOrderItems?.remove(groupOrderItem.pendingOrderItem)
                                    } else {
                                        selectedOrderItems?.add(groupOrderItem.pendingOrderItem)
                                    }
                                } else {
                                    // For a merged row the first item decides whether the whole
                                    // set is removed or added, so the group is selected as a unit.
                                    val tempItem = groupOrderItem.pendingOrderItems!![0]
                                    if (selectedOrderItems?.contains(tempItem) == true) {
                                        selectedOrderItems?.removeAll(groupOrderItem.pendingOrderItems)
                                    } else {
                                        selectedOrderItems?.addAll(groupOrderItem.pendingOrderItems)
                                    }
                                }

                                orderDetailAdapter.notifyDataSetChanged()
                            }

                            DishesMode.DISHES_GIFT -> {
                                // Gifting is refused for merged rows and for items belonging to a
                                // combo rule.
                                groupOrderItem.pendingOrderItem.let { item ->
                                    if (item == null || item.promotionComboGroupRuleUid != 0L) {
                                        showToast(R.string.combo_cannot_be_gift)
                                        return@let
                                    }

                                    // An isGift item whose manualDiscount equals BigDecimal.ZERO
                                    // gets item_has_gift, a non-gift item gets cannot_be_gift;
                                    // only isGift items with another manualDiscount reach the
                                    // toggle.
                                    if (item.isGift) {
                                        if (item.manualDiscount == BigDecimal.ZERO) {
                                            showToast(R.string.item_has_gift)
                                            return@let
                                        }
                                    } else {
                                        showToast(R.string.cannot_be_gift)
                                        return@let
                                    }

                                    // Selecting stores the item's full quantity; tapping again
                                    // drops it.
                                    if (pendingOrderItemSelectedQtyMap.containsKey(item.uid)) {
                                        pendingOrderItemSelectedQtyMap.remove(item.uid)
                                    } else {
                                        pendingOrderItemSelectedQtyMap[item.uid] = item.quantity
                                    }

                                    orderDetailAdapter.notifyDataSetChanged()
                                    updateSubtotal()

                                    // The gift button stays enabled only while at least one item
                                    // is picked.
                                    gift_btn.isEnabled = pendingOrderItemSelectedQtyMap.isNotEmpty()
                                }
                            }

                            else -> {
                                // 服务费条目
                                if (groupOrderItem.pendingOrderItem != null
                                    && groupOrderItem.pendingOrderItem.productUid == 88881238886947888L) {
                                    DateRangeDialog.showServiceFeeInfo(baseActivity, getPendingOrder()?.serviceFeeInfos)
                                } else {
                                    // The selection is replaced by just the tapped row before the
                                    // editor opens.
                                    if (selectedOrderItems == null) {
                                        selectedOrderItems = ArrayList()
                                    }
                                    selectedOrderItems?.clear()
                                    if (groupOrderItem.pendingOrderItem != null) {
                                        selectedOrderItems?.add(groupOrderItem.pendingOrderItem)
                                        // The first flag is true for a single item and false for a
                                        // merged group.
                                        DateRangeDialog.openOrderItemEdit(baseActivity, true, true)
                                    } else {
                                        selectedOrderItems?.addAll(groupOrderItem.pendingOrderItems!!)
                                        DateRangeDialog.openOrderItemEdit(baseActivity, false, true)
                                    }
                                }
                            }
                        }
                    }
                }

                // Always true, so the list never applies its own child click handling.
                return true
            }
        })
    }

    /**
     * Empty map shows select_none; otherwise it shows the number of entries and their summed
     * quantity, e.g. two items with 2 and 1.5 give "2" and "3.5".
     */
    private fun updateSubtotal() {
        if (pendingOrderItemSelectedQtyMap.isEmpty()) {
            dishes_subtotal_tv.text = getString(R.string.select_none)
        } else {
            var quantity = BigDecimal.ZERO
            for (productUid in pendingOrderItemSelectedQtyMap.keys) {
                quantity = quantity.add(pendingOrderItemSelectedQtyMap[productUid.toLong()])
            }

            dishes_subtotal_tv.text = getString(
                R.string.dishes_cnt,
                pendingOrderItemSelectedQtyMap.keys.size.toString(),
                ResourceUtil.formatQuantity(quantity)
            )
        }
    }

}
