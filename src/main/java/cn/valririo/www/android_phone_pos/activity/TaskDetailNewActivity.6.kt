package cn.valririo.www.android_phone_pos.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.activityresult.ActivityResultHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductOrderAllocationTaskTable
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.order.DeliverPackageUtil
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SortingTaskEvent
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.vo.ProductorderAllocationTask
import cn.valririo.www.vo.SingleItemSelectBean
import cn.valririo.www.vo.WeightRefundItemInfoDTOS
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.android.volley.Response

class TaskDetailNewActivity : BaseActivity(), View.OnClickListener {

    /**
     * 当前订单
     */
    private var productOrderAndItems: ProductOrderAndItems? = null

    /**
     * 订单列表
     */
    private val orderList = ArrayList<ProductOrderAndItems>()

    /**
     * 当前订单序号
     */
    private var currentIndex: Int = -1

    /**
     * 订单源信息类
     */
    class OrderSourceInfo(val orderSource: String, daySeq: String?) {
        var daySeq: String? = daySeq
            private set
    }

    private fun uploadWeightRefund() {
        showLoadingDialog()
        val url = "${ApiUrls.baseUrl}/weightRefundService/addWeightInfo"
        // Copy of the shared base params, so the keys added below do not leak into
        // ApiUrls.baseParams.
        val body = HashMap<String, Any>(ApiUrls.baseParams)
        body["orderNo"] = productOrderAndItems!!.orderNo
        val cashierData = RamStatic.cashierData
        body["cashierUid"] = cashierData.loginCashier.uid

        val weightRefundItems = ArrayList<WeightRefundItemInfoDTOS>()
        productOrderAndItems!!.orderItems.forEach {
            // Only short-weighed lines are refunded: errorQuantity must be non-null and both it
            // and errorAmount negative. The DTO carries their absolute values, e.g. errorQuantity
            // -0.25 and errorAmount -3.50 become refundQuantity 0.25 and refundAmount 3.50.
            if (it.taskItem.errorQuantity != null && it.taskItem.errorQuantity.signum() < 0 && it.taskItem.errorAmount.signum() < 0) {
                val weightRefundItemInfoDTOS = WeightRefundItemInfoDTOS()
                weightRefundItemInfoDTOS.productOrderItemId = it.id
                weightRefundItemInfoDTOS.refundQuantity = it.taskItem.errorQuantity.abs()
                weightRefundItemInfoDTOS.refundAmount = it.taskItem.errorAmount.abs()
                weightRefundItems.add(weightRefundItemInfoDTOS)
            }
        }

        // With no refundable lines the key is left out, but the request is still sent to record
        // the weight info.
        if (weightRefundItems.isNotEmpty()) {
            body["weightRefundItemInfoDTOS"] = weightRefundItems
        }

        val request = ApiRequest<Any>(url, body, null, null)
        ManagerApp.getRequestQueue().add(request)
        request.setResponseListener(Response.Listener { response ->
            dismissLoadingDialog()
            if (response.isSuccess) {
                // The status depends on whether refund lines were sent. With refunds the task
                // stays WEIGHT_REFUNDING and no receipt is printed here. Without refunds it
                // becomes HAS_SORTED and the order is printed at once.
                if (weightRefundItems.isNotEmpty()) {
                    // 更新页面
                    setTaskStatus(ProductorderAllocationTask.TaskStatus.WEIGHT_REFUNDING.status)
                    refreshView()

                    setPrinting(weightRefundItems.isNotEmpty())
                } else {
                    // 更新页面
                    setTaskStatus(ProductorderAllocationTask.TaskStatus.HAS_SORTED.status)
                    refreshView()

                    // 打印小票标签
                    TakeOutOrderHelper.printOrder(productOrderAndItems)

                    // 刷新状态
                    refreshState()
                }
            } else {
                showToast(response.allErrorMessage)
                // If the server error text contains this message, submitOrders still runs after
                // the toast.
                if (response.allErrorMessage.contains(getString(R.string.add_weight_info_error))) {
                    submitOrders()
                }
            }
        }).setErrorListener(Response.ErrorListener { _ ->
            dismissLoadingDialog()
            showToastRes(R.string.net_error_warning)
        })
    }

    /**
     * 分拣下一个订单
     */
    private fun sortNextOrder() {
        if (isMultiTaskMode()) {
            // Multi-task mode walks orderList in order and finishes after the last index. Other
            // modes finish only when every order is HAS_SORTED; otherwise they just show the toast
            // and stay.
            if (currentIndex < orderList.size - 1) {
                // 将Index指向下一个订单
                currentIndex++

                productOrderAndItems = orderList[currentIndex]
                dispatchByStatus()
            } else {
                finishSorting()
            }
        } else {
            // 查找一个没有分拣完的订单
            val order = orderList.find { it.allocationTask.status != ProductorderAllocationTask.TaskStatus.HAS_SORTED.status }
            if (order == null) {
                finishSorting()
            } else {
                showToast(getString(R.string.has_send_print_cmd))
            }
        }
    }

    /**
     * 完成整个分拣单
     */
    private fun finishSorting() {
        showToast(getString(R.string.has_send_print_cmd))
        // RESULT_OK tells the caller that the whole sorting run is done.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 完成退秤
     * @param finishWithCheck 为 true 时，成功后调用 finishCheck
     */
    private fun finishWeightRefund(finishWithCheck: Boolean) {
        showLoadingDialog()
        val url = "${ApiUrls.baseUrl}/weightRefundService/finishWeightRefund"
        val body = HashMap<String, Any>(ApiUrls.baseParams)
        body["orderNo"] = productOrderAndItems!!.orderNo
        val cashierData = RamStatic.cashierData
        body["cashierUid"] = cashierData.loginCashier.uid

        val request = ApiRequest<Any>(url, body, null, null)
        ManagerApp.getRequestQueue().add(request)
        request.setResponseListener(Response.Listener { response ->
            if (response.isSuccess) {
                // 更新页面
                setTaskStatus(ProductorderAllocationTask.TaskStatus.HAS_SORTED.status)
                refreshView()
                // On the finishCheck path the loading dialog stays open; this listener dismisses
                // it only on the other paths.
                if (finishWithCheck) {
                    finishCheck()
                } else {
                    dismissLoadingDialog()

                    // 打印小票标签
                    TakeOutOrderHelper.printOrder(productOrderAndItems)

                    // 刷新状态
                    refreshState()
                }
            } else {
                dismissLoadingDialog()
                showToast(response.allErrorMessage)
            }
        }).setErrorListener(Response.ErrorListener { _ ->
            dismissLoadingDialog()
            showToastRes(R.string.net_error_warning)
        })
    }

    /**
     * 刷新订单信息
     */
    private fun refreshOrderInfo() {
        DeliverPackageUtil.queryOrderInfo("orderService/queryProductOrderInfoForClient", productOrderAndItems!!.orderNo)
                .setResponseListener(Response.Listener { response ->
                    dismissLoadingDialog()
                    if (response.isSuccess) {
                        // 更新订单列表中的订单，此订单会在页面之间进行传递
                        val productOrderAndItems =
                                DeliverPackageUtil.mergeOrderInfo(response.result, this.productOrderAndItems)

                        if (productOrderAndItems != null) {
                            // indexOf depends on ProductOrderAndItems equality. If the current
                            // order is not in orderList, the list is left as is, but the merged
                            // order still becomes current below.
                            val updateIndex = orderList.indexOf(this.productOrderAndItems)
                            if (updateIndex != -1) {
                                // The merged server order lacks the locally built task data. The
                                // allocation task and each item's task, position and order fields
                                // are carried over from the old instance, matched by item id.
                                // Items with no match keep the server values.
                                productOrderAndItems.allocationTask = this.productOrderAndItems?.allocationTask
                                productOrderAndItems.orderItems.forEach { item ->
                                    val createFromPos = this.productOrderAndItems?.orderItems?.find { it.id == item.id }
                                    if (createFromPos != null) {
                                        item.taskItem = createFromPos.taskItem
                                        item.position = createFromPos.position
                                        item.orderNo = createFromPos.orderNo
                                        item.orderSource = createFromPos.orderSource
                                        item.daySeq = createFromPos.daySeq
                                        item.orderIndex = createFromPos.orderIndex
                                    }
                                }
                                orderList[updateIndex] = productOrderAndItems
                            }
                            this.productOrderAndItems = productOrderAndItems

                            // 重新打印
                            TakeOutOrderHelper.printOrder(this.productOrderAndItems)

                            // 刷新状态
                            refreshState()
                        }
                    }
                }).setErrorListener(Response.ErrorListener { _ ->
                    dismissLoadingDialog()
                })
    }

    /**
     * 展示包装小票弹窗
     * @param multiOrder 是否多订单模式
     */
    private fun showDeliveryPop(multiOrder: Boolean) {
        val intent = Intent(this, SortingPopDeliveryActivity::class.java)
        intent.putExtra("data", orderList)
        // Gives -1 when the current order is not in orderList.
        intent.putExtra("KEY_ORDER_POSITION", orderList.indexOf(productOrderAndItems))
        intent.putExtra("SORT_MULTI_ORDER", multiOrder)
        ActivityResultHelper(this).startActivityForResult(intent, 1001, object : ActivityResultHelper.ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                // On RESULT_OK, multi-order mode rebuilds the rows while busy is set; single-order
                // mode prepares the order again.
                if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                    if (multiOrder) {
                        // 多订单模式
                        setBusy(true)
                        rebuildRows()
                    } else {
                        prepareOrder()
                    }
                }
            }
        })
    }

    private fun setTaskStatus(status: Int) {
        // The status is written to the task table and announced on the bus, so listeners see the
        // same state as this screen.
        productOrderAndItems!!.allocationTask.status = status
        ProductOrderAllocationTaskTable.instance.updateTask(productOrderAndItems!!.allocationTask)
        BusProvider.getInstance().post(SortingTaskEvent(1))
    }

    /**
     * 选择物流方式
     */
    private fun selectDeliverType() {
        // A delivery type is chosen only when the order needs one and has no shipping template
        // (uid <= 0); otherwise the order is shipped directly.
        if (DeliverPackageUtil.needsDeliverTypeChoice(productOrderAndItems!!) && productOrderAndItems!!.shippingtemplateUid <= 0) {
            // With exactly two delivery types, the one at index 1 is used without showing the
            // choice dialog.
            if (RamStatic.deliverTypes.size == 2) {
                val deliverType = RamStatic.deliverTypes[1].typeId
                if (deliverType == 2 || deliverType == 11) {
                    showDeliverPackageDialog(deliverType)
                } else if (deliverType == 4) {
                    loadDeliverGoodsTypes()
                } else if (deliverType != 5) {
                    // A platform order is dispatched only while no logistics order exists (uid 0);
                    // otherwise nothing happens.
                    if (productOrderAndItems!!.logisticsOrderUid == 0L) {
                        val deliveryPlatform = ResourceUtil.getDeliveryPlatform(deliverType)
                        if (deliveryPlatform != null) {
                            deliverOrder(deliveryPlatform)
                        } else {
                            showToastRes(R.string.delivery_platform_not_support)
                        }
                    }
                } else {
                    showDeliverPackageDialog(deliverType)
                }
                return
            }
            val items = ArrayList<SingleItemSelectBean>()
            // Dialog items are built in the same order as RamStatic.deliverTypes, so a selected
            // position maps to the same index there.
            for (i in 0 until RamStatic.deliverTypes.size) {
                items += SingleItemSelectBean(
                    AndroidUtil.getDeliverTypeIcon(RamStatic.deliverTypes[i].typeId),
                    RamStatic.deliverTypes[i].type
                )
            }

            // 多个物流，需要选择物流方式
            DateRangeDialog.show(
                thisActivity,
                getString(R.string.title_deliver_type),
                items,
                -1,
                getString(R.string.deliver)
            )
        } else {
            showLoadingMessage(R.string.takeout_order_deliverying)
            shipOrder(productOrderAndItems!!.orderNo)
        }
    }
}
