/*
 * Shows a selectable list of takeout orders and submits the chosen ones to a server endpoint that
 * creates allocation tasks, which are then stored locally. loadOrdersAsync runs a blocking query
 * on the HttpExecutor thread, passing the current orderSource, deliveryType and orderState
 * filters. It then posts back to the RecyclerView, where it replaces allOrders in place and
 * notifies the adapter. The selection list is the same object the adapter holds, so any change to
 * it here is seen by the adapter once it is notified. The filter popups, the Otto event handlers
 * and the task-creation response all lead back to a fresh first-page reload. onViewCreated must
 * set orderState and build the adapter before the first load runs.
 */
package cn.valririo.www.android_phone_pos.fragment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.SortingSearchActivity
import cn.valririo.www.android_phone_pos.activity.weborder.OnOrderItemClickListener
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.adapter.TakeoutOrderAdapter
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.dialog.SortWarningDialogFragment
import cn.valririo.www.android_phone_pos.view.OrderPopupWindow
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductOrderAllocationTaskItemDao
import cn.valririo.www.database.ProductOrderAllocationTaskTable
import cn.valririo.www.delivery.DeliverPackageUtil
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.http.HttpExecutor
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLogger
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SortingTaskEvent
import cn.valririo.www.otto.TakeOutOrderEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.OrderSource
import cn.valririo.www.vo.OrderState
import cn.valririo.www.vo.SdkProductOrderCreateTaskResult
import cn.valririo.www.vo.web_order.OrderDeliveryType
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.android.volley.Response
import com.android.volley.VolleyError
import com.squareup.otto.Subscribe

/**
 * One onClick handles the five header controls registered in onViewCreated; the popups use their
 * own listeners.
 */
class WaitingTaskFragment : BaseFragment(), View.OnClickListener {

    // ── Filter & state ─────────────────────────────────────────────────────────
    var orderSource: OrderSource? = null
    /**
     * Null means no delivery filter; only the delivery-type popup changes it, and each change
     * triggers a reload.
     */
    var deliveryType: OrderDeliveryType? = null
    /**
     * Set once by initOrderState and only readable from outside, so every query in this class uses
     * the same state filter.
     */
    var orderState: OrderState? = null
        private set

    // ── Data collections ──────────────────────────────────────────────────────
    val allOrders = ArrayList<ProductOrderAndItems>()
    private var pendingOrders = ArrayList<ProductOrderAndItems>()
    /**
     * Refilled with the first page on the worker thread each time loadOrdersAsync runs, before the
     * UI update is posted.
     */
    val queryResults = ArrayList<ProductOrderAndItems>()
    /**
     * Shared with the adapter through setSelectedOrders and holds the same objects as allOrders,
     * so contains and remove depend on ProductOrderAndItems equality.
     */
    val checkedOrders = ArrayList<ProductOrderAndItems>()

    // ── Pagination ────────────────────────────────────────────────────────────
    private var lastTimestamp = -1L
    /**
     * Cleared when a load returns an empty page or one shorter than PAGE_SIZE.
     */
    private var hasMore = true

    /**
     * Assigned in initRecyclerView; reading it earlier throws
     * UninitializedPropertyAccessException, so loads must start after that call.
     */
    private lateinit var adapter: TakeoutOrderAdapter

    // ── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout is kept in the inherited rootView and initView runs on it.
        // requireView() only works after this method returns, so all other view lookups wait for
        // onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_waiting_task, container, false)
        initView()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // hint_tv and receive_tv are looked up inside the included empty_view, so the lookup is
        // limited to that subtree.
        val emptyHintTv = requireView().findViewById<View>(ViewIds.empty_view).findViewById<TextView>(ViewIds.hint_tv)
        emptyHintTv.text = getString(R.string.takeout_order_received_null)

        val receiveTv = requireView().findViewById<View>(ViewIds.empty_view).findViewById<TextView>(ViewIds.receive_tv)
        receiveTv.visibility = View.GONE

        // Order matters: the query reads orderState, and the posted UI block uses the lateinit
        // adapter, so both must exist before loadOrdersAsync.
        initOrderState()
        initRecyclerView()
        showLoading()
        loadOrdersAsync()

        requireView().findViewById<LinearLayout>(ViewIds.order_source_ll).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.delivery_type_ll).setOnClickListener(this)
        requireView().findViewById<CheckBox>(ViewIds.all_check_cb).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.receive_job_btn).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.search_iv).setOnClickListener(this)
    }

    // ── Init ─────────────────────────────────────────────────────────────────

    private fun initOrderState() {
        // The only state queried is 8, the same value handleTakeOutEvent checks when deciding
        // whether to reload.
        val states = ArrayList<Int>().apply { add(8) }
        orderState = OrderState(states)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.order_rv).layoutManager = layoutManager
        adapter = TakeoutOrderAdapter(allOrders)
        // The adapter reads selection straight from checkedOrders, so the fragment never passes a
        // selection flag per row.
        adapter.setSelectedOrders(checkedOrders)
        requireView().findViewById<RecyclerView>(ViewIds.order_rv).adapter = adapter

        adapter.setOnItemClickListener(object : OnOrderItemClickListener {
            override fun onItemClick(position: Int) {
                // -1 equals RecyclerView.NO_POSITION. The size check covers a click on a row that
                // a reload has just removed.
                if (position == -1 || position >= allOrders.size) return
                val item = allOrders[position]
                // Toggles membership: tapping the same row twice adds and then removes it, leaving
                // the count where it started.
                if (checkedOrders.contains(item)) {
                    checkedOrders.remove(item)
                } else {
                    checkedOrders.add(item)
                }
                // Only the tapped row is rebound, and then the header count and select-all state
                // are recomputed.
                adapter.notifyItemChanged(position)
                updateCheckCount()
            }
        })
    }

    // ── Data loading ─────────────────────────────────────────────────────────

    private fun updateCheckCount() {
        // The label shows the total loaded, not the selected count: 12 loaded orders show "(12)"
        // whether 0 or 12 are checked.
        requireView().findViewById<CheckBox>(ViewIds.all_check_cb).text =
            "${getString(R.string.select_all)} (${allOrders.size})"
        requireView().findViewById<TextView>(ViewIds.checked_cnt_tv).text =
            getString(R.string.has_select_cnt, checkedOrders.size.toString())
        // The box is checked whenever both counts are equal, including when both lists are empty.
        requireView().findViewById<CheckBox>(ViewIds.all_check_cb).isChecked =
            allOrders.size == checkedOrders.size
    }

    private fun loadOrdersAsync() {
        // The query blocks, so it runs on the HttpExecutor executor. Every view and adapter change
        // is posted back through RecyclerView.post, which runs on the main thread.
        HttpExecutor.getExecutor().execute {
            // Each call restarts paging from timestamp 0, so the list always holds one freshly
            // loaded first page.
            lastTimestamp = 0
            hasMore = true
            val orders = TakeOutOrderHelper.queryOrders(
                orderSource, orderState, deliveryType,
                null, null, lastTimestamp, false, TakeOutOrderHelper.QUERY_LIMIT, ""
            )
            AppLogger.log("robin", ">>>>>>  select size >> ${orders.size}")
            queryResults.clear()
            queryResults.addAll(orders)

            // If the fragment's view is gone by the time the query finishes, view is null and the
            // result is never applied to the screen.
            view?.findViewById<RecyclerView>(ViewIds.order_rv)?.post {
                val oldSize = allOrders.size
                allOrders.clear()
                // The old rows are reported as removed before the new ones are inserted, so the
                // adapter's count matches allOrders at each notify.
                adapter.notifyItemRangeRemoved(0, oldSize)

                if (orders.size > 0) {
                    allOrders.addAll(orders)
                    val newSize = allOrders.size
                    AppLogger.log("kai", "order size >>> $newSize")
                    // With 20 orders loaded this reads allOrders[19], the last row, as the paging
                    // point.
                    lastTimestamp = allOrders[newSize - 1].datetime.time
                    adapter.notifyItemRangeInserted(0, newSize)
                    requireView().findViewById<RecyclerView>(ViewIds.order_rv).scrollToPosition(0)
                    // A page shorter than PAGE_SIZE means nothing more is left, so the footer is
                    // hidden. For example, 7 rows against a larger PAGE_SIZE hide the footer.
                    if (newSize < TakeOutOrderHelper.PAGE_SIZE) {
                        hasMore = false
                        adapter.hideFooter()
                    }
                    updateListVisibility(true)
                    updateCheckCount()
                    hideLoading()
                } else {
                    // An empty result hides the footer and swaps in the empty view; the header
                    // count is refreshed to show zero.
                    hasMore = false
                    adapter.hideFooter()
                    updateListVisibility(false)
                    updateCheckCount()
                    hideLoading()
                }
            }
        }
    }

    /**
     * Each branch acts only when the list is in the opposite state, so calling it twice with the
     * same flag changes nothing. This relies on the list and the empty view always being set in
     * opposite states.
     */
    private fun updateListVisibility(hasData: Boolean) {
        if (hasData) {
            if (requireView().findViewById<RecyclerView>(ViewIds.order_rv).visibility == View.GONE) {
                requireView().findViewById<RecyclerView>(ViewIds.order_rv).visibility = View.VISIBLE
                requireView().findViewById<View>(ViewIds.empty_view).visibility = View.GONE
            }
        } else {
            if (requireView().findViewById<RecyclerView>(ViewIds.order_rv).visibility == View.VISIBLE) {
                requireView().findViewById<RecyclerView>(ViewIds.order_rv).visibility = View.GONE
                requireView().findViewById<View>(ViewIds.empty_view).visibility = View.VISIBLE
            }
        }
    }

    // ── Click handlers ────────────────────────────────────────────────────────

    override fun onClick(v: View?) {
        // Branches compare against the ids of the imported webOrderSorting R class, while the
        // lookups use the ViewIds alias.
        when (v?.id) {
            R.id.order_source_ll -> {
                // Only one filter header is marked active at a time; the popup's listener clears
                // the flag when the popup is dismissed.
                requireView().findViewById<LinearLayout>(ViewIds.order_source_ll).isActivated = true
                requireView().findViewById<LinearLayout>(ViewIds.delivery_type_ll).isActivated = false
                showOrderSourcePopup(requireView().findViewById(ViewIds.order_source_ll))
            }
            R.id.delivery_type_ll -> {
                requireView().findViewById<LinearLayout>(ViewIds.delivery_type_ll).isActivated = true
                requireView().findViewById<LinearLayout>(ViewIds.order_source_ll).isActivated = false
                showDeliveryTypePopup(requireView().findViewById(ViewIds.delivery_type_ll))
            }
            R.id.all_check_cb -> {
                // CompoundButton toggles before calling the click listener, so isChecked already
                // holds the new state here.
                if (requireView().findViewById<CheckBox>(ViewIds.all_check_cb).isChecked) {
                    checkedOrders.clear()
                    checkedOrders.addAll(allOrders)
                } else {
                    checkedOrders.clear()
                }
                updateCheckCount()
                // Any row's checkbox may have changed, so the whole list is rebound rather than
                // single items.
                adapter.notifyDataSetChanged()
            }
            R.id.receive_job_btn -> {
                // Nothing is sent with an empty selection; the user gets a toast instead.
                if (checkedOrders.isEmpty()) {
                    showToast(R.string.select_order_first)
                    return
                }
                showLoading()
                // A set removes duplicate order numbers before they are sent as productOrderNos.
                val orderNos = hashSetOf<String>()
                for (item in checkedOrders) {
                    orderNos.add(item.orderNo)
                }
                val defaultParams = ApiUrls.commonParams
                val url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/ProductorderAllocation/createTask")
                // Copying into a new HashMap keeps the cashierUid and productOrderNos keys out of
                // the shared ApiUrls.commonParams map.
                val map = HashMap<String, Any>(defaultParams)
                val sdkStaff = RamStatic.cashierData.loginCashier
                map["cashierUid"] = sdkStaff.uid
                map["productOrderNos"] = orderNos
                val request = ApiRequest<Any>(url, map, SdkProductOrderCreateTaskResult::class.java, null)
                ManagerApp.getRequestQueue().add(request)
                request.setResponseListener(object : Response.Listener<ApiRespondData<Any>> {
                    override fun onResponse(apiRespondData: ApiRespondData<Any>?) {
                        hideLoading()
                        if (apiRespondData!!.isSuccess) {
                            // The selection is cleared on success, but rows are not removed here.
                            // The SortingTaskEvent posted below with type 0 is one that
                            // onSortingTaskEvent answers by reloading.
                            checkedOrders.clear()
                            val result = apiRespondData.result as? SdkProductOrderCreateTaskResult
                            if (result != null) {
                                // Newly created tasks and their items are inserted; tasks the
                                // server reports as already existing are saved or updated instead.
                                val newTasks = result.newCreateTasks
                                if (newTasks != null) {
                                    for (task in newTasks) {
                                        ProductOrderAllocationTaskTable.insertTask(task)
                                        for (item in task.taskItemList) {
                                            ProductOrderAllocationTaskItemDao.insert(item)
                                        }
                                    }
                                }
                                val existTasks = result.existsTasks
                                // Collects order numbers with trailing commas; tasks for orders A1
                                // and A2 give "A1,A2," and the final comma is cut off below.
                                var existData = ""
                                if (existTasks != null) {
                                    for (task in existTasks) {
                                        existData += task.productOrderNo + ","
                                        // update local data
                                        ProductOrderAllocationTaskTable.saveTask(task)
                                        for (item in task.taskItemList) {
                                            ProductOrderAllocationTaskItemDao.saveOrUpdate(item)
                                        }
                                    }
                                }

                                // Any existing task shows a single-button warning that lists its
                                // orders; only when none existed does the success dialog appear.
                                if (existData.isNotEmpty()) {
                                    existData = existData.substring(0, existData.length - 1)
                                    val warningDialog = SortWarningDialogFragment.newInstanceWithMessage(getString(R.string.job_exist, existData))
                                    warningDialog.setSingleButtonMode(true)
                                    warningDialog.show(this@WaitingTaskFragment)
                                } else {
                                    SortingResultDialogFragment.newInstance(
                                        1,
                                        getString(R.string.opera_success)
                                    ).show(this@WaitingTaskFragment)
                                }
                                // The event is posted only when the server returned at least one
                                // task of either kind.
                                if ((result.newCreateTasks?.isNotEmpty() == true) || (result.existsTasks?.isNotEmpty() == true)) {
                                    BusProvider.getInstance().post(SortingTaskEvent(0))
                                }
                            }
                        } else {
                            // A response that is not a success shows the server's combined error
                            // message; loading was already hidden above.
                            showToast(apiRespondData.allErrorMessage)
                        }
                    }
                }).setErrorListener(object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        hideLoading()
                        // Network failures only hide loading and show a generic warning; the
                        // selection is kept so the user can retry.
                        showToast(R.string.net_error_warning)
                    }
                })
            }
            R.id.search_iv -> {
                startActivity(Intent(activity, SortingSearchActivity::class.java))
            }
        }
    }

    // ── Popups ────────────────────────────────────────────────────────────────

    private fun showOrderSourcePopup(anchor: View?) {
        // A null anchor returns without showing anything.
        if (anchor == null) return

        val contentView = layoutInflater.inflate(R.layout.pop_order_source, null)
        // Declared before the listener so the closure can dismiss it; it is assigned further down,
        // before any click can fire.
        var popupWindow: OrderPopupWindow? = null

        val listener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v?.id) {
                    R.id.all_ll -> {
                        // A null source means all platforms; each choice clears the selection so
                        // no hidden orders stay checked across filters.
                        orderSource = null
                        requireView().findViewById<TextView>(ViewIds.order_source_tv).text = getString(R.string.all_platform)
                        checkedOrders.clear()
                        loadOrdersAsync()
                    }
                    R.id.ele_ll -> {
                        orderSource = OrderSource(getString(R.string.order_source_ele), "ELEME_WAIMAI")
                        requireView().findViewById<TextView>(ViewIds.order_source_tv).text = orderSource!!.name
                        checkedOrders.clear()
                        loadOrdersAsync()
                    }
                    R.id.meituan_ll -> {
                        orderSource = OrderSource(getString(R.string.order_source_meituan), "MEITUAN_WAIMAI")
                        requireView().findViewById<TextView>(ViewIds.order_source_tv).text = orderSource!!.name
                        checkedOrders.clear()
                        loadOrdersAsync()
                    }
                    R.id.ziying_ll -> {
                        orderSource = OrderSource(getString(R.string.order_source_ziying), "ZIYING")
                        requireView().findViewById<TextView>(ViewIds.order_source_tv).text = orderSource!!.name
                        checkedOrders.clear()
                        loadOrdersAsync()
                    }
                }
                // Runs for every click, including the empty_v backdrop, which only closes the
                // popup without changing the filter.
                requireView().findViewById<LinearLayout>(ViewIds.order_source_ll).isActivated = false
                popupWindow?.dismiss()
            }
        }

        contentView.findViewById<LinearLayout>(ViewIds.all_ll).setOnClickListener(listener)
        contentView.findViewById<LinearLayout>(ViewIds.meituan_ll).setOnClickListener(listener)
        contentView.findViewById<LinearLayout>(ViewIds.ele_ll).setOnClickListener(listener)
        contentView.findViewById<LinearLayout>(ViewIds.ziying_ll).setOnClickListener(listener)
        contentView.findViewById<View>(ViewIds.empty_v).setOnClickListener(listener)

        // The full-screen size with a transparent background covers the screen below the anchor.
        // isOutsideTouchable lets touches outside the popup window close it.
        popupWindow = OrderPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow!!.setBackgroundDrawable(
            ColorDrawable(AndroidUtil.getColor(android.R.color.transparent))
        )
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.showAsDropDown(anchor, 0, 0)
    }

    private fun showDeliveryTypePopup(anchor: View?) {
        if (anchor == null) return

        val contentView = layoutInflater.inflate(R.layout.pop_delivery_type, null)
        var popupWindow: OrderPopupWindow? = null

        val listener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v?.id) {
                    R.id.all_ll -> {
                        // A null delivery type removes the filter; like the source popup, each
                        // choice clears the selection and reloads.
                        deliveryType = null
                        requireView().findViewById<TextView>(ViewIds.delivery_type_tv).text = getString(R.string.floor_all)
                        checkedOrders.clear()
                        loadOrdersAsync()
                    }
                    R.id.delivery_ll -> {
                        // The selectable delivery types come from DeliverPackageUtil, and their
                        // names are used as the header label.
                        deliveryType = DeliverPackageUtil.getDeliveryOrder()
                        requireView().findViewById<TextView>(ViewIds.delivery_type_tv).text = deliveryType!!.name
                        checkedOrders.clear()
                        loadOrdersAsync()
                    }
                    R.id.self_ll -> {
                        deliveryType = DeliverPackageUtil.getSelfPickupType()
                        requireView().findViewById<TextView>(ViewIds.delivery_type_tv).text = deliveryType!!.name
                        checkedOrders.clear()
                        loadOrdersAsync()
                    }
                }
                requireView().findViewById<LinearLayout>(ViewIds.delivery_type_ll).isActivated = false
                popupWindow?.dismiss()
            }
        }

        contentView.findViewById<LinearLayout>(ViewIds.all_ll).setOnClickListener(listener)
        contentView.findViewById<LinearLayout>(ViewIds.delivery_ll).setOnClickListener(listener)
        contentView.findViewById<LinearLayout>(ViewIds.self_ll).setOnClickListener(listener)
        // In this layout the backdrop uses the empty_view id; clicking it falls through the when
        // and only dismisses.
        contentView.findViewById<View>(ViewIds.empty_view).setOnClickListener(listener)

        popupWindow = OrderPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow!!.setBackgroundDrawable(
            ColorDrawable(AndroidUtil.getColor(android.R.color.transparent))
        )
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.showAsDropDown(anchor, 0, 0)
    }

    // ── Event handling ────────────────────────────────────────────────────────

    @Subscribe
    fun onSortingTaskEvent(event: SortingTaskEvent) {
        // Types 0 and 1 trigger a full reload; this class itself posts type 0 after creating
        // tasks.
        if (event.type == 0
            || event.type == 1) {
            loadOrdersAsync()
        }
    }

    @Subscribe
    fun onTakeOutOrderEvent(event: TakeOutOrderEvent) {
        handleTakeOutEvent(event)
    }

    /**
     * Public so it can be called directly as well as through the bus subscriber.
     */
    fun handleTakeOutEvent(event: TakeOutOrderEvent) {
        // Remove cancelled orders from selection
        event.cancelOrderList?.let { list ->
            for (vo in list) {
                // A cancelled order matches a selected one by either webOrderNo or orderNo, so a
                // match on one number is enough.
                val found = checkedOrders.firstOrNull {
                    it.webOrderNo == vo.webOrderNo || it.orderNo == vo.orderNo
                }
                // Only the selection list changes here; the rows are replaced only if the checks
                // below lead to a reload.
                found?.let { checkedOrders.remove(it) }
            }
        }

        val hasInsertedOrUpdated = ListUtil.isNotEmpty(event.updateOrderList) || ListUtil.isNotEmpty(event.insertOrderList)
        // An event with only cancellations returns here, so no reload happens for it.
        if (!hasInsertedOrUpdated) return

        var needRefresh = false
        for (vo in event.updateOrderList) {
            // Orders with a null state are skipped. Any order with state 8, the value this list
            // filters by, causes one reload.
            val state = vo.state ?: continue
            if (state == 8) {
                needRefresh = true
                break
            }
        }
        // The insert list is scanned only when no updated order already matched, so at most one
        // reload is started per event.
        if (!needRefresh && ListUtil.isNotEmpty(event.insertOrderList)) {
            for (vo in event.insertOrderList) {
                val state = vo.state ?: continue
                if (state == 8) {
                    needRefresh = true
                    break
                }
            }
        }
        if (needRefresh) {
            loadOrdersAsync()
        }
    }

    /**
     * Only delegates to the superclass; no view state is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
