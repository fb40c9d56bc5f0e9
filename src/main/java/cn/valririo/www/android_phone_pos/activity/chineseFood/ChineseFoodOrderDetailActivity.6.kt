/*
 * Shows one table's pending order and offers a popup menu of dish operations and prints. The popup
 * is placed just above the more_opera_btn button. The dishes_refund_tv, dishes_turn_tv and
 * dishes_gift_tv entries first show an authorization dialog unless a flag set by an earlier
 * success is already true. They then pass every grouped item to DateRangeDialog. Printing builds a
 * PendingOrderExtend from mPendingOrder and orderItems and binds it into selling data. It prints
 * through HostOrderOperation when hostMode is 2 and through CacheRefresher otherwise, then clears
 * the shared RamStatic selling data. Checkout first asks for the table status and opens the
 * checkout screen only when the answer is 0.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.R as AppR
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.RamStatic
import cn.valririo.www.hostclient.manager.HostOrderOperation
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.log.AppLogger
import cn.valririo.www.util.CacheRefresher
import cn.valririo.www.util.CardSettings
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import deadline.statebutton.StateButton
import java.math.BigDecimal

class ChineseFoodOrderDetailActivity : ChineseFoodBaseActivity(), View.OnClickListener {

    /**
     * Must be assigned before the popup, print or submitOrder2 run, because all of them read it
     * and a lateinit read before assignment throws.
     */
    lateinit var mTable: SdkRestaurantTable
    /**
     * May stay null; it is passed as is to toSellingData for both printing and checkout.
     */
    var customer: SdkCustomer? = null
    /**
     * print dereferences this with !!, so printing needs a loaded order.
     */
    var mPendingOrder: PendingOrder? = null
    /**
     * print reads the first element's orderBatchUid, so printing needs this list to be non-null
     * and non-empty.
     */
    var orderItems: List<PendingOrderItem>? = null

    /**
     * Each call inflates a new menu view and a new PopupWindow, so no listener state carries over
     * between openings.
     */
    private fun showOperationPopup() {
        val inflater = LayoutInflater.from(baseActivity)
        val contentView = inflater.inflate(R.layout.layout_chinese_food_pop_order_operation, window.decorView as ViewGroup, false)
        val moreOperaPop = PopupWindow(contentView, AndroidUtil.getDimenPx(R.dimen.chinese_food_pop_table_opera_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT)

        // Only switches the dish mode; the batch status change itself happens through
        // setDishesMode.
        contentView.findViewById<AppCompatTextView>(AppR.id.edit_dish_status_tv).setOnClickListener {
            setDishesMode(DishesMode.DISHES_STATUS_BATCH_CHANGE)
            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.dishes_refund_tv).setOnClickListener {
            // When isEditable is false, the authorization dialog runs first. A success sets
            // isEditable to true, so later taps go straight to the operation while the flag stays
            // true.
            if (!isEditable) {
                val authDialog = AuthDialogFragment.newInstance(longArrayOf(1383290484018525230L))
                authDialog.setAuthResultListener(object : AuthDialogFragment.AuthResultListener {
                    override fun onAuthSuccess(cashier: SdkCashier?) {
                        isEditable = true
                        // Flattens every group in mGroupOrderItemMap into one list. The 0 passed
                        // to startDishesOperation is the only difference from the dishes_turn_tv
                        // handler, which passes 1.
                        val list = ArrayList<ChineseFoodGroupOrderItem>()
                        for (items in mGroupOrderItemMap.values) {
                            list.addAll(items)
                        }
                        DateRangeDialog.startDishesOperation(baseActivity, list, 0)
                    }

                    // Cancelling leaves isEditable false and starts nothing.
                    override fun onCancel() {

                    }
                })
                authDialog.show(this)
            } else {
                val list = ArrayList<ChineseFoodGroupOrderItem>()
                for (items in mGroupOrderItemMap.values) {
                    list.addAll(items)
                }
                DateRangeDialog.startDishesOperation(baseActivity, list, 0)
            }

            // Runs right after the dialog is shown, not after authorization, so the menu is
            // already gone when onAuthSuccess fires.
            moreOperaPop.dismiss()
        }

        // Same gate as dishes_refund_tv and shares the isEditable flag, so one success unlocks
        // both entries.
        contentView.findViewById<AppCompatTextView>(AppR.id.dishes_turn_tv).setOnClickListener {
            if (!isEditable) {
                val authDialog = AuthDialogFragment.newInstance(longArrayOf(1383290484018525230L))
                authDialog.setAuthResultListener(object : AuthDialogFragment.AuthResultListener {
                    override fun onAuthSuccess(cashier: SdkCashier?) {
                        isEditable = true
                        val list = ArrayList<ChineseFoodGroupOrderItem>()
                        for (items in mGroupOrderItemMap.values) {
                            list.addAll(items)
                        }
                        DateRangeDialog.startDishesOperation(baseActivity, list, 1)
                    }

                    override fun onCancel() {

                    }
                })
                authDialog.show(this)
            } else {
                val list = ArrayList<ChineseFoodGroupOrderItem>()
                for (items in mGroupOrderItemMap.values) {
                    list.addAll(items)
                }
                DateRangeDialog.startDishesOperation(baseActivity, list, 1)
            }

            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.dishes_gift_tv).setOnClickListener {
            // Uses its own flag, isCheckoutEnabled, and its own permission code, so authorizing
            // refund or transfer does not unlock this entry.
            if (!isCheckoutEnabled) {
                val authDialog = AuthDialogFragment.newInstance(longArrayOf(1473430314500210927L))
                authDialog.setAuthResultListener(object : AuthDialogFragment.AuthResultListener {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        isCheckoutEnabled = true
                        val list = ArrayList<ChineseFoodGroupOrderItem>()
                        for (items in mGroupOrderItemMap.values) {
                            list.addAll(items)
                        }
                        DateRangeDialog.startDishesGift(baseActivity, list)
                    }

                    override fun onCancel() {

                    }
                })
                authDialog.show(this)
            } else {
                val list = ArrayList<ChineseFoodGroupOrderItem>()
                for (items in mGroupOrderItemMap.values) {
                    list.addAll(items)
                }
                DateRangeDialog.startDishesGift(baseActivity, list)
            }

            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.order_edit_tv).setOnClickListener {
            // When editing is not allowed, the popup stays open and nothing is refreshed.
            if (!canEditItems()) {
                return@setOnClickListener
            }

            refreshItemsList()
            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.order_invalid_tv).setOnClickListener {
            refreshPrice()
            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.pre_ticket_print_tv).setOnClickListener {
            print(4)
            // Pushes the table's current status after the pre-ticket print. print has already
            // cleared the shared selling data by then.
            modelManager.updateTableStatus(tag, mTable.tableStatus)
            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.table_print_tv).setOnClickListener {
            print(0)
            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.label_print_tv).setOnClickListener {
            print(2)
            moreOperaPop.dismiss()
        }

        // This handler does not dismiss the popup.
        contentView.findViewById<AppCompatTextView>(AppR.id.view_paid_order_tv).setOnClickListener {
            DateRangeDialog.startPaidOrderList(this, mTable)
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.operation_record_tv).setOnClickListener {
            refreshGiftState()
            moreOperaPop.dismiss()
        }

        // With a transparent background, outside touches enabled and focus set, a tap outside the
        // window dismisses it. The dismiss listener then restores the alpha.
        moreOperaPop.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        moreOperaPop.isOutsideTouchable = true
        moreOperaPop.isFocusable = true
        // PopupWindow.setElevation exists only from API 21, so older devices show the popup
        // without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            moreOperaPop.elevation = AndroidUtil.dpToPx(2f)
        }
        val location = IntArray(2) { 0 }

        findViewById<StateButton>(AppR.id.more_opera_btn).getLocationInWindow(location)
        // Measuring with two zero specs (UNSPECIFIED) gives measuredHeight before the popup is
        // shown, which the y offset needs.
        contentView.measure(0, 0)
        val x = AndroidUtil.getDimenPx(R.dimen.dp_12)
        AppLogger.log("dev", "  x======", x)
        // Show the popup above the "more" button
        val y = location[1] - contentView.measuredHeight
        // y is the button's top in the window minus the popup height. For example, a button top at
        // 1800 px and a 600 px popup give y = 1200, so the popup's bottom edge meets the button's
        // top.
        moreOperaPop.showAtLocation(findViewById<StateButton>(AppR.id.more_opera_btn), Gravity.TOP or Gravity.LEFT, x, y)
        // Dims the activity window while the menu is open; the dismiss listener sets it back to 1.
        setWindowAlpha(0.5f)
        moreOperaPop.setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    // printType: 0 table ticket, 2 label, 4 pre-ticket
    private fun print(printType: Int) {
        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = mPendingOrder
        pendingOrderExtend.orderItems = orderItems
        var isUseSelfCard = CardSettings.isUseSelfCard()
        // For a pre-ticket with the self-card setting on, the items are converted before selling
        // data is built, so the converted list is also what getOperationName reads.
        if (printType == 4 && isUseSelfCard) {
            pendingOrderExtend.orderItems = modelManager.convertOrderItems(orderItems)
        }
        val sellingData = orderSyncClient.toSellingData(pendingOrderExtend, mTable, customer)
        val orders = ArrayList<PendingOrder>()
        orders.add(mPendingOrder!!)

        // Binds the single pending order and the table onto the selling data before the receipt is
        // made.
        orderHelper.bindOrders(sellingData, orders, mTable)
        val orderBatchUid = orderItems!![0].orderBatchUid
        // The hang receipt is built from the shared RamStatic selling data, not from the local
        // sellingData variable, with the first item's batch uid and the order uid.
        val hangReceipt = CacheRefresher.createHangReceipt(orderBatchUid, mPendingOrder!!.uid, RamStatic.sellingMrg.sellingData, "", false, null)
        hangReceipt.orderOperationName = HostOrderOperation.getOperationName(pendingOrderExtend.orderItems)
        when (printType) {
            0 -> {
                // hostMode 2 sends the print through HostOrderOperation with the extended order.
                // Any other mode prints the hang receipt locally.
                if (AppConfig.hostMode == 2) {
                    HostOrderOperation.sendTablePrint(pendingOrderExtend, mTable, true)
                } else {
                    CacheRefresher.printTable(hangReceipt, false)
                }
            }

            2 -> {
                // The receipt status is set to 8 before the label print. The value is read nowhere
                // else here.
                hangReceipt.status = 8
                CacheRefresher.printLabel(hangReceipt)
            }

            4 -> {
                if (AppConfig.hostMode == 2) {
                    // In host mode with the self card on, the items sent are rebuilt from the
                    // shared selling data's resultPlus. This replaces the list converted earlier,
                    // and each item takes the order's uid, cashierUid and createdDateTime.
                    if (isUseSelfCard) {
                        val pendingItemList = ArrayList<PendingOrderItem>()
                        for (sdkProduct in RamStatic.sellingMrg.sellingData.resultPlus) {
                            pendingItemList.add(orderSyncClient.toPendingOrderItem(sdkProduct, mPendingOrder!!.uid, mPendingOrder!!.cashierUid, 0, false, mPendingOrder!!.createdDateTime, null))
                        }
                        pendingOrderExtend.orderItems = pendingItemList
                    }

                    // The amount from the hang receipt is sent with the pre-ticket as the order
                    // total.
                    val posOrder = hangReceipt.amount
                    HostOrderOperation.sendPreTicketPrint(pendingOrderExtend, posOrder, mTable)
                } else {
                    CacheRefresher.printPreTicket(hangReceipt, RamStatic.sellingMrg.sellingData)
                }
            }
        }

        // Runs for every printType, so selling data filled for one print never leaks into the next
        // operation. An unknown printType still builds and clears it without printing.
        clearSellingData()
    }

    /**
     * Resets only these fields of the shared selling data. The object itself is kept, and other
     * fields keep their values.
     */
    private fun clearSellingData() {
        RamStatic.sellingMrg.sellingData.discountResult = null
        RamStatic.sellingMrg.sellingData.resultPlus.clear()
        RamStatic.sellingMrg.sellingData.extraItems.clear()
        RamStatic.sellingMrg.sellingData.amount = BigDecimal.ZERO
        RamStatic.sellingMrg.sellingData.sdkRestaurantTables = null
        RamStatic.sellingMrg.sellingData.remark = null
    }

    private fun submitOrder2() {
        showLoading()
        // The loading indicator covers the table status request and is hidden as soon as the
        // callback runs, whatever the result.
        hostHelper.requestTableStatus(mTable.tableStatus) { masterStatus: Int, errorMsg: String ->
            dismissLoading()
            // A master status of 0 lets checkout go on. The shared selling data is replaced with
            // one built from this order before the checkout screen opens, and errorMsg is still
            // passed along.
            if (masterStatus == 0) {
                val pendingOrderExtend = PendingOrderExtend()
                pendingOrderExtend.order = mPendingOrder
                pendingOrderExtend.orderItems = orderItems
                RamStatic.sellingMrg.sellingData = orderSyncClient.toSellingData(pendingOrderExtend, mTable, customer)

                DateRangeDialog.startOrderCheckout(baseActivity, mTable, mTable.tableStatus.uid, mPendingOrder, errorMsg)
            } else {
                // Any other status shows errorMsg in a single-button warning, and the selling data
                // is left untouched.
                val wdf = WarningDialogFragment.newInstance(errorMsg)
                wdf.setSingleButton(true)
                wdf.show(this)
            }
        }
    }

    companion object
}
