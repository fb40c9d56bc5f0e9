/*
 * Shows a logged-in cashier's sorting statistics for a chosen date range, with a paged list of
 * delivered allocation tasks underneath. onCreate calls fetchStatistics, which loads the summary
 * numbers and, on success, clears the list and calls loadTaskPage for page 1. Scrolling to the end
 * calls loadTaskPage for the next page. Picking a new date range runs fetchStatistics again. The
 * activity owns taskList and hands the same instance to TaskAdapter, so list changes must be
 * followed by the matching adapter notify calls, and pageRequestSeq makes late replies to earlier
 * page requests be ignored.
 */
package cn.valririo.www.android_phone_pos.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.activity.weborder.OnOrderItemClickListener
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.OrderDataManager
import cn.valririo.www.log.AppLogger
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.vo.AllocationStatistic
import cn.valririo.www.vo.AllocationTaskPageResult
import cn.valririo.www.vo.ProductorderAllocationTask

import kotlinx.android.synthetic.main.activity_task_statistic.*
import kotlinx.android.synthetic.main.item_finish_task.view.*

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

/**
 * Tapping a row looks up the order in the local OrderDataManager store and opens
 * TaskStatisticDetailActivity with it.
 */
class TaskStatisticActivity : BaseActivity() {

    private lateinit var taskAdapter: TaskAdapter
    /**
     * Both dates start as the same DateTimeUtil.getDateStr() value, so the first query covers a
     * single day; onActivityResult replaces them.
     */
    private var startDate = DateTimeUtil.getDateStr()
    private var endDate = DateTimeUtil.getDateStr()
    /**
     * The adapter holds this same list instance, so it is changed only on the main thread, next to
     * the adapter notify calls that describe the change.
     */
    private val taskList = ArrayList<ProductorderAllocationTask>()

    // region 分页变量
    private var hasMore = true
    /**
     * This is 1-based and is sent as-is as the currentPage request parameter. It goes up before
     * each load-more and goes back down when that load fails.
     */
    private var currentPage = 1
    private var pageSize = 20
    /**
     * This is true from the moment a page request is sent until its reply or error is handled, and
     * it blocks further scroll-triggered loads in that time.
     */
    private var isLoading = false
    /**
     * Each loadTaskPage call increments this and captures it. A reply whose captured value is no
     * longer current is dropped, so only the newest page request changes the paging state or the
     * list.
     */
    private var pageRequestSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_statistic)
        initTitleBar()

        cashier_tv.text = RamStatic.cashierData.loginCashier?.name + RamStatic.cashierData.loginCashier?.jobNumber
        store_name_tv.text = RamStatic.sdkUser.company
        select_date_tv.text = "$startDate-$endDate"
        select_date_ll.setOnClickListener {
            DateRangeDialog.show(this@TaskStatisticActivity, startDate, endDate)
        }
        setupRecyclerView()
        fetchStatistics()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result for request code 313 carries a new range. Its "startDate" and
        // "endDate" extras replace both bounds before anything is reloaded.
        if (requestCode == 313 && resultCode == RESULT_OK) {
            startDate = data!!.getStringExtra("startDate")
            endDate = data!!.getStringExtra("endDate")
            // The label update and reload are posted to the view's queue, so they run after
            // onActivityResult has returned rather than inside it.
            select_date_ll.post {
                select_date_tv.text = "$startDate-$endDate"
                fetchStatistics()
            }
        }
    }

    private fun setupRecyclerView() {
        val jc = LinearLayoutManager(this)
        order_rv.layoutManager = jc
        taskAdapter = TaskAdapter(taskList)
        order_rv.adapter = taskAdapter
        taskAdapter.setOnItemClickListener(object : OnOrderItemClickListener {
            override fun onItemClick(position: Int) {
                // The position comes from the adapter and can be stale or fall on the footer row,
                // so it is checked against taskList before any indexing.
                if (position != RecyclerView.NO_POSITION && position < taskList.size) {
                    val allocationTask = taskList[position]
                    // The detail screen works from the locally stored order rather than the task
                    // alone. If the order number is not found, a toast is shown and nothing opens.
                    val productOrderAndItems = OrderDataManager.getInstance().queryByOrderNo(allocationTask.productOrderNo)
                    if (productOrderAndItems == null) {
                        showToast(R.string.web_order_no_exist)
                        return
                    }
                    productOrderAndItems.allocationTask = allocationTask
                    if (ListUtil.isNotEmpty(productOrderAndItems.orderItems)) {
                        for (item in productOrderAndItems.orderItems) {
                            // Each local order item is paired with the task item whose
                            // productOrderItemId equals its id. Order items without a match keep
                            // whatever taskItem they already had.
                            val allocationTaskItem = allocationTask.taskItemList.find {
                                it.productOrderItemId == item.id
                            }
                            if (allocationTaskItem != null) {
                                item.taskItem = allocationTaskItem
                            }
                        }
                    }

                    // 跳转到详情页,传入ProductOrderAndItems对象
                    val intent = Intent(this@TaskStatisticActivity, TaskStatisticDetailActivity::class.java)
                    // The order, now carrying its allocation task and matched task items, goes to
                    // the detail screen under the "task" extra.
                    intent.putExtra("task", productOrderAndItems)
                    startActivity(intent)
                }
            }
        })
        // Any scroll-state change shows the footer while more pages remain. The next page is
        // requested only once scrolling is idle, the last item is fully visible and no request is
        // in flight.
        order_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!hasMore) {
                    AppLogger.log("chl", "加载完了呵呵呵呵呵呵")
                    return
                }

                // 显示Footer
                taskAdapter.showFooter()
                val pastVisibleItems = jc.findLastCompletelyVisibleItemPosition()
                // jc.itemCount includes the footer row when it is shown. With 20 tasks plus the
                // footer this is 20, so the footer itself must be fully visible to pass the check
                // below.
                val lastItemPosition = jc.itemCount - 1

                if (newState == RecyclerView.SCROLL_STATE_IDLE && (pastVisibleItems >= lastItemPosition) && !isLoading) {
                    AppLogger.log("chl", "加载更多啊啊啊 啊啊啊啊啊啊啊啊")
                    ++currentPage
                    loadTaskPage()
                }
            }
        })
    }

    /**
     * The summary call shows the loading indicator. Its success resets paging to page 1, empties
     * the list and starts loadTaskPage, and loadTaskPage hides the indicator when its own reply
     * arrives.
     */
    private fun fetchStatistics() {
        showLoading()
        val url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/productorderAllocation/queryAllocationStatistics")
        val params = HashMap(ApiUrls.commonParams)
        params["cashierUid"] = RamStatic.cashierData.loginCashier.uid
        // The time suffixes widen the two dates to cover whole days: midnight on the first day
        // through the last second of the last day.
        params["startDate"] = "$startDate 00:00:00"
        params["endDate"] = "$endDate 23:59:59"
        val request = ApiRequest<Any>(url, params, AllocationStatistic::class.java, null)
        ManagerApp.getRequestQueue().add(request)
        // The listener is attached after the request has been queued, which relies on the reply
        // being delivered later on the main thread.
        request.setResponseListener { response ->
            hideLoading()
            if (response.isSuccess) {
                val statistic = response.result as AllocationStatistic
                showStatistic(statistic)
                // The list is cleared and the adapter told before the first page is requested, so
                // rows from the previous range never mix with the new ones.
                currentPage = 1
                // 重新加载第一页前清空旧列表
                taskList.clear()
                taskAdapter.notifyDataSetChanged()
                loadTaskPage()
            } else {
                showToast(response.allErrorMessage)
            }
        }.setErrorListener {
            hideLoading()
            showToast(R.string.net_error_warning)
        }
    }

    /**
     * Task and SKU counts are shown through plain string conversion, while the two quantity totals
     * go through DecimalUtil.format.
     */
    private fun showStatistic(statistic: AllocationStatistic) {
        finish_task_qty_tv.text = statistic.finishTaskQuantity.toString() + ""
        all_task_count_tv.text = DecimalUtil.format(statistic.taskQuantity)
        sku_count_tv.text = statistic.skuNumbers.toString() + ""
        cnt_tv.text = DecimalUtil.format(statistic.totalAllocationQuantity)
    }

    // region 加载分拣任务分页

    fun loadTaskPage() {
        val url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/productorderAllocation/queryAllocationTaskPage")
        val params = HashMap(ApiUrls.commonParams)
        params["cashierUid"] = RamStatic.cashierData.loginCashier.uid
        params["startDate"] = "$startDate 00:00:00"
        params["endDate"] = "$endDate 23:59:59"
        // Only tasks in the HAS_DELIVERY status are requested, which matches the fixed
        // finished-state text each row shows.
        val status = ArrayList<Any>();
        status.add(ProductorderAllocationTask.TaskStatus.HAS_DELIVERY.getStatus());
        params["statusList"] = status;
        params["currentPage"] = currentPage
        params["pageSize"] = pageSize
        // The sequence number is captured before the request is queued, so the reply and error
        // handlers can compare it with the latest value.
        val seq = ++pageRequestSeq
        isLoading = true
        val request = ApiRequest<Any>(url, params, AllocationTaskPageResult::class.java, null)
        ManagerApp.getRequestQueue().add(request)
        request.setResponseListener { response ->
            if (seq != pageRequestSeq) return@setResponseListener
            isLoading = false
            hideLoading()
            if (response.isSuccess) {
                val je = response.result as AllocationTaskPageResult
                // 更新分页状态
                hasMore = currentPage * pageSize < je.totalSize

                // preCount is read before the post, so the insert range starts where the old rows
                // ended. For example, 20 rows plus a 15-row page notifies positions 20 to 34.
                val preCount = taskList.size
                // The footer removal, list append and insert notification run together in one
                // posted runnable, so the adapter never sees the list grown without being told of
                // it.
                order_rv.post {
                    // The footer goes while it is still last, at preCount, before the page is added.
                    taskAdapter.hideFooter()
                    taskList.addAll(je.result)
                    updateListVisibility(taskList.isNotEmpty())
                    taskAdapter.notifyItemRangeInserted(preCount, je.result.size)
                }
            } else {
                showToast(response.allErrorMessage)
            }
        }.setErrorListener {
            if (seq != pageRequestSeq) return@setErrorListener
            isLoading = false
            // Undoing the increment made by the scroll listener means the next load-more asks for
            // the same page again. Page 1 is never decremented.
            if (currentPage > 1) --currentPage
            hideLoading()
            showToast(R.string.net_error_warning)
        }
    }

    // region 界面更新方法
    private fun updateListVisibility(isEmpty: Boolean) {
        // The caller passes taskList.isNotEmpty(), so a true value shows the list and hides the
        // empty view.
        if (isEmpty) {
            order_rv.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        } else {
            order_rv.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        }
    }

    // region TaskAdapter
    class TaskAdapter(
        private val taskList: ArrayList<ProductorderAllocationTask>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * While this is true, the adapter reports one extra row after the last task, and
         * getItemViewType, onBindViewHolder and getItemCount all treat that row as the footer.
         */
        private var isShowFooter = false
        private var itemClickListener: OnOrderItemClickListener? = null
        private val TYPE_NORMAL = 1
        /**
         * A view type of 0 selects the load-more footer layout. The normal type, 1, selects the
         * finished-task row.
         */
        private var TYPE_FOOTER = 0

        fun setOnItemClickListener(listener: OnOrderItemClickListener?) {
            itemClickListener = listener
        }

        override fun getItemViewType(position: Int): Int {
            // Only the last row is the footer, and only while the footer is shown. With 5 tasks
            // and the footer on, position 5 is the footer and positions 0 to 4 are tasks.
            return if (isShowFooter && position == itemCount - 1) TYPE_FOOTER else TYPE_NORMAL
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            if (viewType == TYPE_FOOTER) {
                val footerView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.load_more_layout, parent, false)
                return FooterViewHolder(footerView)
            }
            val view = inflater.inflate(R.layout.item_finish_task, parent, false)
            return OrderViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The footer row has no data to bind, and returning here keeps taskList from being
            // indexed one past its end.
            if (isShowFooter && position == itemCount - 1) return
            when (holder) {
                is OrderViewHolder -> {
                    holder.bind(taskList[position])
                    holder.itemView.setOnClickListener {
                        // adapterPosition follows rows that moved after binding, such as after
                        // inserts. The position captured at bind time is used only when the holder
                        // is no longer attached to a position.
                        val targetPosition =
                            if (holder.adapterPosition != RecyclerView.NO_POSITION) holder.adapterPosition else position
                        itemClickListener?.onItemClick(targetPosition)
                    }
                }
            }
        }

        /**
         * For example, 20 tasks with the footer shown gives 21 rows, and without the footer gives
         * 20.
         */
        override fun getItemCount(): Int = if (isShowFooter) taskList.size + 1 else taskList.size

        fun showFooter() {
            if (!isShowFooter) {
                isShowFooter = true
                // Once the flag is set, itemCount - 1 equals taskList.size, which is the footer's
                // position after the last task.
                notifyItemInserted(itemCount - 1)
            }
        }

        fun hideFooter() {
            if (isShowFooter) {
                isShowFooter = false
                // Once the flag is cleared, itemCount equals taskList.size, which is the index the
                // footer had, so the removal names the right row.
                notifyItemRemoved(itemCount)
            }
        }

        // ViewHolder类
        inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private lateinit var allocationTask: ProductorderAllocationTask
            fun bind(allocationTask: ProductorderAllocationTask) {
                this.allocationTask = allocationTask
                setOrderSource(allocationTask.orderSource)
                itemView.order_dayseq_tv.text = allocationTask.daySeq
                // The shown quantity is the sum of allocationQuantity over all the task's items.
                // For example, 2 and 1.5 give 3.5.
                var qty = BigDecimal.ZERO
                for (productorderAllocationTaskItem in allocationTask.taskItemList) {
                    qty = qty.add(productorderAllocationTaskItem.allocationQuantity)
                }
                itemView.qty_tv.text = ResourceUtil.getString(R.string.product_quantity) + "：" + DecimalUtil.format(qty)
                itemView.task_state_tv.text =
                    ResourceUtil.getString(R.string.task_state) + ResourceUtil.getString(R.string.sort_state_has_finish)
                // 设置完成时间
                itemView.datetime_tv.text =
                    ResourceUtil.getString(R.string.finish_time) + allocationTask.sysUpdateDatetime
                itemView.order_no_tv.text =
                    ResourceUtil.getString(R.string.appointment_order_no) + "：" + allocationTask.productOrderNo
                itemView.refund_amount_tv.visibility = View.GONE

                // 计算退款金额,只计算退款数量<0的订单项
                var refundAmount = BigDecimal.ZERO
                // Only items with a negative errorQuantity count toward the refund. Their
                // errorAmount values are summed, so amounts of -3.50 and -1.00 give -4.50, which
                // abs turns into 4.50. A null errorQuantity is skipped.
                for (item in allocationTask.taskItemList) {
                    if (item.errorQuantity != null && item.errorQuantity.signum() < 0) {
                        refundAmount = refundAmount.add(item.errorAmount)
                    }
                }

                // 取绝对值后显示
                refundAmount = refundAmount.abs()

                // 设置退款金额显示
                if (refundAmount.signum() > 0) {
                    // The refund line is shown only for a total above zero, with the currency
                    // symbol placed before the formatted amount.
                    itemView.refund_amount_tv.visibility = View.VISIBLE
                    itemView.refund_amount_tv.text = ResourceUtil.getString(
                        R.string.sort_state_finish_refund_hint2,
                        AppConstants.currencySymbol + DecimalUtil.format(refundAmount)
                    );
                } else {
                    itemView.refund_amount_tv.visibility = View.GONE
                }

                // 设置配送类型
                val deliveryType = allocationTask.deliveryType
                // Delivery types 1 and 2 each have their own label. Any other value, including an
                // unknown one, falls back to the takeout delivery label.
                when (deliveryType) {
                    1 -> {
                        itemView.delivery_type_tv.setText(R.string.delivery_self)
                    }

                    2 -> {
                        itemView.delivery_type_tv.setText(R.string.appointment_pickup_self)
                    }

                    else -> {
                        itemView.delivery_type_tv.text = AndroidUtil.getString(R.string.takeout_order_delivery)
                    }
                }
            }

            /**
             * A null or unrecognised source string falls to the last branch, so every row gets a
             * label and a background color.
             */
            private fun setOrderSource(orderSource: String?) {
                var source: String
                var color: Int
                when {
                    "ELEME_WAIMAI" == orderSource -> {
                        source = AndroidUtil.getString(R.string.order_source_ele)
                        color = AndroidUtil.getColor(R.color.bg_eleme)
                    }

                    "MEITUAN_WAIMAI" == orderSource -> {
                        source = AndroidUtil.getString(R.string.order_source_meituan)
                        color = AndroidUtil.getColor(R.color.text_color_meituan)
                    }

                    "BAIDU_WAIMAI" == orderSource -> {
                        source = AndroidUtil.getString(R.string.order_source_baidu)
                        color = AndroidUtil.getColor(R.color.takeout_order_baidu_bg)
                    }

                    "ELEBE_WAIMAI" == orderSource -> {
                        source = AndroidUtil.getString(R.string.order_source_eleBe)
                        color = AndroidUtil.getColor(R.color.takeout_order_ele_bg)
                    }

                    else -> {
                        color = AndroidUtil.getColor(R.color.text_color_ziying)
                        source = AndroidUtil.getString(R.string.order_source_ziying)
                    }
                }
                itemView.order_source_tv.text = source
                itemView.order_source_ll.setBackgroundColor(color)
            }
        }

        inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
