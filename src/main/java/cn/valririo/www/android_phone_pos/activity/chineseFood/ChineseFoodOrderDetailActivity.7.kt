/*
 * Shows one table's pending dine-in order and runs actions on it: invalidating the whole order,
 * returning dishes, changing dish status, gifting, updating the people count and starting
 * checkout. Action methods hand the request to the model manager or host helper, and the
 * on…Success handlers then refresh the local item lists, the adapter and the views. hangItems
 * links the two halves: it holds the items being removed, so the success handlers can print a
 * receipt and push an event for them, and it is cleared afterwards. After invalidation, the table
 * and its position go back to the caller through setResult before the screen finishes.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.ViewIds
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodOrderDetailAdapter
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.RamStatic
import cn.valririo.www.common.CardSettings
import cn.valririo.www.common.ErrorReporter
import cn.valririo.www.tables.OrderDataSource
import cn.valririo.www.database.table.PendingOrderDao
import cn.valririo.www.tables.PendingOrderTemporaryTable
import cn.valririo.www.database.table.TablePendingOrderItem
import cn.valririo.www.hardware.device.event.HardwareOrderEvent
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderState
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.http.HttpExecutor
import cn.valririo.www.service.common.AppLogger
import cn.valririo.www.service.common.HardwareService
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal

class ChineseFoodOrderDetailActivity : ChineseFoodBaseActivity(), View.OnClickListener {
    /**
     * In onGiftSuccess, 0 selects the gift toast and any other value selects the cancel-gift
     * toast.
     */
    private var giftType = 0
    /**
     * Sent back as argu_table_position together with the table after a successful invalidation.
     */
    private var mPosition = 0
    /**
     * Items picked in the list. A dish-status change or a dish return clears this list after
     * applying to it, which also clears the adapter's selection.
     */
    private var selectedItems: MutableList<PendingOrderItem>? = null
    lateinit var mTable: SdkRestaurantTable
    private var pendingOrder: PendingOrder? = null
    private var orderItems: MutableList<PendingOrderItem>? = null
    private lateinit var mOrderDetailAdapter: ChineseFoodOrderDetailAdapter
    private lateinit var mGroupOrderItemMap: LinkedHashMap<String, List<ChineseFoodGroupOrderItem>>
    private var mCheckoutPendingOrderExtends: MutableList<PendingOrderExtend>? = null
    private var tableStatuses: MutableList<TableStatus>? = null
    private var peopleCountChanged = false
    private var dataChanged = false
    /**
     * Selected quantity per item, keyed by a Long id. It is emptied after a gift succeeds.
     */
    private lateinit var pendingOrderItemSelectedQtyMap: MutableMap<Long, BigDecimal>
    /**
     * Each item is reported once in onGiftSuccess, and the field is then set to null so the same
     * items are never reported twice.
     */
    private var giftItems: List<PendingOrderItem>? = null
    /**
     * Starts from the cashier's current permission. It becomes true after a successful auth
     * dialog, so later invalidations on this screen skip the prompt.
     */
    private var authorized = RamStatic.hasAuth(1383290484018525230L)
    private var dishesStatus = DishesStatus.Normal
    private var dishesMode = DishesMode.DISHES_DEFAULT
    private var currentOrderTag = ""
    private var cancelNote = ""
    /**
     * Read once when the activity is created. When it is false, pushNewOrderItems sends no event.
     */
    private val priceModeEnabled = CardSettings.isOrderPushEnabled()
    /**
     * Buffer for the items that are being invalidated or returned. It is read by the receipt and
     * push steps and cleared after them.
     */
    private val hangItems = ArrayList<PendingOrderItem>()

    private fun tryInvalidateOrder() {
        // 若该桌号单据已有支付流水，禁止作废
        val hasPayment = mTable.tableStatus?.pendingOrderUid?.takeIf { it > 0L }?.let { uid ->
            PendingOrderDao.getInstance().query("pendingOrderUid=?", arrayOf(uid.toString())).isNotEmpty()
        } ?: false
        // hasPayment is false when tableStatus is null or its pendingOrderUid is null or not
        // positive. Otherwise it is true if any PendingOrderDao row matches that uid.
        if (hasPayment) {
            WarningDialogFragment.create("该桌号单据已支付，不允许作废!").apply { setSingleButton(true) }.show(baseActivity)
            return
        }
        if (authorized) {
            doInvalidateOrder()
        } else {
            // Asks for the same permission that authorized was checked against. Cancelling only
            // closes the dialog and leaves the order untouched.
            val authDialog = AuthDialogFragment.create(longArrayOf(1383290484018525230L))
            authDialog.setListener(object : AuthDialogFragment.AuthResultListener {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    authorized = true
                    authDialog.dismiss()
                    doInvalidateOrder()
                }
                override fun onCancel() {
                    authDialog.dismiss()
                }
            })
            authDialog.show(this)
        }
    }

    private fun doInvalidateOrder() {
        showLoading(R.string.chinese_food_order_invalid)
        hangItems.clear()
        // The items are copied before cancelOrder runs, because onInvalidateSuccess pushes
        // hangItems once the cancel has completed.
        hangItems.addAll(orderItems!!)
        getModelManager().cancelOrder(tag, mTable.tableStatus, pendingOrder!!)
    }

    private fun onInvalidateSuccess() {
        showToast(R.string.chinese_food_order_invalid_success)
        // Printing and pushing come before the temporary table records are deleted and the screen
        // finishes, since both still read mTable and pendingOrder.
        printInvalidReceipt()
        pushNewOrderItems()
        releaseTableOrder(mTable.tableStatus.uid)
        val intent = Intent()
        intent.putExtra("argu_table", mTable)
        intent.putExtra("argu_table_position", mPosition)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun printInvalidReceipt() {
        val items = getRequestHelper().mapToProducts(orderItems!!)
        val receipt = HangReceiptUtils.buildHangReceipt(mTable, items)
        // The note is appended after a colon only when cancelNote is not empty. With an empty
        // note, the plain title is used.
        val title = if (cancelNote.isEmpty()) "正餐撤单" else "正餐撤单: $cancelNote"
        ErrorReporter.reportCancelOrder(receipt, title)
    }

    private fun onDishesStatusChanged() {
        showToast(R.string.chinese_food_modify_dishes_status_success)
        // If nothing is selected, only the toast is shown.
        val items = selectedItems ?: return
        for (item in items) {
            item.dishesStatus = dishesStatus
        }
        items.clear()
        // The list is already empty here, so the adapter shows no selection. Batch mode then falls
        // back to the default mode.
        mOrderDetailAdapter.setPendingOrderItems(selectedItems)
        if (dishesMode == DishesMode.DISHES_STATUS_BATCH_CHANGE) {
            resetToDefaultMode()
        }
    }

    private fun onReturnFoodSuccess() {
        showToastText(getString(R.string.return_food_success))
        // Printing and pushing read hangItems and cancelNote, so both steps must run before those
        // two are reset below.
        printReturnFoodReceipt()
        pushNewOrderItems()
        cancelNote = ""
        hangItems.clear()
        orderItems!!.clear()
        // The items are reloaded from the table for this order's uid instead of removing the
        // returned ones locally. They are then regrouped and the new map goes to the adapter.
        orderItems!!.addAll(TablePendingOrderItem.getInstance().query("pendingOrderUid=?", arrayOf(pendingOrder!!.uid.toString())))
        buildGroupOrderItems()
        mOrderDetailAdapter.replaceOrderMap(mGroupOrderItemMap)
        selectedItems?.clear()
        mOrderDetailAdapter.setPendingOrderItems(selectedItems)
        val totalAmount = OrderDataSource.getInstance().getTotalAmount(pendingOrder!!.uid)
        // If the data source returns no total, the amount on screen is left unchanged.
        if (totalAmount != null) {
            val totalTv = findViewById<View>(ViewIds.id.total_amount_tv) as TextView
            totalTv.text = AppConstants.currencySymbol + DecimalUtil.formatAmount(totalAmount)
        }
        dataChanged = true
        if (dishesMode != DishesMode.DISHES_DEFAULT) {
            resetToDefaultMode()
        }
    }

    private fun printReturnFoodReceipt() {
        // Nothing is printed when no items were returned. The receipt lists the remaining
        // orderItems, and hangItems is passed separately as the removed items.
        if (hangItems.isEmpty()) return
        val items = getRequestHelper().mapToProducts(orderItems!!)
        val receipt = HangReceiptUtils.buildHangReceipt(mTable, items)
        val title = if (cancelNote.isEmpty()) "正餐撤菜" else "正餐撤菜: $cancelNote"
        ErrorReporter.reportCancelItems(receipt, getRequestHelper().mapToProducts(hangItems), title)
    }

    private fun pushNewOrderItems() {
        if (!priceModeEnabled || hangItems.isEmpty()) return
        // The event gets its own copy, so clearing hangItems afterwards does not change what it
        // carries.
        val itemsCopy = ArrayList(hangItems)
        val service = HardwareService.getInstance()
        service.sendEvent(HardwareOrderEvent(itemsCopy, mTable, pendingOrder!!.peopleCount))
    }

    private fun releaseTableOrder(tableStatusUid: Long) {
        PendingOrderTemporaryTable.deleteByTableStatusUid(tableStatusUid)
    }

    private fun onPeopleCountUpdated() {
        showToast(R.string.update_success)
        val peopleCntTv = findViewById<View>(ViewIds.id.people_cnt_tv) as TextView
        // Shows the people count now stored in mTable.tableStatus.
        peopleCntTv.text = mTable.tableStatus.peopleCount.toString()
        peopleCountChanged = true
    }

    private fun onPaymentSuccess() {
        showToast(R.string.payment_successful)
        setResult(RESULT_OK)
        finish()
    }

    private fun onGiftSuccess() {
        if (giftType == 0) {
            showToast(R.string.dishes_gift_success)
        } else {
            showToast(R.string.dishes_cancel_gift_success)
        }
        currentOrderTag = ""
        pendingOrderItemSelectedQtyMap.clear()
        if (dishesMode == DishesMode.DISHES_GIFT) {
            resetToDefaultMode()
        }
        giftItems?.let { items ->
            for (item in items) {
                // One report per gifted item, with its barcode, the table name, the formatted sell
                // price and the give reason.
                ErrorReporter.reportGift(item.getBarcode(), mTable.name, ResourceUtil.formatPrice(item.getSellPrice()), item.getGiveReason())
            }
        }
        giftItems = null
    }

    private fun onUpdateSuccess() {
        showToast(R.string.update_success)
    }

    private fun checkout() {
        val orderDataSource = OrderDataSource.getInstance()
        // An order that is already Paid is never checked out again. The warning's dialog result
        // finishes this screen.
        if (orderDataSource.getOrderState(pendingOrder!!.uid) == PendingOrderState.Paid) {
            val warn = WarningDialogFragment.create(getString(R.string.the_bill_has_been_settled))
            warn.setSingleButton(true)
            warn.setDialogListener(object : BaseDialogFragment.DialogListener {
                override fun onDialogResult(result: Intent) {
                    finish()
                }
                override fun onPositive() {}
                override fun onNegative() {}
            })
            warn.show(baseActivity)
            return
        }
        mCheckoutPendingOrderExtends = ArrayList()
        tableStatuses = ArrayList()
        // With no markNo, only this order and its table status are collected. Otherwise the model
        // manager fills both lists starting from this table status.
        if (mTable.tableStatus.markNo.isNullOrEmpty()) {
            val orderExtend = PendingOrderExtend().apply {
                this.order = pendingOrder
                this.orderItems = this@ChineseFoodOrderDetailActivity.orderItems
            }
            mCheckoutPendingOrderExtends!!.add(orderExtend)
            tableStatuses!!.add(mTable.tableStatus)
        } else {
            getModelManager().collectMarkedOrders(mTable.tableStatus, tableStatuses!!, mCheckoutPendingOrderExtends!!)
        }
        if (!AppConfig.allowWaitWeighCheckout) {
            // For example, if the setting is off and one collected order has an item with
            // isWaitWeigh == 1, the warning is shown and no checkout request is sent.
            val hasWaitWeigh = mCheckoutPendingOrderExtends!!.any { orderExtend ->
                orderExtend.orderItems.any { it.isWaitWeigh == 1 }
            }
            if (hasWaitWeigh) {
                val warn = WarningDialogFragment.createFromRes(R.string.chinese_food_items_pending_weighing)
                warn.setSingleButton(true)
                warn.show(baseActivity)
                return
            }
        }
        showLoading(R.string.redirecting_check)
        getHostHelper().requestCheckout(mTable.tableStatus) { errorCode, errorMsg ->
            dismissLoading()
            // Error code 0 means the host accepted the checkout, and the follow-up work runs on
            // the HTTP executor thread.
            if (errorCode == 0) {
                showLoading(R.string.chinese_food_syncing_to_host)
                HttpExecutor.getExecutor().execute {
                    // 防止重复跳转收银
                    if (counter.compareAndSet(0, 1)) {
                        // Only the first callback that moves counter from 0 to 1 refreshes the
                        // order view. A repeated one just logs and dismisses the loading on the UI
                        // thread.
                        refreshOrderView()
                    } else {
                        AppLogger.getInstance().log(tag, "-重复跳转收银")
                        runOnUiThread { dismissLoading() }
                    }
                }
            } else if (isActive()) {
                val warn = WarningDialogFragment.create(errorMsg)
                warn.setSingleButton(true)
                warn.show(this)
            } else {
                showToastText(errorMsg)
            }
        }
    }

    companion object
}
