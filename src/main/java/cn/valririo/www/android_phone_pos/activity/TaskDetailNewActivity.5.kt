package cn.valririo.www.android_phone_pos.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.SortAudioPlayer
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.CommonAttributeDao
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.NumUtil
import cn.valririo.www.vo.ProductorderAllocationTask
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.UpdateAlloctionTaskDto
import cn.valririo.www.vo.UpdateTaskItem
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.android.volley.Response
import kotlinx.android.synthetic.main.activity_task_detail_new.*
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

class TaskDetailNewActivity : BaseActivity(), View.OnClickListener {

    private var mode: Int = -1
    private var productOrderAndItems: ProductOrderAndItems? = null
    private var orderList: ArrayList<ProductOrderAndItems> = ArrayList()
    private var currentPosition: Int = 0

    private var orderSeqs: ArrayList<OrderSourceInfo> = ArrayList()

    /**
     * daySeq is null for the summary entry added in mode 1.
     */
    class OrderSourceInfo(val orderSource: String, val daySeq: String?)

    private fun refreshDeliveryType() {
        // deliveryType is checked before the time fields. deliveryTime wins over reservationTime,
        // and an order with neither is shown as delivery.
        if (productOrderAndItems!!.deliveryType == 1) {
            delivery_type_tv.setText(R.string.delivery_self)
        } else if (productOrderAndItems!!.deliveryType == 2) {
            delivery_type_tv.setText(R.string.appointment_pickup_self)
        } else if (productOrderAndItems!!.deliveryTime != null) {
            delivery_type_tv.text = AndroidUtil.getString(R.string.takeout_order_delivery)
        } else if (productOrderAndItems!!.reservationTime != null) {
            delivery_type_tv.text = AndroidUtil.getString(R.string.takeout_reversation_in_store)
        } else {
            delivery_type_tv.text = AndroidUtil.getString(R.string.takeout_order_delivery)
        }
    }

    private fun setupTaskList() {
        var totalQuantity = BigDecimal.ZERO
        // Adds one source entry per order, in orderList order, and totals item quantities across
        // all orders. Item quantities of 2 and 1.5 give 3.5.
        orderList.forEach {
            orderSeqs.add(OrderSourceInfo(it.orderSource, it.daySeq))
            it.orderItems.forEach { item ->
                totalQuantity += item.productQuantity
            }
        }

        // Mode 1 prepends a summary entry covering the products of all orders
        if (mode == 1) {
            orderSeqs.add(
                0,
                OrderSourceInfo(
                    getString(R.string.task_all_product, NumUtil.dcm2String(totalQuantity)),
                    null
                )
            )
        }
        task_rv.adapter = TaskAdapter()
        task_rv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    private fun selectPosition(position: Int) {
        currentPosition = position
        task_rv.adapter!!.notifyDataSetChanged()
        productOrderAndItems = if (mode == 2) {
            // Mode 2 has no summary entry, so positions match orderList directly.
            orderList[currentPosition]
        } else if (isMultiTaskMode()) {
            // No single order is selected here, so the product list is built with a null order.
            null
        } else {
            // In mode 1, index 0 of the task list is the summary entry, so adapter positions are
            // one ahead of orderList.
            orderList[currentPosition - 1]
        }
        setupProductList()
    }

    private fun getOrderSourceName(orderSource: String): String {
        return when (orderSource) {
            "MEITUAN_WAIMAI" -> AndroidUtil.getString(R.string.order_source_meituan)
            "ELEME_WAIMAI" -> AndroidUtil.getString(R.string.order_source_ele)
            "BAIDU_WAIMAI" -> AndroidUtil.getString(R.string.order_source_baidu)
            "ELEBE_WAIMAI" -> AndroidUtil.getString(R.string.order_source_eleBe)
            else -> {
                // Any source not listed, including an unknown one, is shown under the self-run
                // name.
                AndroidUtil.getString(R.string.order_source_ziying)
            }
        }
    }

    private fun getOrderSourceColor(orderSource: String): Int {
        return when (orderSource) {
            "MEITUAN_WAIMAI" -> AndroidUtil.getColor(R.color.text_color_meituan)
            "ELEME_WAIMAI" -> AndroidUtil.getColor(R.color.bg_eleme)
            else -> {
                // Only Meituan and Eleme get their own color. Baidu, ElemeBe and unknown sources
                // use the self-run color.
                AndroidUtil.getColor(R.color.text_color_ziying)
            }
        }
    }

    private fun getOrderSourceBackground(orderSource: String): Int {
        return when (orderSource) {
            "MEITUAN_WAIMAI" -> R.drawable.meituan_task_detail_bg
            "ELEME_WAIMAI" -> R.drawable.eleme_task_detail_bg
            else -> {
                R.drawable.ziying_task_detail_bg
            }
        }
    }

    fun isWeighRefundProduct(orderSource: String?, sdkProduct: SdkProduct): Boolean {
        var isWeightRefund = false
        // Only a null source or one containing "ZIYING" reads the attribute table. Other sources
        // always return false.
        if (orderSource == null || orderSource.contains("ZIYING")) {
            val attributes =
                CommonAttributeDao.getInstance().query("productUid=?", arrayOf(sdkProduct.uid.toString() + ""))
            if (attributes.isNotEmpty()) {
                // Only the first matching attribute row is used, and only a value of exactly 1
                // counts.
                val attribute = attributes[0]
                if (attribute.isWeighRefund != null && attribute.isWeighRefund == 1) {
                    isWeightRefund = true
                }
            }
        }
        return isWeightRefund
    }

    private fun submitSorting() {
        val updateTaskItems = ArrayList<UpdateTaskItem>()
        // Sum of negative error amounts over all items
        var lessTotalAmount = BigDecimal.ZERO
        // An item counts as finished only when allocated plus refunded equals the ordered
        // quantity. compareTo ignores scale, so 2.0 + 1 against 3.00 passes. One unfinished item
        // aborts the whole submission before any request is built.
        for (item in productOrderAndItems!!.orderItems) {
            if (item.taskItem.allocationQuantity.add(item.taskItem.refundQuantity).compareTo(item.productQuantity) != 0) {
                showToast(R.string.finish_sorting_first)
                SortAudioPlayer.playSortResultSound(this, 3)
                return
            }
            // A null or non-negative errorAmount adds nothing. For errors of -1.5, +2 and -0.5 the
            // total is -2.0.
            if (item.taskItem.errorAmount != null && item.taskItem.errorAmount.signum() < 0) {
                lessTotalAmount = lessTotalAmount.add(item.taskItem.errorAmount)
            }
            val updateTaskItem = UpdateTaskItem()
            updateTaskItem.taskItemId = item.taskItem.id
            updateTaskItem.allocationQuantity = item.taskItem.allocationQuantity
            updateTaskItem.refundQuantity = item.taskItem.refundQuantity
            updateTaskItem.errorQuantity = item.taskItem.errorQuantity
            updateTaskItem.errorQuantityUnitUid = item.taskItem.errorQuantityUnitUid
            updateTaskItem.errorAmount = item.taskItem.errorAmount
            updateTaskItem.remarks = item.taskItem.remarks
            updateTaskItems.add(updateTaskItem)
        }
        showLoading()

        val url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/ProductorderAllocation/updateAllocationTask")
        // Copies the common parameters so the task entry is added to this request only.
        val params = HashMap<String, Any>(ApiUrls.commonParams)
        ArrayList<Any>().let { alloctionTasks ->
            UpdateAlloctionTaskDto().let {
                it.taskUid = productOrderAndItems!!.allocationTask.uid
                it.remarks = productOrderAndItems!!.allocationTask.remarks
                // The task is always sent with status SORTING, whatever its current status.
                it.status = ProductorderAllocationTask.TaskStatus.SORTING.status
                it.updateItems = updateTaskItems
                alloctionTasks.add(it)
            }
            params["updateAlloctionTasks"] = alloctionTasks
        }
        val request =
            ApiRequest<Any>(
                url,
                params, null, null
            )
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(object : Response.Listener<ApiRespondData<Any>> {
            override fun onResponse(apiRespondData: ApiRespondData<Any>) {
                dismissLoading()
                apiRespondData.let {
                    if (it.isSuccess) {
                        // A nonzero shortfall on a screen that is not busy goes through setBusy.
                        // Every other success, including a zero shortfall, goes through
                        // refreshState.
                        if (lessTotalAmount.signum() != 0 && !isBusy(this@TaskDetailNewActivity)) {
                            setBusy(this@TaskDetailNewActivity, false)
                        } else {
                            refreshState(this@TaskDetailNewActivity)
                        }
                    } else {
                        showToast(it.allErrorMessage)
                    }
                }
            }
        }).setErrorListener(Response.ErrorListener {
            dismissLoading()
            showToast(R.string.net_error_warning)
        })
    }

    private fun checkAuthThenRun(isScanMode: Boolean) {
        if (RamStatic.cashierData.loginCashier.hasAuth(1670220230626213788L)) {
            showDeliveryPop(isScanMode)
        } else {
            // The dialog asks for the same permission id that was just checked.
            val longs = longArrayOf(1670220230626213788L)
            val authDialogFragment = AuthDialogFragment.newInstance(longs)
            authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                // Cancelling does nothing, so the screen stays as it was.
                override fun onCancel() {
                }

                override fun onAuthSuccess(sdkCashier: SdkCashier) {
                    setScanMode(this@TaskDetailNewActivity, isScanMode)
                }
            })
            authDialogFragment.show(this)
        }
    }

}
