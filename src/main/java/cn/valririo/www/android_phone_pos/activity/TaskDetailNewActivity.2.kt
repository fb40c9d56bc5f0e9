package cn.valririo.www.android_phone_pos.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.ViewIds
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.SortAudioPlayer
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.dialog.SortWarningDialogFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.log.AppLogger
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.ProductorderAllocationTask
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import java.math.BigDecimal

class TaskDetailNewActivity : BaseActivity(), View.OnClickListener {
    private var productOrderAndItems: ProductOrderAndItems? = null
    private var mode: Int = MODE_UNKNOWN

    /** 订单列表（多任务模式下使用） */
    private var orderList: ArrayList<ProductOrderAndItems> = ArrayList()
    /** 当前处理第几单 */
    private var currentIndex: Int = -1

    /** 扫码方式：0 时接收扫码枪输入，1 时显示扫码按钮 */
    private var scanState: Int = 0
    /** 确认前需校验是否分拣完的商品列表 */
    private val selectedOrderItems: ArrayList<Item> = ArrayList()

    /**
     * 更新按钮可见性
     */
    private fun updateButtons() {
        when (mode) {
            MODE_SORT -> {
                val scanLl: LinearLayout = findViewById(ViewIds.scan_ll)
                // The scan button row shows only in STATE_SCANNED mode. In STATE_NONE the hardware
                // scanner is used instead.
                scanLl.visibility = if (STATE_SCANNED == scanState) View.VISIBLE else View.GONE
                findViewById<Button>(ViewIds.finish_btn).visibility = View.GONE
                findViewById<Button>(ViewIds.re_print_btn).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.task_refund_ll).visibility = View.GONE

                val okBtn: Button = findViewById(ViewIds.ok_btn)
                okBtn.text = getString(R.string.sort_and_print_ticket)
                val isOkBtnEnable: Boolean
                if (isMultiTaskMode()) {
                    var allAllocsFilled = true
                    loop@ for (order: ProductOrderAndItems in orderList) {
                        for (item: Item in order.orderItems) {
                            // An allocation counts as complete only when allocationQuantity equals
                            // productQuantity minus refundQuantity. For example, 5 ordered with 2
                            // refunded needs exactly 3 allocated. BigDecimal equality here also
                            // compares scale, so 3.0 and 3.00 do not match.
                            if (item.taskItem.allocationQuantity != item.productQuantity.subtract(item.taskItem.refundQuantity)) {
                                allAllocsFilled = false
                                break@loop
                            }
                        }
                    }
                    isOkBtnEnable = allAllocsFilled
                } else {
                    //单个订单，所有商品分拣完才可完成。
                    var isAllCheck = true
                    var refundAmount: BigDecimal = BigDecimal.ZERO
                    // Single-order mode requires productOrderAndItems and its item list to be set;
                    // the !! throws otherwise.
                    for (item: Item in productOrderAndItems!!.orderItems!!) {
                        // Only items with a negative errorQuantity add to the refund. Their
                        // errorAmount values are summed with sign, so -3.5 and -1.5 give -5.0, and
                        // abs() turns that into 5.0 for the label check.
                        if (item.taskItem.errorQuantity != null && item.taskItem.errorQuantity.signum() < 0) {
                            refundAmount = refundAmount.add(item.taskItem.errorAmount)
                        }
                    }
                    val absRefundAmount: BigDecimal = refundAmount.abs()
                    val allocationTask: ProductorderAllocationTask =
                        productOrderAndItems!!.allocationTask

                    if (allocationTask.status != ProductorderAllocationTask.TaskStatus.HAS_SORTED.status) {
                        //还未分拣完
                        findViewById<LinearLayout>(ViewIds.bottom_ll).visibility = View.VISIBLE
                        for (item: Item in productOrderAndItems!!.orderItems) {
                            if (item.taskItem.allocationQuantity != item.productQuantity.subtract(item.taskItem.refundQuantity)) {
                                isAllCheck = false
                                break
                            }
                        }
                        if (!isAllCheck) {
                            okBtn.setBackgroundResource(R.drawable.cancel_btn_bg_normal)
                            okBtn.setTextColor(AndroidUtil.getColor(R.color.text_color_normal))
                        } else {
                            okBtn.setBackgroundResource(R.drawable.sort_finish_btn)
                            okBtn.setTextColor(AndroidUtil.getColor(R.color.white))
                        }
                        // This replaces the text set above. The second label is used only when
                        // some refund amount is nonzero.
                        findViewById<Button>(ViewIds.ok_btn).text =
                            if (absRefundAmount.compareTo(BigDecimal.ZERO) > 0) getString(R.string.sort_and_print_ticket2) else getString(
                                R.string.sort_and_print_ticket
                            )
                        // Single-order mode styles the button itself and returns here, so the
                        // shared styling after the loop only ever runs in multi-task mode.
                        return
                    }
                    // 已分拣完成
                    findViewById<Button>(ViewIds.ok_btn).text =
                        getString(R.string.has_sort_and_print)
                    return
                }
                if (isOkBtnEnable) {
                    okBtn.setBackgroundResource(R.drawable.sort_finish_btn)
                    okBtn.setTextColor(AndroidUtil.getColor(R.color.white))
                } else {
                    okBtn.setBackgroundResource(R.drawable.cancel_btn_bg_normal)
                    okBtn.setTextColor(AndroidUtil.getColor(R.color.text_color_normal))
                }
            }

            MODE_DELIVERY -> {
                findViewById<LinearLayout>(ViewIds.scan_ll).visibility = View.GONE
                val allocationTask: ProductorderAllocationTask =
                    productOrderAndItems!!.allocationTask
                // Only HAS_SORTED and HAS_DELIVERY change the buttons. Any other status leaves
                // their visibility as it was.
                if (allocationTask.status == ProductorderAllocationTask.TaskStatus.HAS_SORTED.status) {
                    // 已分拣完成，可以补印打印
                    findViewById<Button>(ViewIds.re_print_btn).visibility = View.VISIBLE
                    findViewById<Button>(ViewIds.ok_btn).visibility = View.VISIBLE
                    findViewById<Button>(ViewIds.ok_btn).text =
                        getString(R.string.finish_all_sort)
                    findViewById<Button>(ViewIds.finish_btn).visibility = View.GONE
                    return
                }
                val allocationTask2: ProductorderAllocationTask =
                    productOrderAndItems!!.allocationTask
                if (allocationTask2.status == ProductorderAllocationTask.TaskStatus.HAS_DELIVERY.status) {
                    // 已送货
                    findViewById<Button>(ViewIds.re_print_btn).visibility = View.GONE
                    findViewById<Button>(ViewIds.ok_btn).visibility = View.GONE
                    findViewById<Button>(ViewIds.finish_btn).visibility = View.VISIBLE
                    return
                }
                return
            }

        }
    }

    /**
     * 商品分拣资格判断
     */
    private fun checkItemSortable(item: Item): Boolean {
        // The order is looked up only in orderList, so the invalid-task check is skipped when no
        // order there has this item's orderNo.
        val order = findOrderByNo(item.orderNo)
        if (order != null && order.allocationTask.status == ProductorderAllocationTask.TaskStatus.INVALID.status) {
            showToast(getString(R.string.task_invalid))
            return false
        }
        val allocationQuantity =
            item.productQuantity.subtract(item.taskItem.refundQuantity)
        // Scanning an item that is already fully allocated is rejected with a toast and sound 2.
        if (allocationQuantity == item.taskItem.allocationQuantity) {
            showToastRes(R.string.product_has_sorted)
            SortAudioPlayer.playSortResultSound(this, 2)
            return false
        }
        return true
    }

    /**
     * 按钮点击回调
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.scan_ll -> {
                val intent: Intent =
                    Intent(this, SortingQrcodeActivity::class.java)
                // The result from SortingQrcodeActivity comes back under request code 1002.
                startActivityForResult(
                    intent,
                    1002
                )
            }
            R.id.re_print_btn -> {
                val msgFragment: SortWarningDialogFragment =
                    SortWarningDialogFragment.newInstance(getString(R.string.confirm_print_delivery_receipt))
                msgFragment.show(this_)
                msgFragment.setOkText(getString(R.string.print))
                msgFragment.setDialogListener(object : BaseDialogFragment.DialogListener {
                    public override fun onConfirm(data: Intent?) {
                        if (isMultiTaskMode()) {
                            for (order: ProductOrderAndItems in orderList) {
                                TakeOutOrderHelper.printDeliveryReceipt(order)
                            }
                        } else {
                            TakeOutOrderHelper.printDeliveryReceipt(productOrderAndItems)
                        }
                        this@TaskDetailNewActivity.showToast(
                            this@TaskDetailNewActivity.getString(
                                R.string.has_send_print_cmd
                            )
                        )
                    }

                    public override fun onCancel() {
                    }

                    public override fun onDismiss() {
                    }
                })
            }
            R.id.ok_btn -> {
                when (mode) {
                    MODE_SORT -> {
                        // Every selected item must be fully allocated before anything is
                        // submitted. The first incomplete one plays sound 3 and stops the confirm.
                        for (item: Item in selectedOrderItems) {
                            if (!isAllocationComplete(item)) {
                                SortAudioPlayer.playSortResultSound(this_, 3)
                                return
                            }
                        }
                        if (isMultiTaskMode()) {
                            // Multi-task confirmation always restarts from the first order, so the
                            // checks and dispatch that follow act on orderList[0].
                            currentIndex = 0
                            productOrderAndItems = orderList[0]
                            for (order: ProductOrderAndItems in orderList) {
                                for (item: Item in order.orderItems) {
                                    // Any item with a negative errorAmount in any order sends the
                                    // whole batch through checkAuthThenRun(true), and the return
                                    // skips dispatchByStatus. The first such item ends the scan.
                                    if (item.taskItem.errorAmount != null && item.taskItem.errorAmount.signum() < 0) {
                                        checkAuthThenRun(true)
                                        return
                                    }
                                }
                            }
                        }
                        dispatchByStatus()
                    }

                    MODE_DELIVERY -> {
                        val allocationTask: ProductorderAllocationTask =
                            productOrderAndItems!!.allocationTask
                        // Delivery can be chosen only once sorting is finished. Otherwise the
                        // buttons are just refreshed to match the current status.
                        if (allocationTask.status == ProductorderAllocationTask.TaskStatus.HAS_SORTED.status) {
                            selectDeliverType()
                        } else {
                            updateButtons()
                        }
                    }
                }
            }
        }
    }

    private fun dispatchByStatus() {
        // Statuses not listed here, such as INVALID or HAS_DELIVERY, do nothing. HAS_SORTED moves
        // on only in multi-task mode.
        when (productOrderAndItems!!.allocationTask.status) {
            ProductorderAllocationTask.TaskStatus.WAITING_SORT.status,
            ProductorderAllocationTask.TaskStatus.SORTING.status -> {
                submitSorting()
            }
            ProductorderAllocationTask.TaskStatus.WEIGHT_REFUNDING.status -> {
                finishWeightRefund(true)
            }
            ProductorderAllocationTask.TaskStatus.HAS_SORTED.status -> {
                if (isMultiTaskMode()) {
                    sortNextOrder()
                }
            }
        }
    }

    @com.e.b.h
    public fun onInputEvent(event: InputEvent) {
        // Scanner input is handled only while this screen is active, scanState is STATE_NONE
        // (scanner mode) and the screen is not in delivery mode.
        if (!isActive || scanState != STATE_NONE || mode == MODE_DELIVERY) {
            //不是当前显示页或不接收扫码枪输入
            return
        }
        AppLogger.log("TaskDetailActivity " + this + " scanner event =" + event)
        val code = event.data
        // Only events of type 0 that carry a non-empty code start a product search.
        if (0 == event.type && !StringUtils.isNullOrEmpty(code)) {
            searchProductByCode(code)
        }
    }

    /**
     * Returns the first order whose orderNo matches, or null when none does, including when
     * orderList is empty.
     */
    private fun findOrderByNo(orderNo: String): ProductOrderAndItems? {
        for (order: ProductOrderAndItems in orderList) {
            if (order.orderNo == orderNo) return order
        }
        return null
    }

    companion object {
        val MODE_UNKNOWN: Int = -1
        val MODE_SORT: Int = 1
        val MODE_DELIVERY: Int = 2

        /**
         * These are the two values scanState takes: 0 for scanner input, 1 for the scan button.
         */
        val STATE_NONE: Int = 0
        val STATE_SCANNED: Int = 1
    }
}
