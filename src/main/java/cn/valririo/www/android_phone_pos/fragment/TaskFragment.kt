/*
 * Shows takeout orders in three tabs, chosen by statePosition: 0 for orders waiting to be
 * received, 1 for sorting and 2 for packing. Tab clicks, bus events and returns from the detail
 * screen call reloadOrders, or refreshAll which also recounts the tab labels. reloadOrders queries
 * on a background executor and then posts the list swap to the UI thread. orderList and
 * selectedOrderList are shared by reference with TakeoutOrderAdapter. The bottom button creates
 * tasks through the API on tab 0 and opens TaskDetailNewActivity on tabs 1 and 2; tab 0 shows the
 * child WaitingTaskFragment in place of the order list.
 */
package cn.valririo.www.android_phone_pos.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.TaskDetailNewActivity
import cn.valririo.www.android_phone_pos.activity.WebOrderSortingMainActivity
import cn.valririo.www.android_phone_pos.activity.weborder.OnOrderItemClickListener
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.adapter.TakeoutOrderAdapter
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.dialog.SortWarningDialogFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.OrderDataManager
import cn.valririo.www.database.ProductOrderAllocationTaskItemDao
import cn.valririo.www.database.ProductOrderAllocationTaskTable
import cn.valririo.www.log.AppLogger
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.http.HttpExecutor
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.activityresult.ActivityResultHelper
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.SortingTaskEvent
import cn.valririo.www.otto.TakeOutOrderEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.OrderState
import cn.valririo.www.vo.ProductorderAllocationTask
import cn.valririo.www.vo.SdkProductOrderCreateTaskResult
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.android.volley.Response
import com.squareup.otto.Subscribe

/**
 * 外卖订单分拣任务列表
 */
class TaskFragment : BaseFragment(), View.OnClickListener {

    /**
     * Index of the selected tab (0 receive, 1 sort, 2 pack). It picks the query filter, the
     * adapter displayMode, the button text and which views are visible. The state adapter reads it
     * only at bind time, so every change must be followed by notifyDataSetChanged on state_rv.
     */
    var statePosition = 0
    /**
     * Tab labels, held by reference by the state adapter. loadStateTexts rebuilds them in place,
     * and the order of the three adds must match the statePosition indices.
     */
    val stateList = ArrayList<String>()
    /**
     * Assigned in initOrderList from onViewCreated, which runs before any reloadOrders post can
     * touch it.
     */
    private lateinit var takeOutOrderAdapter: TakeoutOrderAdapter
    /**
     * Filter passed to queryOrders. It holds only state 8 on tab 0 and is null on tabs 1 and 2,
     * where taskStatus filters instead.
     */
    var orderState: OrderState? = null

    /**
     * 分页
     */
    private var lastTime: Long = -1
    /**
     * Together with lastTime, holds the paging cursor. reloadOrders resets them to 0 and true,
     * then sets lastTime to the datetime of the last loaded order and sets hasMore to false when a
     * page comes back short or empty.
     */
    private var hasMore = true
    val queriedOrders = ArrayList<ProductOrderAndItems>()
    /**
     * Backing list of TakeoutOrderAdapter, passed by reference. It is mutated only on the UI
     * thread inside posted blocks, so the adapter notifications match its contents.
     */
    val orderList = ArrayList<ProductOrderAndItems>()
    /**
     * Orders ticked by the user, handed to the adapter by reference so rows can draw their check
     * state. It is cleared on tab switch and after successful task creation. When it is passed to
     * launchForResult it is emptied after the detail screen returns.
     */
    val selectedOrderList = ArrayList<ProductOrderAndItems>()
    private var orderCache = ArrayList<ProductOrderAndItems>()
    /**
     * Local order store, used here only for the tab counts.
     */
    private val takeoutOrder = OrderDataManager.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is assigned here because onSortingTaskEvent later posts through it.
        rootView = inflater.inflate(R.layout.fragment_task, container, false)
        initView()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before reloadOrders below, because the posted list swap uses
        // takeOutOrderAdapter.
        initOrderList()
        // The waiting-receive tab is the WaitingTaskFragment page, with its filters and search.
        childFragmentManager.beginTransaction().add(R.id.waiting_fl, WaitingTaskFragment()).commit()

        // Filled before the state adapter is created so the first bind already has all three
        // labels. The counts come from the local store on the main thread.
        loadStateTexts()

        requireView().findViewById<RecyclerView>(ViewIds.state_rv).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Binds a label, and marks the tab at statePosition as activated and bold while every
        // other tab is reset. Resetting matters because holders are recycled between positions.
        val stateAdapter = object : CommonRecyclerViewAdapter<String>(context, stateList, R.layout.item_sort_state) {
            override fun convert(holder: ViewHolder?, item: String, i: Int) {
                val s = stateList[i]
                holder?.itemView?.findViewById<TextView>(ViewIds.state_tv)?.text = s
                if (i == statePosition) {
                    holder?.itemView?.isActivated = true
                    holder?.itemView?.findViewById<TextView>(ViewIds.state_tv)?.setTypeface(null, Typeface.BOLD)
                } else {
                    holder?.itemView?.isActivated = false
                    holder?.itemView?.findViewById<TextView>(ViewIds.state_tv)?.setTypeface(null, Typeface.NORMAL)
                }
            }
        }

        requireView().findViewById<RecyclerView>(ViewIds.state_rv).adapter = stateAdapter

        stateAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: ViewHolder, position: Int) {
                // Rejects -1, the no-position value, and positions beyond the current labels.
                if (position == -1 || position >= stateList.size) return
                statePosition = position
                // Selected orders belong to the list of the previous tab, so they are dropped
                // before the new tab loads.
                selectedOrderList.clear()
                stateAdapter.notifyDataSetChanged()

                reloadOrders()
            }
        })

        // 加载订单
        showLoading()
        // Initial load for tab 0. The loading indicator is hidden inside the posted part of
        // reloadOrders.
        reloadOrders()

        val emptyView = requireView().findViewById<View>(ViewIds.empty_view)
        emptyView.findViewById<TextView>(ViewIds.receive_tv).setOnClickListener(this)

        // The checkbox, the action button and the empty view's receive_tv all route to onClick.
        requireView().findViewById<CheckBox>(ViewIds.all_check_cb).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.receive_job_btn).setOnClickListener(this)
    }

    /**
     * Builds a label such as "Select all (5)" for 5 orders. The checkbox compares only the two
     * sizes, so with no orders and nothing selected (0 == 0) it shows checked.
     */
    private fun refreshBottomBar() {
        // 全选
        requireView().findViewById<CheckBox>(ViewIds.all_check_cb).text =
            getString(R.string.select_all) + " (" + orderList.size + ")"

        // 已选订单数量
        requireView().findViewById<TextView>(ViewIds.checked_cnt_tv).text =
            getString(R.string.has_select_cnt, selectedOrderList.size.toString())

        requireView().findViewById<CheckBox>(ViewIds.all_check_cb).isChecked = orderList.size == selectedOrderList.size

        // 接单/分拣/打包按钮
        val btn = requireView().findViewById<Button>(ViewIds.receive_job_btn)
        // Any other statePosition leaves the button text as it was.
        when (statePosition) {
            0 -> btn.text = getString(R.string.receive_job)
            1 -> btn.text = getString(R.string.sort_product)
            2 -> btn.text = getString(R.string.go_to_pack)
        }
    }

    private fun initOrderList() {
        val manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.order_rv).layoutManager = manager
        takeOutOrderAdapter = TakeoutOrderAdapter(orderList)
        takeOutOrderAdapter.setSelectedOrders(selectedOrderList)
        requireView().findViewById<RecyclerView>(ViewIds.order_rv).adapter = takeOutOrderAdapter
        takeOutOrderAdapter.setOnItemClickListener(object : OnOrderItemClickListener {
            override fun onItemClick(position: Int) {
                // Guards against -1 and against a position left over from a list that has since
                // shrunk.
                if (position >= orderList.size || position == -1) return
                val orderAndItems = orderList[position]
                // On tabs 1 and 2 an order can be selected only if it has items and its first item
                // carries a taskItem. Otherwise a toast reports an abnormal task state and warns
                // against accepting orders with the same staff number on several devices.
                if (statePosition != 0) {
                    // 已接单的订单需带有任务项，否则提示状态异常
                    if (orderAndItems.orderItems == null || orderAndItems.orderItems.isEmpty()) {
                        showToast("任务状态异常，请勿使用相同工号多设备接单")
                        return
                    }
                    val orderItem = orderAndItems.orderItems[0]
                    if (orderItem.taskItem == null) {
                        showToast("任务状态异常，请勿使用相同工号多设备接单")
                        return
                    }
                }
                // Tapping a row toggles its membership. Only that row is rebound, then the counts
                // and the checkbox are refreshed.
                if (selectedOrderList.contains(orderAndItems)) {
                    selectedOrderList.remove(orderAndItems)
                } else {
                    selectedOrderList.add(orderAndItems)
                }
                takeOutOrderAdapter.notifyItemChanged(position)
                refreshBottomBar()
            }
        })
    }

    /**
     * Runs on HttpExecutor's executor, so the query stays off the main thread. It restarts paging
     * from the first page and picks filters by tab: for example, on tab 1 orderState is null and
     * taskStatus is SORT. The result list is then posted to the UI thread to replace orderList.
     */
    private fun reloadOrders() {  // 加载订单
        HttpExecutor.getExecutor().execute {
            // Reset before the query so that lastTime passes 0 and the first page is fetched, not
            // the page after the previous cursor.
            lastTime = 0
            hasMore = true
            var taskStatus: Int? = null
            when (statePosition) {
                0 -> {
                    // Tab 0 filters by order state 8 and leaves taskStatus null.
                    setReceivingState()
                }
                1 -> {
                    orderState = null
                    taskStatus = ProductorderAllocationTask.TaskStatus.SORT.status
                }
                2 -> {
                    orderState = null
                    taskStatus = ProductorderAllocationTask.TaskStatus.PACK.status
                }
            }
            val orders = TakeOutOrderHelper.queryOrders(null, orderState, null, null, taskStatus, lastTime,
                false, TakeOutOrderHelper.QUERY_LIMIT, "")
            AppLogger.log("jdoe", ">>>>>>  select size >> ${orders.size}")
            queriedOrders.clear()
            queriedOrders.addAll(orders)
            // Posting to the order list moves the swap onto the UI thread; this query's own result
            // list is carried across the two threads.
            view?.findViewById<RecyclerView>(ViewIds.order_rv)?.post {

                // 列表加载完毕后
                val oldSize = orderList.size  // 前一次订单数量
                // The old rows are cleared and reported removed before the new ones are inserted.
                // For example, with 12 old orders and 5 new ones: remove 0..12, then insert 0..5.
                orderList.clear()
                // Set before the notifications so the rebound rows use the layout of the new tab.
                takeOutOrderAdapter.displayMode = statePosition
                takeOutOrderAdapter.notifyItemRangeRemoved(0, oldSize)
                if (orders.size > 0) {
                    orderList.addAll(orders)
                    val newEnd = orderList.size
                    AppLogger.log("asmith", "order size >>> $newEnd")
                    // The newest page's last datetime becomes the cursor used by any following
                    // page.
                    val lastDate = orderList[newEnd - 1].datetime
                    lastTime = lastDate.time
                    takeOutOrderAdapter.notifyItemRangeInserted(0, newEnd)
                    requireView().findViewById<RecyclerView>(ViewIds.order_rv).scrollToPosition(0)
                    // 如果返回条目数小于分页值，则没有更多数据可加载了
                    if (newEnd < TakeOutOrderHelper.PAGE_SIZE) {
                        hasMore = false
                        takeOutOrderAdapter.hideFooter()
                    }
                    // On tab 0 setListVisible ignores this flag and shows the child fragment.
                    setListVisible(true)
                    hideLoading()
                } else {
                    hasMore = false
                    takeOutOrderAdapter.hideFooter()
                    setListVisible(false)
                    hideLoading()
                }

            }
        }
    }


    @Subscribe
    fun onTakeOutOrderEvent(event: TakeOutOrderEvent) {
        // The cast requires the host to be WebOrderSortingMainActivity. While the activity is
        // marked as querying tasks, an event carrying inserts clears that mark and forces a full
        // refresh, skipping the finer checks.
        val ci = (activity as WebOrderSortingMainActivity).queryingTasks
        if (!event.insertOrderList.isNullOrEmpty() && ci) {
            (activity as WebOrderSortingMainActivity).queryingTasks = false
            refreshAll()
            return
        }

        applyOrderChanges(event)
    }

    /**
     * Drops cancelled orders from the selection, matched by webOrderNo or orderNo. It then decides
     * whether a full refresh is needed: any update or insert in state 8 forces one, and state 2 or
     * 4 forces one only when that id is already in orderList. For example, an update {state 4, id
     * 17} with id 17 listed triggers refreshAll, while id 99 not listed does nothing.
     */
    fun applyOrderChanges(event: TakeOutOrderEvent) {
        var needRefresh = false // 取消、删除、更新状态都有可能需要刷新整个列表
        // 取消，如果原列表存在已选，则取消已选

        event.cancelOrderList?.forEach { cancelOrder ->
            val item = selectedOrderList.firstOrNull { cancelOrder.webOrderNo == it.webOrderNo || cancelOrder.orderNo == it.orderNo }
            if (item != null) {
                selectedOrderList.remove(item)
            }
        }

        // 任务状态已修改
        // 状态8已删除视为需要重新请求
        // 状态2/4已修改视为需要重新请求，存在才重刷
        val insertOrderList = event.insertOrderList
        val updateOrderList = event.updateOrderList
        if (ListUtil.isNotEmpty(updateOrderList)
            || ListUtil.isNotEmpty(insertOrderList)
        ) {
            var hasDelete = false
            var mayBeCauseRefresh = false
            updateOrderList.forEach {
                // return@forEach only skips to the next element, so a null state is ignored and
                // the scan continues.
                when (it.state ?: return@forEach) {
                    8 -> {
                        hasDelete = true
                        return@forEach
                    }
                    2, 4 -> {
                        val find = orderList.firstOrNull { e -> e.id == it.id }
                        if (find != null) {
                            mayBeCauseRefresh = true
                            return@forEach
                        }
                    }
                }
            }
            // The insert list is scanned only when the updates found no state 8, since one state 8
            // already forces a refresh.
            if (!hasDelete && ListUtil.isNotEmpty(insertOrderList)) {
                insertOrderList.forEach {
                    when (it.state ?: return@forEach) {
                        8 -> {
                            hasDelete = true
                            return@forEach
                        }
                        2, 4 -> {
                            val find = orderList.firstOrNull { e -> e.id == it.id }
                            if (find != null) {
                                mayBeCauseRefresh = true
                                return@forEach
                            }
                        }
                    }
                }
            }
            if (hasDelete || mayBeCauseRefresh) {
                needRefresh = true
            }
        }

        if (needRefresh) {
            refreshAll()
        }
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Only RefreshEvent type 45 reloads this page.
        if (event.type == 45) {
            refreshAll()
        }
    }

    @Subscribe
    fun onSortingTaskEvent(event: SortingTaskEvent) {
        // Types 0, 1, 2 and -1 all reload the tabs and the list; createTasks posts type 0 itself.
        // Type -1 also warns about invalid tasks.
        when (event.type) {
            0, 1, 2, -1 -> {
                refreshAll()
                if (event.type == -1) {
                    val taskUids = event.invalidTaskUids
                    if (!taskUids.isNullOrEmpty()) {
                        // 任务无效时弹窗提示
                        val tasks = OrderDataManager.getInstance().searchTaskOrders("productorderallocationtask.uid=?", arrayOf(taskUids.first().toString()),
                            1, false, "")
                        if (!tasks.isNullOrEmpty()) {
                            // Posted through rootView so the dialog is created on the UI thread
                            // whatever thread delivered the event.
                            rootView.post {
                                val task = tasks[0]
                                val orderSourceName = getOrderSourceName(task)
                                // The message combines the source label with daySeq and the order
                                // number. The listener below is empty, so the dialog is
                                // informational only.
                                val dialog = SortWarningDialogFragment.newInstanceWithMessage(getString(R.string.task_has_invalid,
                                    orderSourceName + task.daySeq, task.orderNo))
                                dialog.setSingleButtonMode(true)
                                dialog.show(this@TaskFragment)
                                dialog.setDialogListener(object : BaseDialogFragment.DialogListener {
                                    override fun onConfirm(intent: Intent?) {
                                    }

                                    override fun onCancel() {
                                    }

                                    override fun onDismiss() {
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the four known delivery-platform codes to their labels. Any other code, including null,
     * falls to else. There, ZIYING_PLATFORM or sourceType 3 gives the platform label, and anything
     * else gives the self-operated label. Example: source "X" with sourceType 1 gives
     * order_source_ziying.
     */
    private fun getOrderSourceName(orderAndItems: ProductOrderAndItems): String {
        var orderSourceName = when (orderAndItems.orderSource) {
            "BAIDU_WAIMAI" -> AndroidUtil.getString(R.string.order_source_baidu)
            "ELEBE_WAIMAI" -> AndroidUtil.getString(R.string.order_source_eleBe)
            "MEITUAN_WAIMAI" -> AndroidUtil.getString(R.string.order_source_meituan)
            "ELEME_WAIMAI" -> AndroidUtil.getString(R.string.order_source_ele)
            else -> if ("ZIYING_PLATFORM" == orderAndItems.orderSource) {
                AndroidUtil.getString(R.string.order_source_ziying_platform)
            } else if (orderAndItems.sourceType != 3) {
                AndroidUtil.getString(R.string.order_source_ziying)
            } else {
                AndroidUtil.getString(R.string.order_source_ziying_platform)
            }
        }
        return orderSourceName
    }

    fun refreshAll() {
        // Posted to state_rv so the label rebuild and the adapter notify run on the UI thread even
        // when a bus event calls this from elsewhere. The order reload itself still goes to the
        // background executor.
        requireView().findViewById<RecyclerView>(ViewIds.state_rv).post {
            loadStateTexts()
            val adapter = requireView().findViewById<RecyclerView>(ViewIds.state_rv).adapter
            adapter?.notifyDataSetChanged()
            reloadOrders()
        }
    }

    private fun setListVisible(visible: Boolean) {
        // waiting_fl is visible only on tab 0. In that case the order list, bottom bar and empty
        // view are all hidden, whatever visible says.
        requireView().findViewById<View>(R.id.waiting_fl).visibility = if (statePosition == 0) View.VISIBLE else View.GONE
        if (statePosition == 0) {
            requireView().findViewById<RecyclerView>(ViewIds.order_rv).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.bottom_ll).visibility = View.GONE
            requireView().findViewById<View>(ViewIds.empty_view).visibility = View.GONE
        } else if (visible) {
            // The bottom bar is refreshed only when it is shown, so its counts match the new list.
            requireView().findViewById<RecyclerView>(ViewIds.order_rv).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.bottom_ll).visibility = View.VISIBLE
            refreshBottomBar()
            requireView().findViewById<View>(ViewIds.empty_view).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(ViewIds.order_rv).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.bottom_ll).visibility = View.GONE
            val emptyView = requireView().findViewById<View>(ViewIds.empty_view)
            emptyView.visibility = View.VISIBLE
            if (statePosition == 0) {
                emptyView.findViewById<TextView>(ViewIds.hint_tv).text = getString(R.string.takeout_order_received_null)
                emptyView.findViewById<TextView>(ViewIds.receive_tv).visibility = View.GONE
            } else {
                // On tabs 1 and 2 the empty view offers receive_tv, which onClick uses to jump
                // back to tab 0.
                emptyView.findViewById<TextView>(ViewIds.hint_tv).text = getString(R.string.no_received_job)
                emptyView.findViewById<TextView>(ViewIds.receive_tv).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置待接单
     */
    private fun setReceivingState() {
        // Tab 0 lists orders whose state is 8.
        val stateArray8 = ArrayList<Int>()
        stateArray8.add(8)
        orderState = OrderState(stateArray8)
    }

    /**
     * 加载状态文字描述
     */
    private fun loadStateTexts() {
        stateList.clear()
        // The sorting count covers three task statuses (WAITING_SORT, SORTING and
        // WEIGHT_REFUNDING), while the packing count covers only HAS_SORTED.
        val sortingTaskList = takeoutOrder.countByTaskStatus(ProductorderAllocationTask.TaskStatus.WAITING_SORT.status, ProductorderAllocationTask.TaskStatus.SORTING.status, ProductorderAllocationTask.TaskStatus.WEIGHT_REFUNDING.status)
        val packTaskList = takeoutOrder.countByTaskStatus(ProductorderAllocationTask.TaskStatus.HAS_SORTED.status)
        stateList.add(
            getString(
                R.string.state_waiting_receive,
                takeoutOrder.countWaitingReceive()
            )
        )
        stateList.add(getString(R.string.state_waiting_sort, sortingTaskList))
        stateList.add(getString(R.string.state_waiting_pack, packTaskList))
    }

    override fun onClick(v: View?) {
        when {
            // Switches back to tab 0 and rebinds the tabs so the highlight moves before the list
            // reloads.
            v?.id == R.id.receive_tv -> { // 查看待接单
                statePosition = 0
                requireView().findViewById<RecyclerView>(ViewIds.state_rv).adapter?.notifyDataSetChanged()
                reloadOrders()
            }
            v?.id == R.id.all_check_cb -> {
                // 全选
                if (requireView().findViewById<CheckBox>(ViewIds.all_check_cb).isChecked) {
                    selectedOrderList.clear()
                    selectedOrderList.addAll(orderList)
                } else {
                    selectedOrderList.clear()
                }
                refreshBottomBar()
                takeOutOrderAdapter.notifyDataSetChanged()
            }
            v?.id == R.id.receive_job_btn -> { // 接单，进去详情
                // Nothing happens beyond a toast until at least one order is ticked.
                if (selectedOrderList.isEmpty()) {
                    showToast(R.string.select_order_first)
                    return
                }
                // 如果开始分拣的任务数量超过10条，需要二次确认
                if (statePosition == 0) {
                    // Tab 0 accepts orders through the API. Tab 1 with more than 10 selected asks
                    // first, so 11 orders show the dialog and 10 open directly. Tab 2 always opens
                    // directly.
                    createTasks() // 如果是接单先请求接口
                } else if (statePosition == 1 && selectedOrderList.size > 10) {
                    val dialog = SortWarningDialogFragment.newInstanceWithMessage(getString(R.string.task_beyound))
                    dialog.setSingleButtonMode(true)
                    dialog.show(this)
                    dialog.setDialogListener(object : BaseDialogFragment.DialogListener {
                        override fun onConfirm(intent: Intent?) {
                            // The live selectedOrderList is passed, and launchForResult clears it
                            // after the detail screen returns.
                            launchForResult(selectedOrderList, statePosition)
                        }

                        override fun onCancel() {
                        }

                        override fun onDismiss() {
                        }
                    })
                } else {
                    launchForResult(selectedOrderList, statePosition)
                }
            }
        }
    }

    /**
     * Opens the detail screen with request code 1111. After an OK from sorting (statePos 1), it
     * re-reads each order by orderNo, because the passed objects can be stale. Orders whose task
     * is now HAS_SORTED are opened again in pack mode, with no result callback. Example: 3 orders
     * are sorted and 2 now report HAS_SORTED, so the pack screen opens with those 2.
     */
    private fun launchForResult(orders: ArrayList<ProductOrderAndItems>, statePos: Int) {
        val intent = createDetailIntent(orders, statePos)
        ActivityResultHelper(this@TaskFragment).startActivityForResult(intent, 1111, object : ActivityResultHelper.ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                if (resultCode == Activity.RESULT_OK && statePos == 1) {
                    // 分拣完成，判断是否需要继续打开
                    val hasSortedList = ArrayList<ProductOrderAndItems>()
                    orders.forEach { preOrderAndItem ->
                        // 重新取一遍数据，ProductOrderAndItems内的数据不是最新的
                        val newestTask =
                            OrderDataManager.getInstance().searchOrders("orderNo=?", arrayOf(preOrderAndItem.orderNo), 1)
                        if (newestTask.isNotEmpty() && newestTask[0].allocationTask.status == ProductorderAllocationTask.TaskStatus.HAS_SORTED.status) {
                            hasSortedList.add(newestTask[0])
                        }
                    }
                    if (hasSortedList.size > 0) {
                        val intent2 = createDetailIntent(hasSortedList, 2)
                        startActivity(intent2)
                    }
                }
                // Runs on every result code. When orders is selectedOrderList, this empties the
                // selection before the reload.
                orders.clear()
                refreshAll()
            }
        })
    }

    private fun createDetailIntent(list: ArrayList<ProductOrderAndItems>, i: Int): Intent {
        val intent = Intent(context, TaskDetailNewActivity::class.java)
        // The ArrayList is stored as a Serializable extra, so every ProductOrderAndItems in it
        // must be serializable.
        intent.putExtra("data", list)
        intent.putExtra("statePosition", i)
        return intent
    }

    /**
     * 批量创建分拣任务
     */
    private fun createTasks() {
        showLoading()
        val orderNos = HashSet<String>()
        for (od in selectedOrderList) {
            orderNos.add(od.orderNo)
        }
        val url = ApiUrls.buildUrl(
            ApiUrls.baseUrl,
            "pos/v1/ProductorderAllocation/createTask"
        )
        // A new map copied from commonParams, so adding cashierUid and productOrderNos leaves the
        // shared defaults untouched.
        val body = HashMap<String, Any>(ApiUrls.commonParams)
        body["cashierUid"] = RamStatic.cashierData.loginCashier.uid
        body["productOrderNos"] = orderNos
        val request = ApiRequest<Any>(url, body, SdkProductOrderCreateTaskResult::class.java, null)
        ManagerApp.getRequestQueue().add(request)
        request.setResponseListener(Response.Listener<ApiRespondData<Any>> { data ->
            hideLoading()
            if (data.isSuccess) {
                // The selection is cleared only on success; on failure it stays so the user can
                // retry.
                selectedOrderList.clear()
                val createTaskResult = data.result as? SdkProductOrderCreateTaskResult
                if (createTaskResult != null) {
                    // 新增的任务保存到本地
                    if (createTaskResult.newCreateTasks != null) {
                        for (task in createTaskResult.newCreateTasks) {
                            // Newly created tasks go through insert, while the existing tasks
                            // below go through save and saveOrUpdate, since local rows may already
                            // hold them.
                            ProductOrderAllocationTaskTable.insertTask(task)
                            for (item in task.taskItemList) {
                                ProductOrderAllocationTaskItemDao.insert(item)
                            }
                        }
                    }
                    var existsTaskOrderNos = ""
                    if (createTaskResult.existsTasks != null) {
                        for (task in createTaskResult.existsTasks) {
                            existsTaskOrderNos += task.productOrderNo
                            existsTaskOrderNos += ","
                            ProductOrderAllocationTaskTable.saveTask(task)
                            for (item in task.taskItemList)
                                ProductOrderAllocationTaskItemDao.saveOrUpdate(item)
                        }
                    }
                    if (existsTaskOrderNos.isNotEmpty()) {
                        existsTaskOrderNos =
                            existsTaskOrderNos.substring(0, existsTaskOrderNos.length - 1) //去掉最后的逗号
                        val dialog = SortWarningDialogFragment.newInstanceWithMessage(getString(R.string.job_exist, existsTaskOrderNos))
                        dialog.setSingleButtonMode(true)
                        dialog.show(this)
                    } else {
                        val msg = getString(R.string.opera_success)
                        val dialog = SortingResultDialogFragment.newInstance(1, msg)
                        dialog.show(this)
                        dialog.setDialogListener(object : BaseDialogFragment.DialogListener {
                            override fun onConfirm(intent: Intent?) {
                                requireView().findViewById<Button>(ViewIds.receive_job_btn).post {
                                    // Only when exactly one order was accepted does confirming
                                    // jump straight to sorting it. With several orders the user
                                    // stays on this page.
                                    if (orderNos.size == 1) {
                                        val sizeList = OrderDataManager.getInstance().searchOrders(
                                            "orderNo=?",
                                            arrayOf(orderNos.elementAt(0)),
                                            1
                                        )
                                        if (sizeList.isNotEmpty()) {
                                            // 只接单了单条数据，则跳转拣货界面
                                            val list = ArrayList<ProductOrderAndItems>()
                                            list.add(sizeList[0])
                                            launchForResult(list, 1)
                                        }
                                    }
                                }
                            }

                            override fun onCancel() {
                            }

                            override fun onDismiss() {
                            }
                        })
                    }

                    val createTasks = createTaskResult.newCreateTasks
                    val existsTasks = createTaskResult.existsTasks
                    // Posted when either list is non-empty, so a batch made only of
                    // already-existing tasks still triggers a refresh.
                    if (!(createTasks == null || createTasks.isEmpty()) || !(existsTasks == null || existsTasks.isEmpty())) {
                        BusProvider.getInstance().post(SortingTaskEvent(0))
                    }
                }
            } else {
                showToast(data.allErrorMessage)
            }
        }).setErrorListener(Response.ErrorListener { e ->
            hideLoading()
            // Network failures hide the loading indicator and keep the selection as it was.
            showToast(R.string.net_error_warning)
        })
    }

    companion object
}
