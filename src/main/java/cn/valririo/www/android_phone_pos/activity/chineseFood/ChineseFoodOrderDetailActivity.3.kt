/*
 * Shows one table's pending order and a read-only list of its refunded items, and handles every
 * tap on that screen. Order items are sorted, then grouped by order batch and by combo into
 * mGroupOrderItemMap, whose insertion order sets the display order. Refund items are sorted newest
 * first and grouped by refund time. The selection in selectedItems is changed here, and the detail
 * adapter is notified afterwards. The back action first leaves any non-default dishes mode before
 * closing the screen.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.view.View
import cn.valririo.network.json.GsonProvider
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodOrderDetailAdapter
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodViewUtil
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.OrderListAdapter
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.navigation.ActivityNavigator
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.RamStatic
import cn.valririo.www.config.CardSettings
import cn.valririo.www.hostclient.objects.ComboShowType
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.ServiceBell
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkRestaurantTable
import kotlinx.android.synthetic.main.activity_chinese_food_order_detail.*
import java.math.BigDecimal

class ChineseFoodOrderDetailActivity : ChineseFoodBaseActivity(), View.OnClickListener {

    /**
     * The people-count, service-bell and dining-history actions all read this table.
     */
    lateinit var mTable: SdkRestaurantTable
    /**
     * The gift action only runs when this map is non-empty, so it must be assigned before that
     * button is tapped.
     */
    private lateinit var pendingOrderItemSelectedQtyMap: Map<Long, @JvmSuppressWildcards BigDecimal>
    /**
     * Read once when the activity is created, and it decides whether combo items are shown split
     * or grouped.
     */
    private var comboShowType: ComboShowType = CardSettings.getComboShowType()
    private var currentOrderTag: String = ""

    /**
     * Keys are order-batch keys, and a LinkedHashMap keeps the batches in the sorted order they
     * were inserted.
     */
    private lateinit var mGroupOrderItemMap: LinkedHashMap<String, MutableList<@JvmSuppressWildcards ChineseFoodGroupOrderItem>>

    private lateinit var mOrderDetailAdapter: ChineseFoodOrderDetailAdapter

    private var pendingOrder: PendingOrder? = null
    private lateinit var mRefundOrderItemAdapter: OrderListAdapter
    private lateinit var mRefundOrderItems: MutableList<PendingOrderRefundItem>
    private lateinit var mGroupRefundOrderItemMap: Map<String, List<PendingOrderRefundItem>>

    /**
     * While this is null, the select-all tap does nothing.
     */
    private var orderItems: MutableList<PendingOrderItem>? = null
    /**
     * Safe calls make clearing and adding a no-op while this is null.
     */
    private var selectedItems: MutableList<PendingOrderItem>? = null

    private var dishesMode = ChineseFoodDisplayType.DISHES_DEFAULT

    /**
     * 按订单批次 + 组合商品分组，分别保存为 ChineseFoodGroupOrderItem
     */
    private fun buildGroupOrderItems() {
        // Sorting by batch uid and then item uid fixes the group order, e.g. (batch 2, uid 5),
        // (batch 1, uid 9), (batch 1, uid 3) becomes (1,3), (1,9), (2,5).
        orderItems!!.sortWith(Comparator { item1, item2 ->
            val compare = item1.orderBatchUid.compareTo(item2.orderBatchUid)
            if (compare != 0) compare else item1.uid.compareTo(item2.uid)
        })
        mGroupOrderItemMap = LinkedHashMap()
        // The batch key is the JSON of orderBatch when present, otherwise the batch uid as text;
        // groupBy keeps first-appearance order, so keys follow the sort.
        orderItems!!.groupBy { if (it.orderBatch != null) GsonProvider.getGson().toJson(it.orderBatch) else it.orderBatchUid.toString() }.forEach { (orderBatchKey, items) ->
            val groupItems = items.groupBy {
                // A non-combo item is keyed by its own uid, so it forms its own group; combo items
                // share the combo group uid followed by the batch number, e.g. group 7 with batch
                // number B gives "7B".
                if (it.promotionComboGroupUid == 0L) {
                    it.uid.toString()
                } else {
                    it.promotionComboGroupUid.toString() + it.promotionComboGroupBatchNo
                }
            }.let { grouped ->
                val result = mutableListOf<ChineseFoodGroupOrderItem>()
                // In split mode every item, combo or not, becomes its own entry.
                if (comboShowType == ComboShowType.TYPE_SPLIT) {
                    grouped.forEach { (_, items) ->
                        items.forEach { item ->
                            result += ChineseFoodGroupOrderItem(item, null, item.orderBatch, item.uid)
                        }
                    }
                } else {
                    grouped.forEach { (key, items) ->
                        if (key == items[0].uid.toString()) {
                            result += ChineseFoodGroupOrderItem(items[0], null, items[0].orderBatch, items[0].uid)
                        } else {
                            val comboItems = items.toMutableList()
                            val groupBatchNo = comboItems[0].promotionComboGroupBatchNo
                            // 同一组合批次已在之前的订单批次中出现时，合并到已有的分组
                            var merged = false
                            // Only batches already stored in the map are searched, not the current
                            // result, and the first group with the same combo batch number takes
                            // the items.
                            for (groupOrderItems in mGroupOrderItemMap.values) {
                                for (groupOrderItem in groupOrderItems) {
                                    val existingItems = groupOrderItem.comboItems
                                    // The match compares only the combo batch number, not the
                                    // combo group uid.
                                    if (existingItems != null && existingItems[0].promotionComboGroupBatchNo == groupBatchNo) {
                                        existingItems.addAll(comboItems)
                                        merged = true
                                        break
                                    }
                                }
                                if (merged) {
                                    break
                                }
                            }
                            // Combo items merged into an earlier batch get no entry in this batch.
                            if (!merged) {
                                result += ChineseFoodGroupOrderItem(null, comboItems, comboItems[0].orderBatch, comboItems[0].uid)
                            }
                        }
                    }
                }

                // A batch whose combo items were all merged away yields null, so it gets no key in
                // the map.
                return@let result.ifEmpty { null }
            }

            if (groupItems != null) {
                mGroupOrderItemMap[orderBatchKey] = groupItems
            }
        }
    }

    /**
     * 分组退货数据
     */
    private fun buildRefundGroups() {
        // Descending refund time puts the newest refunds first, and groupBy keeps that order for
        // the groups.
        mRefundOrderItems.sortWith(Comparator { item1, item2 -> item2.refundTime.compareTo(item1.refundTime) })
        mGroupRefundOrderItemMap = mRefundOrderItems.groupBy { it.refundTime }
    }

    private fun setupRefundList() {
        // The adapter is rebuilt every time the refund tab is opened, using the groups from
        // buildRefundGroups.
        mRefundOrderItemAdapter = OrderListAdapter(this, mGroupRefundOrderItemMap)
        refund_order_els.setAdapter(mRefundOrderItemAdapter)
        // All groups are expanded, because group clicks are blocked below and could not expand
        // them.
        for (i in 0 until refund_order_els.count) {
            refund_order_els.expandGroup(i)
        }
        // 退货单是只读列表，屏蔽点击分组展开/收起
        refund_order_els.setOnGroupClickListener { _, _, _, _ -> true }
    }

    override fun onTitleLeftClick(view: View?) {
        // In a non-default mode, back returns to the default mode instead of leaving the screen.
        if (dishesMode != ChineseFoodDisplayType.DISHES_DEFAULT) {
            resetToDefaultMode()
        } else {
            super.onTitleLeftClick(view)
        }
    }

    override fun onClick(view: View?) {
        // Taps that come too fast are dropped for every button.
        if (ClickGuard.isFastClick()) return

        when (view?.id) {
            R.id.more_opera_btn -> showOperationPopup()
            R.id.select_all_iv -> {
                if (orderItems == null) {
                    return
                }

                selectedItems?.clear()

                // An activated icon means everything is selected, so this tap only clears;
                // otherwise every item except unselectable products is selected, and the icon
                // state flips afterwards.
                if (!select_all_iv.isActivated) {
                    selectedItems?.addAll(orderItems!!.filter { !ChineseFoodViewUtil.isUnselectableProduct(it.productUid) })
                }

                mOrderDetailAdapter.notifyDataSetChanged()

                select_all_iv.isActivated = !select_all_iv.isActivated
            }

            R.id.add_order_btn -> {
                if (!checkHostConnected()) {
                    return
                }

                // Submitting needs a loaded order that has at least one item.
                if (pendingOrder == null || orderItems.isNullOrEmpty()) {
                    showToast(R.string.chinese_food_find_order_fail)
                    return
                }

                submitOrder()
            }

            R.id.check_out_btn -> {
                // This named guard is checked in addition to the fast-click check, and only for
                // checkout.
                if (ClickGuard.isActionBlocked("ChineseFoodOrderCheckOut")) {
                    return
                }

                if (!checkHostConnected()) {
                    return
                }

                if (pendingOrder == null || orderItems.isNullOrEmpty()) {
                    showToast(R.string.chinese_food_find_order_fail)
                    return
                }
                // 检查收银员是否有前台权限，否则需要授权
                val loginCashier = RamStatic.cashierData.loginCashier
                // A cashier whose authFrontend is 1 checks out directly; any other value asks for
                // authorization in a dialog, and cancelling it does nothing.
                val authCheckout = loginCashier.authFrontend == 1
                if (authCheckout) {
                    checkout()
                } else {
                    val authAlertFragment = AuthDialogFragment.newInstance(longArrayOf(222221))
                    authAlertFragment.setAuthResultListener(object : AuthDialogFragment.AuthResultListener {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            checkout()
                        }

                        override fun onCancel() {
                        }
                    })
                    authAlertFragment.show(this@ChineseFoodOrderDetailActivity)
                }
            }

            R.id.people_cnt_tv -> {
                ActivityNavigator.modifyPeopleCount(activity, 0, mTable.tableStatus.peopleCount, getString(R.string.modify_people_cnt))
            }

            R.id.remark_ll -> {
                ActivityNavigator.note(this, remark_tv.text.toString(), 12)
            }

            R.id.return_list_btn -> {
                // Flipping one tab and setting the other to its opposite keeps exactly one of the
                // two tabs active.
                return_list_btn.isActivated = !return_list_btn.isActivated
                ordered_list_btn.isActivated = !return_list_btn.isActivated

                // Only one of the two lists is visible at a time.
                order_els.visibility = View.GONE
                refund_order_els.visibility = View.VISIBLE

                setupRefundList()
            }

            R.id.ordered_list_btn -> {
                ordered_list_btn.isActivated = !ordered_list_btn.isActivated
                return_list_btn.isActivated = !ordered_list_btn.isActivated

                order_els.visibility = View.VISIBLE
                refund_order_els.visibility = View.GONE
            }

            R.id.service_bell_ll -> {
                ActivityNavigator.showServiceBellList(this, mTable.serviceBells as ArrayList<ServiceBell>)
            }

            R.id.gift_btn -> {
                // Gifting only opens when some item quantities are selected.
                if (pendingOrderItemSelectedQtyMap.isNotEmpty()) {
                    // 赠菜
                    ActivityNavigator.sendFreeItem(activity, currentOrderTag, 2)
                }
            }

            R.id.edit_dish_status_btn -> {
                // The dish status screen opens only when at least one item is selected.
                if (!selectedItems.isNullOrEmpty()) {
                    // 修改菜品状态
                    ActivityNavigator.selectDishesStatus(activity, false, true)
                }
            }

            R.id.right_iv -> {
                ActivityNavigator.showDiningHistory(activity, mTable.tableStatus)
            }
        }
    }

    companion object
}
