/*
 * Lets staff return (refund) dishes from a restaurant table's pending order, either one line at a
 * time or as a batch. setDishesMode switches the screen into a selection mode and creates a fresh
 * selection list; checkRefundQuantity then either asks for a quantity or goes straight to
 * confirmation, and submitRefund sends the choice to the batch path or to refundQuantity. Each
 * refund path splits the order into lines that stay and lines being returned (hangItems). If
 * nothing stays, it calls modelManager.cancelOrder; otherwise it calls modelManager.refundItems.
 * returnResultAndFinish packs the remaining order and the moved lines into the activity result,
 * and resetToDefaultMode clears the selection state.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.valririo.www.android_phone_pos.AppResources.ViewIds
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.OrderDetailAdapter
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.view.ValririoTitleBar
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.service.log.AppLogger
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal

/**
 * Also the click listener for its views, and inherits showLoading, showMessage, modelManager and
 * tag from ChineseFoodBaseActivity.
 */
class ChineseFoodOrderDetailActivity : ChineseFoodBaseActivity(), View.OnClickListener {

    /**
     * lateinit, so it must be assigned before any refund or result path reads tableStatus or puts
     * it in the result intent.
     */
    lateinit var mTable: SdkRestaurantTable
    /**
     * Only echoed back to the caller as "argu_table_position".
     */
    private var mPosition: Int = 0

    private var pendingOrder: PendingOrder? = null
    private var orderItems: List<PendingOrderItem>? = null
    private lateinit var mOrderDetailAdapter: OrderDetailAdapter
    /**
     * lateinit; resetToDefaultMode clears it, so it must be initialised before that method first
     * runs.
     */
    private lateinit var pendingOrderItemSelectedQtyMap: MutableMap<Long, BigDecimal>
    /**
     * Null in default mode. setDishesMode replaces it with a new empty list, which is shared with
     * the adapter by reference so the adapter's selections land here.
     */
    private var pendingOrderItemListSelected: MutableList<PendingOrderItem>? = null
    private var customer: SdkCustomer? = null

    private var dishesMode = DishesMode.DISHES_DEFAULT

    /**
     * Holds the confirmed refund quantity for a single line or combo. submitRefund's single-item
     * path does nothing while it is null.
     */
    private var discountAmount: BigDecimal? = null
    /**
     * Passed to cancelOrder whenever a refund empties the whole order.
     */
    private var cancelNote: String = ""
    /**
     * Reused buffer of returned lines handed to modelManager. Every refund path clears it first,
     * so it only ever holds the latest request.
     */
    private val hangItems = ArrayList<PendingOrderItem>()


    /**
     * 判断选择的单品套餐，称重之类的菜品是否满足取消条件
     */
    private fun checkRefundQuantity() {
        // Nothing selected means there is nothing to validate or confirm.
        if (pendingOrderItemListSelected.isNullOrEmpty()) {
            return
        }


        // Batch mode skips quantity input, because every selected line is returned in full.
        if (dishesMode == DishesMode.DISHES_STATUS_BATCH_CHANGE) {
            showMessage()
        } else {
            // Outside batch mode only the first selected line drives the decision. For a combo,
            // all selected lines share the same group quantity.
            val pendingOrderItem = pendingOrderItemListSelected!![0]
            val comboQuantity = pendingOrderItem.promotionComboGroupQuantity

            // A positive group quantity marks a combo line. For example, a group quantity of 3
            // asks how many combos to return, while a group quantity of 1 can only mean returning
            // that one combo.
            if (comboQuantity != null && comboQuantity > BigDecimal.ZERO) {
                // 判断是否套餐
                if (comboQuantity > BigDecimal.ONE) {
                    // The upper bound offered is the combo's group count, not its item quantity.
                    DateRangeDialog.showQuantityInput(this, comboQuantity, getString(R.string.input_quantity_of_refund_dish))
                } else {
                    // 直接弹窗提示是否要退菜
                    discountAmount = comboQuantity
                    // A single combo can only be returned whole, so its quantity is stored
                    // directly and the user only has to confirm.
                    showMessage()
                }
            } else {
                // 判断是否称重，普通菜
                if (pendingOrderItem.quantity != null) {
                    // Ordinary and weighed dishes are bounded by the line's own quantity, which
                    // may be fractional for weighed items.
                    DateRangeDialog.showQuantityInput(this, pendingOrderItem.quantity, getString(R.string.input_quantity_of_refund_dish))
                }
            }
        }
    }


    /**
     * 提交退菜信息
     */
    private fun submitRefund() {
        // Guards both paths, because each one dereferences the selection with !!.
        if (!pendingOrderItemListSelected.isNullOrEmpty()) {
            if (dishesMode == DishesMode.DISHES_STATUS_BATCH_CHANGE) {
                submitBatchRefund()
            } else {
                // 退单个菜
                discountAmount?.let { refundQuantity(it) }
            }
        }
    }

    /**
     * 批量退菜,全选退单
     */
    private fun submitBatchRefund() {
        showLoading(R.string.dishes_being_returned)
        // Copies the selection so that later changes to the shared list cannot alter what is being
        // returned.
        val itemClone = ArrayList<PendingOrderItem>(pendingOrderItemListSelected!!)
        // Compares only counts. If every order line is selected, the whole order is cancelled
        // instead of split.
        if (itemClone.size == orderItems!!.size) {
            // 全部退菜
            hangItems.clear()
            hangItems.addAll(itemClone)
            // Whole-order cancellation; the selected lines in hangItems become the returned items.
            modelManager.cancelOrder(tag, mTable.tableStatus, pendingOrder!!, cancelNote)
            AppLogger.getInstance().e(tag, "-全选退菜")
        } else {
            // 不是全部退菜
            // 创建新订单(所有菜品 - 退菜)
            val newPendingOrderExtend = PendingOrderExtend()
            newPendingOrderExtend.order = pendingOrder
            val saveItem = ArrayList<PendingOrderItem>()
            // Remaining order = all lines minus selected ones, matched with equals through
            // contains.
            saveItem.addAll(orderItems!!.filter { !itemClone.contains(it) })
            newPendingOrderExtend.orderItems = saveItem

            // 退菜(所有的退菜)
            hangItems.clear()
            // Each returned line is a clone whose historyQuantity records the full quantity being
            // returned, so the originals in orderItems stay untouched.
            itemClone.forEach {
                val cloneItem = it.clone()
                cloneItem.historyQuantity = it.quantity
                hangItems.add(cloneItem)
            }
            modelManager.refundItems(tag, newPendingOrderExtend, mTable, customer, hangItems)
        }
    }

    /**
     * Same split as the batch path, but the caller supplies the kept and returned lists. An empty
     * kept list cancels the whole order.
     */
    private fun submitRefundOrder(saveItem: List<PendingOrderItem>, hangItem: List<PendingOrderItem>) {
        showLoading(R.string.dishes_being_returned)
        if (saveItem.isEmpty()) {
            hangItems.clear()
            hangItems.addAll(hangItem)
            modelManager.cancelOrder(tag, mTable.tableStatus, pendingOrder!!, cancelNote)
        } else {
            val newPendingOrderExtend = PendingOrderExtend()
            newPendingOrderExtend.order = pendingOrder
            newPendingOrderExtend.orderItems = saveItem
            hangItems.clear()
            hangItems.addAll(hangItem)
            modelManager.refundItems(tag, newPendingOrderExtend, mTable, customer, hangItems)
        }
    }


    /**
     * 退单品菜 或者 套餐
     */
    private fun refundQuantity(quantity: BigDecimal) {
        // 新建一个订单，订单内容是总的扣除选中要退的
        val newPendingOrderExtend = PendingOrderExtend()
        // The new extend reuses the existing order header; only its item list is rebuilt below.
        newPendingOrderExtend.order = pendingOrder

        // 准备提单数据
        hangItems.clear()

        // 创建新订单，保存数据
        val saveItem = ArrayList<PendingOrderItem>()

        // A rule uid of 0 marks a plain dish. Any other value takes the combo path, which returns
        // every selected line of the combo together.
        if (pendingOrderItemListSelected!![0].promotionComboGroupRuleUid == 0L) {
            // 单个菜退菜
            val selectPendingOrderItem = pendingOrderItemListSelected!![0].clone()
            // Kept lines are every order line except the one equal to the selected clone. The
            // selected line is added back only after a partial refund.
            saveItem.addAll(orderItems!!.filterNot { it == selectPendingOrderItem })
            val originalQuantity = selectPendingOrderItem.quantity
            if (quantity < selectPendingOrderItem.quantity) {
                // 部分退菜
                val subTotalAfterRefund = DecimalUtil.divide(selectPendingOrderItem.subTotal, selectPendingOrderItem.quantity).multiply(quantity)
                // The kept copy keeps the remainder: 3 − 1 = 2 in the example.
                selectPendingOrderItem.quantity = selectPendingOrderItem.quantity.subtract(quantity)
                saveItem.add(selectPendingOrderItem)

                // 拼装历史单品数量一并传入
                val cloneHangItem = selectPendingOrderItem.clone()
                // The returned copy is cloned after the subtraction, so its historyQuantity is set
                // back to the original quantity (3), and its quantity and subTotal become the
                // refunded 1 and 10.
                cloneHangItem.historyQuantity = originalQuantity
                // 覆盖原有的单品数量和小计
                cloneHangItem.quantity = quantity
                cloneHangItem.subTotal = subTotalAfterRefund
                hangItems.add(cloneHangItem)
            } else {
                // 全部退菜
                if (saveItem.size == 0) {
                    // 该桌台的订单只有一种菜，执行全部退菜
                    hangItems.add(selectPendingOrderItem)
                    // Returning the only dish empties the order, so the order is cancelled and the
                    // method returns before refundItems runs.
                    modelManager.cancelOrder(tag, mTable.tableStatus, pendingOrder!!, cancelNote)
                    AppLogger.getInstance().e(tag, "-退最后一个菜")
                    return
                } else {
                    // 退菜，但是该桌台还有其他的菜没执行退菜
                    // 不关注退菜的数量，默认都是已经退菜完的
                    selectPendingOrderItem.historyQuantity = originalQuantity
                    // Full return while other dishes remain: the whole line is returned, and its
                    // historyQuantity equals its quantity.
                    hangItems.add(selectPendingOrderItem)
                }
            }
        } else {
            // 套餐退菜
            // 创建新订单，保存数据
            val combos = pendingOrderItemListSelected!!
            // Removes every selected combo line from the kept lines; the partial branch re-adds
            // reduced copies.
            saveItem.addAll(orderItems!!.filterNot { combos.contains(it) })
            // All lines of one combo share a group quantity, so the first line's value stands for
            // the whole combo.
            val originalGroupQuantity = combos[0].promotionComboGroupQuantity

            // 退菜数 < 套餐数量
            if (quantity < originalGroupQuantity) {
                // 部分退菜
                for (combo in combos) {
                    val selectPendingOrderItem = combo.clone()
                    // Each line's share per combo times the combos returned. For example, quantity
                    // 4 in a group of 2 with 1 returned gives 4 / 2 × 1 = 2 returned and 2 kept.
                    val subQuantity = selectPendingOrderItem.quantity.divide(originalGroupQuantity).multiply(quantity)
                    val subTotalAfterRefund = DecimalUtil.divide(selectPendingOrderItem.subTotal, selectPendingOrderItem.quantity).multiply(quantity)
                    selectPendingOrderItem.quantity = selectPendingOrderItem.quantity.subtract(subQuantity)
                    saveItem.add(selectPendingOrderItem)

                    // 退菜信息
                    val cloneHangItem = selectPendingOrderItem.clone()
                    // The returned copy carries the number of combos being returned, and the
                    // original group count is kept in the history field.
                    cloneHangItem.promotionComboGroupQuantity = quantity
                    cloneHangItem.promotionComboGroupHistoryQuantity = originalGroupQuantity

                    // 覆盖原有的单品数量和小计
                    cloneHangItem.historyQuantity = combo.quantity
                    cloneHangItem.quantity = subQuantity
                    cloneHangItem.subTotal = subTotalAfterRefund
                    hangItems.add(cloneHangItem)
                }
            } else {
                // 全部退菜
                if (saveItem.size == 0) {
                    // 该桌台的订单只有一种套餐，执行全部退菜
                    hangItems.addAll(combos)
                    // The selected combo was the whole order, so the order is cancelled and the
                    // method stops here.
                    modelManager.cancelOrder(tag, mTable.tableStatus, pendingOrder!!, cancelNote)
                    AppLogger.getInstance().e(tag, "-退最后一个套餐")
                    return
                } else {
                    // 退菜，但是该桌台还有其他的菜没执行退菜
                    // 不关注退菜的数量，默认都是已经退菜完的
                    for (combo in combos) {
                        // Clones are returned whole and keep the original group count in
                        // promotionComboGroupHistoryQuantity; the originals are not changed.
                        val cloneCombo = combo.clone()
                        cloneCombo.promotionComboGroupHistoryQuantity = originalGroupQuantity
                        hangItems.add(cloneCombo)
                    }
                }
            }
        }
        // Reached only when part of the order remains; refundItems receives both the remaining
        // order and the returned lines.
        newPendingOrderExtend.orderItems = saveItem
        modelManager.refundItems(tag, newPendingOrderExtend, mTable, customer, hangItems)
    }

    /**
     * 返回结果并且退出当前页面
     */
    private fun returnResultAndFinish(newItems: List<PendingOrderItem>?, hangItems: List<PendingOrderItem>?) {
        // The source side of the result reuses the current order header.
        val fromPendingOrderExtend = PendingOrderExtend()
        fromPendingOrderExtend.order = pendingOrder

        val realHangItems = ArrayList<PendingOrderItem>()

        // Returned lines are appended to the selection, which is created if it is still null. The
        // combined list is what the result reports as moved.
        if (hangItems != null && hangItems.size > 0) {
            if (pendingOrderItemListSelected == null) {
                pendingOrderItemListSelected = ArrayList()
            }
            pendingOrderItemListSelected?.addAll(hangItems)
        }

        realHangItems.addAll(pendingOrderItemListSelected!!)
        // 传递剩下的菜品进入当前列表
        if (newItems != null && newItems.size > 0) {
            // A non-empty new item list from the caller wins. Otherwise the remainder is the
            // original items minus moved lines and the excluded productUid.
            fromPendingOrderExtend.orderItems = newItems
        } else {
            val orderItemList = ArrayList<PendingOrderItem>()
            // 排除特殊商品
            orderItemList.addAll(orderItems!!.filter { it.productUid != 88881238886947888L && !realHangItems.contains(it) })
            fromPendingOrderExtend.orderItems = orderItemList
        }

        // Only a non-empty remainder is passed through rebuildOrderExtend; an empty one is
        // returned with only the header set.
        val newOrder = if (fromPendingOrderExtend.orderItems.isNotEmpty()) {
            modelManager.rebuildOrderExtend(fromPendingOrderExtend, mTable, customer)
        } else {
            fromPendingOrderExtend
        }

        val toPendingOrderExtend = PendingOrderExtend()
        // Moved lines get freshly generated uids before being placed in the destination extend.
        realHangItems.forEach {
            // 更换uid
            it.uid = DecimalUtil.generateUid()
        }
        toPendingOrderExtend.orderItems = realHangItems


        val intent = Intent()
        // Result keys the calling screen reads back; the result code is 1.
        intent.putExtra("from_pendingOrderExtend", newOrder)
        intent.putExtra("to_pendingOrderExtend", toPendingOrderExtend)
        intent.putExtra("argu_table", mTable)
        intent.putExtra("argu_table_position", mPosition)
        setResult(1, intent)
        finish()
    }

    /**
     * 恢复到正常模式
     */
    private fun resetToDefaultMode() {
        // Returns to default mode, drops the selection list entirely and clears the quantity map.
        dishesMode = DishesMode.DISHES_DEFAULT
        pendingOrderItemListSelected?.clear()
        pendingOrderItemListSelected = null
        pendingOrderItemSelectedQtyMap.clear()
        mOrderDetailAdapter.setDishesMode(dishesMode)
        // The adapter receives null here, so it stops referencing the old selection list.
        mOrderDetailAdapter.setSelectedItems(pendingOrderItemListSelected)
        // Restores the normal bottom bar and title, and hides both mode-specific bars.
        findViewById<LinearLayout>(ViewIds.com_bottom_ll).visibility = View.VISIBLE
        findViewById<RelativeLayout>(ViewIds.batch_bottom_ll).visibility = View.GONE
        findViewById<RelativeLayout>(ViewIds.gift_bottom_ll).visibility = View.GONE
        findViewById<ImageView>(ViewIds.right_2_iv).visibility = View.VISIBLE
        findViewById<ValririoTitleBar>(ViewIds.title_bar).setTitleName(R.string.order_detail)
    }

    /**
     * Every mode switch starts from an empty selection that is shared with the adapter, and the
     * list redraw shows the new mode.
     */
    private fun setDishesMode(dishesMode: DishesMode) {
        this.dishesMode = dishesMode
        pendingOrderItemListSelected = ArrayList()
        mOrderDetailAdapter.setDishesMode(this.dishesMode)
        mOrderDetailAdapter.setSelectedItems(pendingOrderItemListSelected)
        mOrderDetailAdapter.notifyDataSetChanged()

        // Hides the default bar and icon. Only batch-change and gift modes get their own bottom
        // bar; any other mode keeps the order-detail title.
        findViewById<LinearLayout>(ViewIds.com_bottom_ll).visibility = View.GONE
        findViewById<ImageView>(ViewIds.right_2_iv).visibility = View.INVISIBLE
        when (dishesMode) {
            // 菜品批量修改状态
            DishesMode.DISHES_STATUS_BATCH_CHANGE -> {
                findViewById<ValririoTitleBar>(ViewIds.title_bar).setTitleName(R.string.batch_edit_dish_status)
                findViewById<RelativeLayout>(ViewIds.batch_bottom_ll).visibility = View.VISIBLE
            }
            // 赠送菜品状态
            DishesMode.DISHES_GIFT -> {
                findViewById<ValririoTitleBar>(ViewIds.title_bar).setTitleName(R.string.dishes_gift)
                findViewById<RelativeLayout>(ViewIds.gift_bottom_ll).visibility = View.VISIBLE
            }
            else -> {
                findViewById<ValririoTitleBar>(ViewIds.title_bar).setTitleName(R.string.order_detail)
            }
        }
    }


}
