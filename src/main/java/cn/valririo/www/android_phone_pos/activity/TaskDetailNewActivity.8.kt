package cn.valririo.www.android_phone_pos.activity

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.api.DeliverPackageUtil
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.OrderDataManager
import cn.valririo.www.http.callback.ApiResultCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLogger
import cn.valririo.www.util.DatetimeUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.TakeoutDeliverOrder
import cn.valririo.www.vo.TakeoutDeliverOrderDetail
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems

class TaskDetailNewActivity : BaseActivity(), View.OnClickListener {
    private var logisticsOrderUid: Long = 0

    private var productOrderAndItems: ProductOrderAndItems? = null

    companion object

    private fun deliverOrder(orderNo: String) {
        showLoading(R.string.deliver_loading)
        // A fresh uid is made for every attempt. applyDeliverOrder stores whatever
        // logisticsOrderUid holds when the query returns.
        logisticsOrderUid = DecimalUtil.generateUid()
        TakeOutOrderHelper.addDeliverOrder(productOrderAndItems, logisticsOrderUid, orderNo, 101, object : ApiResultCallback {
            // Reads back the created deliver order and applies it when it was not rejected
            private val queryCallback = object : ApiResultCallback {
                override fun success(response: ApiRespondData<*>) {
                    if (!response.isSuccess) {
                        val messages = response.messages
                        AppLogger.logWithTag("chl", " error message : $messages")
                        // Only the first message is shown; all of them are logged.
                        if (messages != null && messages.isNotEmpty()) {
                            ManagerApp.getInstance().showMessage(messages[0])
                        }
                        return
                    }
                    val detail = response.result as TakeoutDeliverOrderDetail
                    // A rejected status (-1) leaves the local order untouched. The pending deliver
                    // order is cleared in either case, so a later query cannot apply it again.
                    if (detail.status != -1 && takeoutDeliverOrder != null) {
                        applyDeliverOrder(takeoutDeliverOrder!!)
                    }
                    takeoutDeliverOrder = null
                }

                override fun error(response: ApiRespondData<*>?) {
                    val messages = response?.messages
                    AppLogger.logWithTag("chl", " error message : $messages")
                    if (messages != null && messages.isNotEmpty()) {
                        ManagerApp.getInstance().showMessage(messages[0])
                    }
                }
            }

            override fun success(response: ApiRespondData<*>) {
                // Loading is dismissed as soon as the create call returns, so the follow-up query
                // runs without the loading indicator.
                dismissLoading()
                if (!response.isSuccess) {
                    val allErrorMessage = response.allErrorMessage
                    AppLogger.logWithTag("chl", " error message : $allErrorMessage")
                    // An empty error text shows nothing and only returns.
                    if (!TextUtils.isEmpty(allErrorMessage)) {
                        if (allErrorMessage.contains("网单存在配送单，不能重复下发配送单。")) {
                            // The order already has a deliver order: take it over instead of creating a new one
                            takeoutDeliverOrder = response.result as TakeoutDeliverOrder
                            // Switching to the existing order's uid makes applyDeliverOrder save
                            // that uid rather than the one generated for this attempt.
                            logisticsOrderUid = takeoutDeliverOrder!!.uid
                            DeliverPackageUtil.queryDeliverOrder(logisticsOrderUid, 102, queryCallback)
                        } else if (allErrorMessage == getString(R.string.order_delivery_error)) {
                            submitOrders()
                        } else {
                            val wd = WarningDialogFragment.newInstance(AndroidUtil.getString(R.string.title_deliver_fail), allErrorMessage)
                            wd.setOneButton(true)
                            wd.show(baseActivity)
                        }
                    }
                    return
                }
                takeoutDeliverOrder = response.result as TakeoutDeliverOrder
                DeliverPackageUtil.queryDeliverOrder(logisticsOrderUid, 102, queryCallback)
            }

            override fun error(response: ApiRespondData<*>) {
                dismissLoading()
                val messages = response.messages
                AppLogger.logWithTag("chl", " error message : $messages")
                if (messages != null && messages.isNotEmpty()) {
                    ManagerApp.getInstance().showMessage(messages[0])
                }
            }
        })
    }

    fun applyDeliverOrder(takeoutDeliverOrder: TakeoutDeliverOrder) {
        // The local record is updated and persisted before the allocation is marked delivered.
        productOrderAndItems!!.state = 101
        productOrderAndItems!!.logisticsOrderUid = logisticsOrderUid
        productOrderAndItems!!.logisticsOrderType = 0
        productOrderAndItems!!.logisticsPlatform = takeoutDeliverOrder.logisticsPlatform
        OrderDataManager.getInstance().update(productOrderAndItems)

        markAllocationDelivered()
    }

    class TaskInfo(val orderSource: String, var daySeq: String?)

    inner class TaskAdapter : RecyclerView.Adapter<TaskViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): TaskViewHolder {
            val itemView = layoutInflater.inflate(R.layout.item_task_list, parent, false)
            return TaskViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: TaskViewHolder, i: Int) {
            holder.bindTask()
            holder.itemView.setOnClickListener {
                // bindingAdapterPosition is -1 while the item is being removed or changed. The
                // upper bound rejects positions past the current list.
                if (holder.bindingAdapterPosition != -1 && holder.bindingAdapterPosition <= taskList.size - 1) {
                    clickItem(holder.bindingAdapterPosition)
                }
            }
        }

        override fun getItemCount(): Int {
            return taskList.size
        }
    }

    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindTask() {
            val info = taskList[bindingAdapterPosition]

            if (bindingAdapterPosition == currentPosition) {
                itemView.setActivated(true)
                (itemView.findViewById<View>(R.id.source_tv) as TextView).setTypeface(null, Typeface.BOLD)
            } else {
                itemView.setActivated(false)
                (itemView.findViewById<View>(R.id.source_tv) as TextView).setTypeface(null, Typeface.NORMAL)
            }

            // With statePosition 1, row 0 shows only the source and no index.
            if (bindingAdapterPosition == 0 && statePosition == 1) {
                (itemView.findViewById<View>(R.id.index_tv) as TextView).setVisibility(View.GONE)
                (itemView.findViewById<View>(R.id.source_tv) as TextView).text = (info.orderSource)
            } else {
                (itemView.findViewById<View>(R.id.index_tv) as TextView).setVisibility(View.VISIBLE)
                // With statePosition 1 the index equals the position, because row 0 is unnumbered.
                // Otherwise it is one-based. For position 3 this gives "03" or "04", and %02d
                // leaves 123 as "123".
                val ind = if (statePosition == 1) bindingAdapterPosition else bindingAdapterPosition + 1
                (itemView.findViewById<View>(R.id.index_tv) as TextView).setText(String.format("%02d", ind))
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setCornerRadius(AndroidUtil.dpToPx(2).toFloat())
                (itemView.findViewById<View>(R.id.index_tv) as TextView).setBackgroundDrawable(gradientDrawable)

                // The result of findItemIndex is used directly as a color here.
                val bgColor =
                    if (bindingAdapterPosition == currentPosition) findItemIndex(info.orderSource)
                    else AndroidUtil.getColor(R.color.task_bg_normal)

                (itemView.findViewById<View>(R.id.index_tv) as TextView).setBackgroundColor(bgColor)
                (itemView.findViewById<View>(R.id.source_tv) as TextView).text = "${resolveText(info.orderSource)}${info.daySeq}"
            }
        }
    }

    inner class ProductAdapter(
        selectedOrderItems: List<Item>,
        val onItemClick: ((Int) -> Unit)
    ) : RecyclerView.Adapter<ProductViewHolder>() {

        var selectedItems = selectedOrderItems

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ProductViewHolder {
            return ProductViewHolder(
                layoutInflater.inflate(R.layout.item_job_detail_new, parent, false)
            )
        }

        override fun onViewRecycled(holder: ProductViewHolder) {
            super.onViewRecycled(holder)
            AppLogger.log("lucky---->ProductAdapter.onViewRecycled()")
            holder.cancelPendingLoad()
        }

        override fun onBindViewHolder(holder: ProductViewHolder, i: Int) {
            holder.itemView.setOnClickListener {
                onItemClick(i)
            }
            holder.bindItem()
        }

        override fun getItemCount(): Int {
            return selectedItems.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private lateinit var productOrderAndItems: ProductOrderAndItems

        /**
         * Posting to the main looper lets the runnable update views on the UI thread.
         */
        private val handler = Handler(Looper.getMainLooper())
        private val timeoutRunnable = object : Runnable {
            override fun run() {
                val alloTask = productOrderAndItems.allocationTask
                // A missing createdDatetime counts from now, so the elapsed time is about zero.
                val createdDatetime = alloTask.createdDatetime ?: DatetimeUtil.getDateTimeStr()
                val dateTime = DatetimeUtil.str2Timestamp(createdDatetime)

                // Elapsed milliseconds since the task was created. A clock behind that time gives
                // a negative value, which counts as within the limit.
                val timeout = System.currentTimeMillis() - dateTime.time // 毫秒

                val second = timeout / 1000
                // The limit in seconds, for example 30 minutes is 1800.
                val min = AppConfig.taskTimeoutMinutes * 60

                // Within the limit, the remaining time is shown. For example, 1800 - 1000 elapsed
                // = 800 s, shown as 13 min 20 s.
                if (min > second) {
                    val seconds = min - second.toInt()
                    var mins = 0
                    var remainingSeconds = seconds
                    // Exactly 60 s left stays at 0 min 60 s, because the split needs more than 60.
                    if (seconds > 60) {
                        mins = seconds / 60
                        remainingSeconds = seconds % 60
                    }
                    (itemView.findViewById<View>(R.id.timeout_tv) as TextView).text =
                        getString(R.string.task_timeout, mins, remainingSeconds)
                } else {
                    // Past the limit, only whole minutes over are shown. For example, 150 s over
                    // shows 2.
                    val seconds = second.toInt() - min
                    val mins = seconds / 60
                    (itemView.findViewById<View>(R.id.timeout_tv) as TextView).text =
                        getString(R.string.task_timeout_minutes, mins)
                }

                refreshTimeoutText()
            }
        }
    }
}
