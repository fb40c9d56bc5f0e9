/*
 * Searches orders by keyword, lists the results, and lets the user claim orders that have no
 * allocation task yet by asking the server to create tasks for them. Each keystroke restarts a
 * delayed timer. When it fires, searchOrders queries on the HTTP executor and posts the results to
 * the UI thread, where they replace orderList and are shown through the adapter. orderList and
 * selectedOrders are the same list objects the adapter reads, so both must be changed on the UI
 * thread and followed by a notify call. The receive button sends the selected order numbers,
 * stores the returned tasks locally, then reruns the current search.
 */
package cn.valririo.www.android_phone_pos.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.weborder.OnOrderItemClickListener
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.adapter.TakeoutOrderAdapter
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.dialog.SortWarningDialogFragment
import cn.valririo.www.android_phone_pos.fragment.SortingResultDialogFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductOrderAllocationTaskItemDao
import cn.valririo.www.database.ProductOrderAllocationTaskTable
import cn.valririo.www.log.AppLogger
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.http.HttpExecutor
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SortingTaskEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.OrderState
import cn.valririo.www.vo.ProductorderAllocationTask
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProductOrderCreateTaskResult
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.android.volley.Response
import com.android.volley.VolleyError
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask

class SortingSearchActivity : BaseActivity(), View.OnClickListener {
    /**
     * Thread name given to every search timer this screen creates.
     */
    private val timerName = "timer-search"
    /**
     * Replaced on each text change because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private var searchTimer: Timer? = null

    //搜索输入框延迟搜索
    private val searchDelay = 500

    /**
     * Compares the whole inserted chunk against the four strings, so only a single typed "=", "+",
     * "-" or space is dropped; a pasted "a-b" is kept as it is.
     */
    private val specialCharFilter: InputFilter = object : InputFilter {
        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned,
            dstart: Int, dend: Int
        ): CharSequence {
            // Returning "" rejects the insertion; returning source keeps it unchanged.
            return when (source.toString()) {
                "=", "+", "-", " " -> ""
                else -> source
            }
        }
    }

    /**
     * Status filter handed to every query; set once in initOrderState.
     */
    var orderState: OrderState? = null
        private set
    /**
     * Shared by reference with takeOutOrderAdapter, so every change needs a matching notify call.
     */
    val orderList = ArrayList<ProductOrderAndItems>()
    private lateinit var takeOutOrderAdapter: TakeoutOrderAdapter
    private var pendingOrders = ArrayList<ProductOrderAndItems>()

    /**
     * Latest query results, copied into orderList on the UI thread.
     */
    val searchResults = ArrayList<ProductOrderAndItems>()

    // 选中的待领取订单
    val selectedOrders = ArrayList<ProductOrderAndItems>()
    /**
     * Timestamp of the last listed order, used as a paging cursor; -1 until the first search, and
     * reset to 0 before each query.
     */
    private var lastDatetime = -1L
    /**
     * Becomes false once a search returns fewer than PAGE_SIZE orders or none.
     */
    private var hasMore = true

    /**
     * clearKeyword runs before the TextWatcher is attached, so clearing at startup schedules no
     * search and leaves the list empty until the user types.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sorting_search)
        ValririoApp.app.addActivity(this)
        initOrderState()
        initRecyclerView()
        clearKeyword()
        searchTimer = Timer(timerName)
        // Input passes the special-character filter first, then is capped at 32 characters.
        findViewById<EditText>(ViewIds.keyword_et).filters =
            arrayOf(specialCharFilter, InputFilter.LengthFilter(32))
        findViewById<EditText>(ViewIds.keyword_et).addTextChangedListener(object : TextWatcher {
            // 输入改变前触发
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // 输入改变
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // 改变后触发
            override fun afterTextChanged(s: Editable) {
                // The clear icon stays INVISIBLE rather than GONE, so the layout does not shift.
                if (s.isNotEmpty()) {
                    findViewById<ImageView>(ViewIds.clear_iv).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(ViewIds.clear_iv).visibility = View.INVISIBLE
                }
                // Keeps the cursor at the end after each edit.
                if (findViewById<EditText>(ViewIds.keyword_et).length() > 0) {
                    findViewById<EditText>(ViewIds.keyword_et).setSelection(findViewById<EditText>(ViewIds.keyword_et).length())
                }
                // Debounce: if "a" is typed at t=0 and "b" at t=200 ms, the first search, due at
                // 500, is cancelled and only "ab" runs, at 700. Empty text schedules nothing, so
                // clearing the box leaves the previous results on screen.
                searchTimer?.cancel()
                searchTimer = Timer(timerName)
                if (findViewById<EditText>(ViewIds.keyword_et).length() > 0) {
                    searchTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            // Runs on the timer thread and reads the live Editable at that moment;
                            // searchOrders then hands the work to the HTTP executor.
                            searchOrders(s.toString())
                        }
                    }, searchDelay.toLong())
                }
            }
        })
        findViewById<ImageView>(ViewIds.clear_iv).setOnClickListener(this)
        findViewById<Button>(ViewIds.receive_job_btn).setOnClickListener(this)
    }

    /**
     * Cancelling the timer stops a pending search from firing after the screen is gone.
     */
    override fun onDestroy() {
        ClickGuard.hideKeyboard(findViewById<EditText>(ViewIds.keyword_et))
        searchTimer?.cancel()
        super.onDestroy()
    }

    fun clearKeyword() {
        findViewById<EditText>(ViewIds.keyword_et).setText("")
        findViewById<EditText>(ViewIds.keyword_et).requestFocus()
        findViewById<EditText>(ViewIds.keyword_et).setSelection(0)
        findViewById<EditText>(ViewIds.keyword_et).requestFocus()
    }

    /**
     * 初始化订单状态
     */
    private fun initOrderState() {
        // The filter list holds the single status value 8.
        val orderStateList = ArrayList<Int>()
        orderStateList.add(8)
        orderState = OrderState(orderStateList)
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.order_rv).layoutManager = linearLayoutManager
        // The adapter gets orderList itself, not a copy.
        takeOutOrderAdapter = TakeoutOrderAdapter(orderList)
        findViewById<RecyclerView>(ViewIds.order_rv).adapter = takeOutOrderAdapter
        // The adapter reads selectedOrders to draw each row's selected state.
        takeOutOrderAdapter.setSelectedOrders(selectedOrders)
        takeOutOrderAdapter.setOnItemClickListener(object : OnOrderItemClickListener {
            override fun onItemClick(position: Int) {
                // Ignores -1 and positions past the end, which can come from a click that arrives
                // while the list is being replaced.
                if (position != -1 && position <= orderList.size - 1) {
                    val order = orderList[position]
                    // Orders without a task toggle in or out of the selection; orders that already
                    // have one open the detail screen instead.
                    if (order.allocationTask == null) {
                        if (selectedOrders.contains(order)) {
                            selectedOrders.remove(order)
                        } else {
                            selectedOrders.add(order)
                        }
                        // The receive bar is visible only while at least one order is selected.
                        findViewById<LinearLayout>(ViewIds.receive_job_ll).visibility =
                            if (selectedOrders.isNotEmpty()) View.VISIBLE else View.GONE
                        takeOutOrderAdapter.notifyItemChanged(position)
                    } else {
                        // The task opens in the sorting screen: to sort it, or to pack it once sorted.
                        this@SortingSearchActivity.startActivity(Intent(
                            this@SortingSearchActivity,
                            TaskDetailNewActivity::class.java
                        ).apply {
                            // The detail screen receives a one-element list.
                            putExtra("data", arrayListOf(order))
                            // HAS_SORTED gives 2; any other status gives 1.
                            putExtra("statePosition", if (order.allocationTask.status == ProductorderAllocationTask.TaskStatus.HAS_SORTED.status) 2 else 1)
                        })
                    }
                }
            }
        })
    }

    /**
     * 根据关键词搜索订单
     */
    private fun searchOrders(keyword: String) {
        // Runs the database query off the main thread; all UI and list changes happen in the
        // posted runnable.
        HttpExecutor.getExecutor().execute(Runnable {
            // Starting from cursor 0 makes each search return the first page, not a continuation.
            lastDatetime = 0
            hasMore = true
            // The query runs off the main thread. The selection, searchResults and the list are
            // only changed inside the posted runnable on the UI thread.
            val newOrders = TakeOutOrderHelper.queryOrders(
                null, orderState, null, keyword,
                ProductorderAllocationTask.TaskStatus.ALL.status,
                lastDatetime, false, TakeOutOrderHelper.QUERY_LIMIT, ""
            )
            AppLogger.log("search", ">>>>>>  select size >> ${newOrders.size}")
            val runnable = Runnable {
                // The selection is cleared because the rows it points to are about to be replaced.
                selectedOrders.clear()
                searchResults.clear()
                searchResults.addAll(newOrders)
                findViewById<LinearLayout>(ViewIds.receive_job_ll).visibility = View.GONE
                // The old size is read before clearing so that notifyItemRangeRemoved covers every
                // old row.
                val orderSize = orderList.size
                orderList.clear()
                takeOutOrderAdapter.notifyItemRangeRemoved(0, orderSize)
                if (searchResults.size > 0) {
                    orderList.addAll(searchResults)
                    val size = orderList.size
                    AppLogger.log("sorting", "order size >>> $size")
                    // The last row's time becomes the cursor for any later page.
                    lastDatetime = orderList[size - 1].datetime.time
                    takeOutOrderAdapter.notifyItemRangeInserted(0, size)
                    findViewById<RecyclerView>(ViewIds.order_rv).scrollToPosition(0)
                    // A short page means there is nothing left to load, so the footer is hidden.
                    if (size < TakeOutOrderHelper.PAGE_SIZE) {
                        hasMore = false
                        takeOutOrderAdapter.hideFooter()
                    }
                    updateOrderListVisibility(true)
                    this@SortingSearchActivity.hideLoading()
                } else {
                    hasMore = false
                    takeOutOrderAdapter.hideFooter()
                    updateOrderListVisibility(false)
                    this@SortingSearchActivity.hideLoading()
                }
            }
            // Posting to the RecyclerView runs the runnable on the main thread once the view is
            // attached.
            findViewById<RecyclerView>(ViewIds.order_rv).post(runnable)
        })
    }

    /**
     * Swaps between the list and the empty placeholder only when the visibility actually changes,
     * so the two views always toggle together.
     */
    private fun updateOrderListVisibility(hasOrder: Boolean) {
        if (hasOrder) {
            if (findViewById<RecyclerView>(ViewIds.order_rv).visibility == View.GONE) {
                findViewById<RecyclerView>(ViewIds.order_rv).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ViewIds.order_null_rl).visibility = View.GONE
            }
        } else {
            if (findViewById<RecyclerView>(ViewIds.order_rv).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(ViewIds.order_rv).visibility = View.GONE
                findViewById<RelativeLayout>(ViewIds.order_null_rl).visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // setText("") fires the watcher, which hides the icon and cancels any pending search
            // but starts no new one.
            R.id.clear_iv -> {
                if (!TextUtils.isEmpty(findViewById<EditText>(ViewIds.keyword_et).text.toString())) {
                    findViewById<EditText>(ViewIds.keyword_et).setText("")
                }
            }
            R.id.receive_job_btn -> {
                // Without a selection no request is sent and the loading indicator is never shown.
                if (selectedOrders.isEmpty()) {
                    showToast(R.string.select_order_first)
                    return
                }
                showLoading()
                // The set removes duplicate order numbers before they are sent.
                val ppOrderNos = HashSet<String>()
                for (order in selectedOrders) {
                    ppOrderNos.add(order.orderNo)
                }
                val url = ApiUrls.buildUrl(
                    ApiUrls.baseUrl,
                    "pos/v1/ProductorderAllocation/createTask"
                )
                // Copies the common parameters so that adding keys does not change the shared map.
                val params = HashMap<String, Any?>(ApiUrls.commonParams)
                val cashier: SdkCashier = RamStatic.cashierData.loginCashier
                params["cashierUid"] = cashier.uid
                params["productOrderNos"] = ppOrderNos
                val request =
                    ApiRequest<Any?>(url, params, SdkProductOrderCreateTaskResult::class.java, null)
                ManagerApp.getRequestQueue().add(request)
                request.setResponseListener(object : Response.Listener<ApiRespondData<Any?>> {
                    override fun onResponse(data: ApiRespondData<Any?>) {
                        // The loading indicator is hidden first on every response path.
                        this@SortingSearchActivity.hideLoading()
                        if (data.isSuccess) {
                            val result: SdkProductOrderCreateTaskResult? =
                                data.result as? SdkProductOrderCreateTaskResult
                            if (result != null) {
                                // Newly created tasks and their items are inserted; tasks that
                                // already existed are saved or updated instead.
                                val newCreateTasks = result.newCreateTasks
                                if (newCreateTasks != null) {
                                    for (task in newCreateTasks) {
                                        ProductOrderAllocationTaskTable.insertTask(task)
                                        for (taskItem in task.taskItemList) {
                                            ProductOrderAllocationTaskItemDao.insert(taskItem)
                                        }
                                    }
                                }
                                // Collects the order numbers that already had tasks, for example
                                // "A1,B2," trimmed to "A1,B2" before it goes into the warning
                                // message.
                                var exitsNos = ""
                                val existsTasks = result.existsTasks
                                if (existsTasks != null) {
                                    for (task in existsTasks) {
                                        exitsNos += task.productOrderNo
                                        exitsNos += ","
                                        ProductOrderAllocationTaskTable.saveTask(task)
                                        for (taskItem in task.taskItemList) {
                                            ProductOrderAllocationTaskItemDao.saveOrUpdate(taskItem)
                                        }
                                    }
                                }
                                // Any existing task shows a single-button warning; otherwise a
                                // success dialog is shown.
                                if (exitsNos.isNotEmpty()) {
                                    exitsNos = exitsNos.substring(0, exitsNos.length - 1)
                                    val dialogFragment = SortWarningDialogFragment.newInstanceWithMessage(
                                        getString(
                                            R.string.job_exist,
                                            exitsNos
                                        )
                                    )
                                    dialogFragment.setSingleButtonMode(true)
                                    dialogFragment.show(this@SortingSearchActivity)
                                } else {
                                    val message = getString(R.string.opera_success)
                                    SortingResultDialogFragment.newInstance(1, message)
                                        .show(this@SortingSearchActivity)
                                }
                                // Other screens are told to refresh when any task came back, new
                                // or existing.
                                if (result.newCreateTasks?.isNotEmpty() == true
                                    || result.existsTasks?.isNotEmpty() == true
                                ) {
                                    BusProvider.getInstance()
                                        .post(SortingTaskEvent(0))
                                }
                            }
                            // Runs after every successful response, even a null result: the
                            // selection is dropped and the current keyword is searched again
                            // directly, bypassing the debounce, so rows now show their tasks.
                            selectedOrders.clear()
                            searchOrders(findViewById<EditText>(ViewIds.keyword_et).text.toString())
                            findViewById<LinearLayout>(ViewIds.receive_job_ll).visibility =
                                View.GONE
                        } else {
                            // On a server-side failure the selection and the receive bar stay as
                            // they were, so the user can retry.
                            this@SortingSearchActivity.showToast(data.allErrorMessage)
                        }
                    }
                }).setErrorListener(object : Response.ErrorListener {
                    // On a network failure the selection is kept and only a generic warning is
                    // shown.
                    override fun onErrorResponse(error: VolleyError) {
                        this@SortingSearchActivity.hideLoading()
                        this@SortingSearchActivity.showToast(R.string.net_error_warning)
                    }
                })
            }
        }
    }
}
