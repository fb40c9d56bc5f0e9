package cn.valririo.www.android_phone_pos.activity

import android.view.View
import cn.valririo.www.android_phone_pos.activity.weborder.PackageDialogHelper
import cn.valririo.www.android_phone_pos.activity.weborder.PopDeliverPackageFragment
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.common.DeliverPackageUtil
import cn.valririo.www.database.OrderDataManager
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.http.callback.ApiResultCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLogger
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.DeliverGoodsType
import cn.valririo.www.vo.OrderStateResult
import cn.valririo.www.vo.ProductorderAllocationTask
import cn.valririo.www.vo.SingleItemSelectBean
import cn.valririo.www.vo.TakeoutDeliverOrder
import cn.valririo.www.vo.UpdateAlloctionTaskDto
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.Productorder
import com.android.volley.Response
import com.android.volley.VolleyError
import java.math.BigDecimal

class TaskDetailNewActivity : BaseActivity(), View.OnClickListener {
    /** 当前订单及商品 */
    private var productOrderAndItems: ProductOrderAndItems? = null
    /** 外卖配送信息 */
    var takeoutDeliverOrder: TakeoutDeliverOrder? = null


    companion object

    /** 获取快递种类 */
    private fun loadDeliverGoodsTypes() {
        showLoading()
        TakeOutOrderHelper.getDeliverGoodsTypes("ShunFeng", 104, object : ApiResultCallback{
            override fun success(response: ApiRespondData<*>) {
                hideLoading()
                if (response.isSuccess) {
                    val result = response.result as DeliverGoodsType
                    // A null result or an empty cargo type list shows a toast instead of the
                    // dialog.
                    if (result != null && !ListUtil.isNullOrEmpty(result.getCargoTypes())) {
                        cargoTypes = result.getCargoTypes()

                        // Items are added in cargoTypes order, so position i in the dialog stands
                        // for cargoTypes[i].
                        val deliverGoodsTypeList = ArrayList<SingleItemSelectBean>()
                        for (i in cargoTypes!!.indices) {
                            deliverGoodsTypeList.add(
                                SingleItemSelectBean(
                                    cargoTypes!![i].typeName
                                )
                            )
                        }

                        DateRangeDialog.show(
                            getBaseActivityRef(),
                            getString(R.string.title_deliver_goods_type),
                            deliverGoodsTypeList,
                            -1,
                            getString(R.string.deliver)
                        )
                    } else {
                        showToastRes(R.string.can_not_get_message)
                    }
                } else {
                    val msg = response.messages
                    AppLogger.logWithTag("chl", " error message : $msg")
                    // Every message is logged, but only the first is shown.
                    if (msg != null && msg.isNotEmpty()) {
                        ManagerApp.getInstance().showToast(msg[0])
                    }
                }
            }

            // The transport error only ends the loading state. No message is shown.
            override fun error(response: ApiRespondData<*>?) {
                hideLoading()
            }
        })
    }

    /**
     * 打包信息弹窗。
     *
     * @param packagePlatform 平台编号，2=FengNiao 5=FengNiaoPaoTui 11=FengNiaoKA
     */
    private fun showDeliverPackageDialog(packagePlatform: Int) {
        // productOrderAndItems must be set. Its totalQuantity is passed to the package dialog.
        PackageDialogHelper.showPackageDialog(
            this,
            productOrderAndItems!!.totalQuantity,
            DeliverPackageUtil.getPackageInfo(packagePlatform),
            object : PopDeliverPackageFragment.PackageConfirmListener {
                override fun onConfirm(num: BigDecimal, weight: BigDecimal, platformPackage: Boolean) {
                    // Counts of zero or below are ignored, and the dialog result is dropped. Rapid
                    // repeat taps return early, before the order is changed.
                    if (num > DecimalUtil.ZERO) {
                        if (
                            ClickGuard.isFastClick()
                        ) {
                            return
                        }

                        AppLogger.log("打包信息：数量=", num, "，重量=", weight, "，平台打包=", platformPackage)
                        productOrderAndItems!!.cargoNum = num
                        productOrderAndItems!!.cargoWeight = weight
                        // Stored as 1 or 0, not as a Boolean.
                        productOrderAndItems!!.isNeedPackage = if (platformPackage) 1 else 0
                        var platform: String? = null
                        // Only codes 2, 5 and 11 map to a platform name. Any other code leaves
                        // platform null, and null is passed to showMessage.
                        when (packagePlatform) {
                            2 -> {
                                platform = Productorder.LogisticsPlatform.FengNiao.name
                            }
                            5 -> {
                                platform = Productorder.LogisticsPlatform.FengNiaoPaoTui.name
                            }
                            11 -> {
                                platform = Productorder.LogisticsPlatform.FengNiaoKA.name
                            }
                        }
                        showMessage(platform)
                    }
                }
            }
        )
    }

    /** 订单发货 */
    private fun shipOrder(orderCode: String) {
        val url = ApiUrls.serviceUrl + "orderService/orderShipping"
        // The HashMap copy takes the shared commonParams, so adding orderNo leaves the common map
        // unchanged.
        val request = HashMap<String, Any>(ApiUrls.commonParams)
        request["orderNo"] = orderCode

        val apiRequest = ApiRequest(url, request, OrderStateResult::class.java, null)
        ManagerApp.getRequestQueue().add(apiRequest)
        apiRequest.setResponseListener(object : Response.Listener<ApiRespondData<OrderStateResult>> {
            override fun onResponse(response: ApiRespondData<OrderStateResult>?) {
                // 订单ID
                val orderId = productOrderAndItems!!.id!!
                // A failed response can still carry a state. It is saved to the order and to
                // OrderDataManager before the error toast, so the local record follows the server
                // either way. States 2 and 4 refresh the list, 3 submits orders, and any other
                // state only shows the toast.
                if (response!!.isSuccess) {
                    hideLoading()
                    val result = response.result as? OrderStateResult
                    result?.let {
                        val state = it.state
                        productOrderAndItems!!.state = state
                        // 更新ID对应的订单状态
                        OrderDataManager.getInstance().updateState(orderId, state)

                        refreshOrders()
                    }
                } else {
                    hideLoading()
                    val result = response.result as? OrderStateResult
                    result?.let {
                        val state = it.state
                        productOrderAndItems!!.state = state

                        OrderDataManager.getInstance().updateState(orderId, state)

                        when (state) {
                            2, 4 -> {
                                refreshOrders()
                            }

                            3 -> {
                                submitOrders()
                            }
                        }
                    }

                    // Falls back to a fixed string resource when the server gives no error text.
                    if (StringUtils.isStringNotNull(response.allErrorMessage)) {
                        showToast(response.allErrorMessage)
                    } else {
                        // Shown only on the failure path, after any state carried in the result
                        // has been applied.
                        showToastRes(R.string.http_error_pay)
                    }
                }
            }

        }).setErrorListener(object : Response.ErrorListener {
            override fun onErrorResponse(ex: VolleyError) {
                hideLoading()
                showToastRes(R.string.net_error_warning)
            }

        })
    }

    /** 作废分配任务 */
    private fun invalidateAllocationTask() {
        showLoading()
        val updateTaskList = arrayListOf<UpdateAlloctionTaskDto>()
        val updateAlloctionTask = UpdateAlloctionTaskDto()
        // Requires productOrderAndItems and its allocationTask to be set. Uid and remarks are sent
        // back unchanged.
        updateAlloctionTask.taskUid = productOrderAndItems!!.allocationTask.uid
        updateAlloctionTask.remarks = productOrderAndItems!!.allocationTask.remarks
        // Invalidating and marking delivered post the same single-entry list to the same endpoint.
        // Only the status differs.
        updateAlloctionTask.status = ProductorderAllocationTask.TaskStatus.INVALID.status
        updateTaskList.add(updateAlloctionTask)

        val url = ApiUrls.buildUrl(ApiUrls.hostUrl, "pos/v1/ProductorderAllocation/updateAllocationTask")
        val request = HashMap<String?, Any?>(ApiUrls.commonParams)
        request["updateAlloctionTasks"] = updateTaskList

        val apiRequest = ApiRequest(url, request, null, null)
        ManagerApp.getRequestQueue().add(apiRequest)
        apiRequest.setResponseListener(object : Response.Listener<ApiRespondData<Any?>> {
            override fun onResponse(response: ApiRespondData<Any?>?) {
                hideLoading()

                if (response!!.isSuccess) {
                    // Selection, refresh and the success toast run through runOnUiThread. On
                    // failure, allErrorMessage is shown without a fallback text.
                    runOnUiThread {
                        selectItemAt(ProductorderAllocationTask.TaskStatus.INVALID.status)
                        refreshView()
                        showToastRes(R.string.task_invalid)
                    }
                } else {
                    showToast(response.allErrorMessage)
                }
            }

        }).setErrorListener(object : Response.ErrorListener {
            override fun onErrorResponse(ex: VolleyError) {
                hideLoading()
                showToastRes(R.string.net_error_warning)
            }

        })
    }

    /** 标记订单配送完成 */
    private fun markAllocationDelivered() {
        showLoading()
        val url = ApiUrls.buildUrl(ApiUrls.hostUrl, "pos/v1/ProductorderAllocation/updateAllocationTask")
        val request = HashMap<String?, Any?>(ApiUrls.commonParams)

        val updateTaskList = arrayListOf<UpdateAlloctionTaskDto>()
        val updateAlloctionTask = UpdateAlloctionTaskDto()
        updateAlloctionTask.taskUid = productOrderAndItems!!.allocationTask.uid
        updateAlloctionTask.remarks = productOrderAndItems!!.allocationTask.remarks
        updateAlloctionTask.status = ProductorderAllocationTask.TaskStatus.HAS_DELIVERY.status
        updateTaskList.add(updateAlloctionTask)

        request["updateAlloctionTasks"] = updateTaskList

        val apiRequest = ApiRequest(url, request, null, null)
        ManagerApp.getRequestQueue().add(apiRequest)
        apiRequest.setResponseListener(object : Response.Listener<ApiRespondData<Any?>> {
            override fun onResponse(response: ApiRespondData<Any?>?) {
                hideLoading()

                if (response!!.isSuccess) {
                    runOnUiThread {
                        selectItemAt(ProductorderAllocationTask.TaskStatus.HAS_DELIVERY.status)
                        // Advances only when the current order is not the last one. With 5 orders
                        // at position 2, the current position becomes 3 and item 2 is selected. At
                        // position 4 nothing moves.
                        if (getCurrentPosition() < getOrders().size - 1) {
                            // 选中当前位置，并把位置后移一位
                            val position = getCurrentPosition()
                            setCurrentPosition(position + 1)
                            selectPosition(position)
                        }
                        refreshView()
                        showToastRes(R.string.opera_success)
                    }
                } else {
                    showToast(response.allErrorMessage)
                }
            }

        }).setErrorListener(object : Response.ErrorListener {
            override fun onErrorResponse(ex: VolleyError) {
                hideLoading()
                showToastRes(R.string.net_error_warning)
            }

        })
    }


    /** 订单来源信息 */
    class OrderSourceInfo(val orderSource: String, daySeq: String?) {
        /**
         * Readable from outside, but only this class can change it after construction.
         */
        var daySeq: String? = daySeq
            private set
    }
}
