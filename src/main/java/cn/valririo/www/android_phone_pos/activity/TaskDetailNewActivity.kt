/*
 * Shows the items of one or more order allocation tasks and drives them through sorting, weight
 * refund, printing and delivery. The orders arrive as a serialized list in the Intent and are
 * filtered, sorted and stamped with order-level fields. Their items are then flattened into
 * selectedOrderItems, which ProductAdapter draws. A scanner event, a scan result or a row tap
 * resolves to one item and opens PopProductSortingActivity. Its result replaces that order in
 * orderList and is written to the database. The OK button starts a chain of server calls on the
 * current order, productOrderAndItems: submitSorting, then uploadWeightRefund or
 * finishWeightRefund, then printing and sortNextOrder, which can loop back through
 * dispatchByStatus. In delivery mode the same button picks a deliver type and ends in shipOrder or
 * deliverOrder, then markAllocationDelivered. Bus events for refunded, cancelled or invalid tasks
 * can close the screen.
 */
package cn.valririo.www.android_phone_pos.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.activityresult.ActivityResultHelper
import cn.valririo.www.android_phone_pos.R.id.attrs_tv
import cn.valririo.www.android_phone_pos.R.id.barcode_tv
import cn.valririo.www.android_phone_pos.R.id.check_qty_tv
import cn.valririo.www.android_phone_pos.R.id.cursor_tv
import cn.valririo.www.android_phone_pos.R.id.name_tv
import cn.valririo.www.android_phone_pos.R.id.order_source_ll
import cn.valririo.www.android_phone_pos.R.id.order_source_tv
import cn.valririo.www.android_phone_pos.R.id.price_tv
import cn.valririo.www.android_phone_pos.R.id.product_weight_refund_tv
import cn.valririo.www.android_phone_pos.R.id.production_tv
import cn.valririo.www.android_phone_pos.R.id.qty_tv
import cn.valririo.www.android_phone_pos.R.id.state_ll
import cn.valririo.www.android_phone_pos.R.id.state_tv
import cn.valririo.www.android_phone_pos.R.id.stock_position_tv
import cn.valririo.www.android_phone_pos.R.id.stock_tv
import cn.valririo.www.android_phone_pos.R.id.timeout_tv
import cn.valririo.www.android_phone_pos.R.id.vector_iv
import cn.valririo.www.android_phone_pos.R.id.weight_refund_tv
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.weborder.PackageDialogHelper
import cn.valririo.www.android_phone_pos.activity.weborder.PopDeliverPackageFragment
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.androidutil.ScaleBarcodeSearcher
import cn.valririo.www.android_phone_pos.androidutil.playSortResultSound
import cn.valririo.www.android_phone_pos.androidutil.SortConfig
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.dialog.SortWarningDialogFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.api.StockApi
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductCommonAttributeDao
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.database.OrderDataManager
import cn.valririo.www.database.ProductImageDao
import cn.valririo.www.database.ProductManager
import cn.valririo.www.database.ProductOrderAllocationTaskItemDao
import cn.valririo.www.database.ProductOrderAllocationTaskTable
import cn.valririo.www.helper.ProductSpecUtil
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.http.callback.ApiResultCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLogger
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.mo.ScaleBarcodeSearchResult
import cn.valririo.www.delivery.DeliverPackageUtil
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.SortingTaskEvent
import cn.valririo.www.otto.TakeOutOrderEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.util.ScaleProductUtil
import cn.valririo.www.vo.DeliverGoodsType
import cn.valririo.www.vo.OrderStateResult
import cn.valririo.www.vo.ProductorderAllocationTask
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SingleItemSelectBean
import cn.valririo.www.vo.TakeoutDeliverOrder
import cn.valririo.www.vo.TakeoutDeliverOrderDetail
import cn.valririo.www.vo.UpdateAlloctionTaskDto
import cn.valririo.www.vo.UpdateTaskItem
import cn.valririo.www.vo.WeightRefundItemInfoDTOS
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.Productorder
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.NetworkImageView
import com.squareup.otto.Subscribe
import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_task_detail_new.*

class TaskDetailNewActivity : BaseActivity(), View.OnClickListener {
    // Filled by loadDeliverGoodsTypes. onActivityResult reads it by the picker's defaultPosition
    // when the cargo-type picker returns, so it must stay unchanged between showing the picker and
    // reading the result.
    private var cargoTypes: List<DeliverGoodsType.CargoTypesBean>? = null
    // Holds the scale-barcode search result only while searchByBarcode turns a single match into a
    // Product. It is cleared as soon as that conversion has run.
    private var barcodeSearchResult: ScaleBarcodeSearchResult? = null
    private var position = 0
    // Set to true after the delivery pop-up is confirmed in multi-order mode. From then on,
    // submitSorting skips the authorisation step and goes straight to uploadWeightRefund, even
    // when items have a negative error amount.
    private var busy: Boolean = false
    // Recreated by every setupProductList call. The result handlers only replace its list and
    // notify it.
    private var productAdapter: ProductAdapter? = null

    // A fresh uid is generated for each deliverOrder attempt. It is replaced by the existing
    // deliver order's uid when the server reports that one already exists, and applyDeliverOrder
    // copies it onto the order.
    private var logisticsOrderUid = 0L
    // The order the screen is currently working on. Most methods dereference it with !!.
    // selectPosition sets it to null while the multi-task summary tab is selected, and
    // findSortingPosition, onItemClick and refreshOrderInfo switch it to another order of the
    // list.
    private var productOrderAndItems: ProductOrderAndItems? = null
    // Taken from the Intent. A value of 2 gives the checking title, and 1 gives the tab strip a
    // leading summary entry and turns on the per-row timeout and refund hints.
    private var statePosition = -1
    // Replaced with the deserialized Intent list in onCreate. Entries are later swapped in place
    // when a sorting result or refreshed order info comes back, so positions in the list stay
    // stable.
    private var orderList = arrayListOf<ProductOrderAndItems>()
    private var selectPos = -1
    // One entry per tab. When mode is 1 and there are several orders, index 0 is a summary entry,
    // so tab i (from 1) shows order i - 1.
    private var orderSeqs = arrayListOf<OrderSourceInfo>()


    // 是否显示商品条码
    private val showBarcode: Boolean
    // 是否显示商品库存
    private val showStock: Boolean
    // 是否显示商品生产日期
    private val showProductionDate: Boolean
    // 分拣模式
    private var state_position: Int

    // Runs while the activity is being constructed, before onCreate, so the values are ready when
    // onCreate copies state_position into scanState. A missing sortingMode setting gives 0, which
    // means the screen takes hardware scanner input.
    init {
        val sortingMode = SortConfig.getSortValue("sortingMode")
        if (sortingMode != null) {
            state_position = Integer.parseInt(sortingMode)
        } else {
            state_position = 0
        }
        // Only the exact value "1" turns a column on. The barcode is hidden unless set, while
        // stock and production date are shown unless set to something other than "1".
        showBarcode = SortConfig.getSortValueOrDefault("showBarcode", "0") == "1"
        showStock = SortConfig.getSortValueOrDefault("showStock", "1") == "1"
        showProductionDate = SortConfig.getSortValueOrDefault("showProductionDate", "1") == "1"
    }

    // Passed to findCursorByCode as the uid argument of every code search made here.
    private val invalidUid = -999L
    private val dataProvider = ProductManager.getInstance()
    // Not read or written by the code shown here.
    private var lastScanUid = -1
    private var itemPosition = -1
    private val itemList = ArrayList<Item>()


    // Sets up the screen in this order: load and clean the orders, build the tabs, choose the
    // current order, check that every product exists locally, then draw the rows and request fresh
    // stock.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_detail_new)
        initTitleBar()

        // Registers this screen with the application's activity list.
        ValririoApp.app.addActivity(this)

        // onInputEvent drops scanner events unless this flag is true.
        isActive = true

        // The unchecked cast requires the "data" extra to be an ArrayList of ProductOrderAndItems.
        // Any other type fails here.
        val data = intent.getSerializableExtra("data")
        orderList = data as ArrayList<ProductOrderAndItems>
        statePosition = intent.getIntExtra("statePosition", -1)
        // The tab the screen was opened from is its mode: 1 sorts, 2 packs and delivers.
        mode = statePosition
        // The sortingMode setting decides how codes arrive. STATE_NONE (0) takes hardware scanner
        // events through onInputEvent, and STATE_SCANNED (1) shows the scan button instead.
        scanState = state_position

        // 去掉状态为 2 或没有条码的商品
        for (mDatum in orderList) {
            // filter returns a new list, and it is assigned back so every later step, including
            // the adapters, sees only the remaining items.
            val ois = mDatum.orderItems
            val newOis = ois.filter {
                it.state != 2 && it.productBarcode != null
            }
            mDatum.orderItems = newOis
        }

        // Each order's items are sorted by stock position, with empty positions last. Lists of
        // zero or one item are left as they are.
        for (mDatum in orderList) {
            val ois = mDatum.orderItems
            if (ois.size > 1) {
                ois.sortWith(StockPositionComparator())
            }
        }

        // Collects each distinct product uid once, so a single stock request covers products that
        // repeat across orders.
        val productSet = HashSet<Long>()

        // Order-level fields are copied onto each item. This lets a row find its order through
        // findOrderByNo(item.orderNo) and show its badge. orderIndex is 1-based per order, so
        // every item of the second order gets 2.
        var orderIndex = 0
        for (mDatum in orderList) {
            for (order in mDatum.orderItems) {
                productSet.add(order.productUid)
                order.orderNo = mDatum.orderNo
                order.orderSource = mDatum.orderSource
                order.daySeq = mDatum.daySeq
                order.orderIndex = orderIndex + 1

            }
            orderIndex++
        }


        // Status 2 opens the screen for checking, and every other value uses the sorting title.
        if (statePosition == 2) {
            findViewById<TextView>(R.id.title_tv).text = getString(R.string.task_checking)
        } else {
            findViewById<TextView>(R.id.title_tv).text = getString(R.string.task_sorting)

        }


        // The tab strip is built only when there is more than one order.
        if (orderList.size > 1) {
            setupTaskList()
        }

        // With a single order, or in mode 2, the first order becomes current at once. In mode 1
        // with several orders it stays null until a tab or a scan chooses one, because the summary
        // tab works on all orders.
        if (statePosition == 2 || orderList.size == 1) {
            productOrderAndItems = orderList[0]
        }

        // Every item's product must exist in the local product table. The first missing one shows
        // its barcode in a toast and closes the screen before any list is built.
        for (mData in orderList) {
            val orderItems = mData.orderItems
            for (orderItem in orderItems) {
                val product = ProductManager.getInstance().queryProductByUid(orderItem.productUid)
                if (product == null) {
                    showToast(getString(R.string.product_not_exist_hint, orderItem.productBarcode))
                    finish()
                    return
                }
            }
        }

        // setupProductList already ends with updateButtons. The extra call below repeats it with
        // the same state.
        setupProductList()
        updateButtons()

        // Stock is fetched asynchronously. The rows are drawn first with the stock held locally
        // and redrawn when the answer arrives.
        loadStockByUids(productSet.toList())

        // The layout manager is attached after setupProductList has set the adapter. RecyclerView
        // lays out only once both are present.
        findViewById<RecyclerView>(R.id.product_rv).layoutManager = LinearLayoutManager(this)
        findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        findViewById<Button>(R.id.re_print_btn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.scan_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.remark_ll).setOnClickListener(this)


    }


    // Asks the server for the current stock of the given products. On success each stock value is
    // written into ProductManager, and the list is rebuilt so the rows read the new values. The
    // request tag is the activity tag plus the call name.
    private fun loadStockByUids(productUids: List<Long>) {
        showLoading(getString(R.string.get_new_stock))
        StockApi.queryStockByProductUids(tag + "queryStockByProductUids", productUids).setResponseListener(
            object : Response.Listener<ApiRespondData<Any>> {
                override fun onResponse(responseData: ApiRespondData<Any>) {
                    hideLoading()
                    // An empty stock array returns without rebuilding, so the rows keep the stock
                    // they were drawn with.
                    if (responseData.isSuccess) {
                        val stocks = responseData.result as Array<ProductStock>
                        if (stocks.isEmpty())
                            return
                        stocks.forEach {
                            dataProvider.updateStock(it.productUid, it.stock)
                        }

                        // Posting through the button's message queue runs the rebuild on the main
                        // thread after the current frame.
                        findViewById<Button>(R.id.ok_btn).post {
                            setupProductList()
                        }
                    } else
                        showToast(responseData.allErrorMessage)
                }

            }
        ).setErrorListener {
            hideLoading()
            showToast(R.string.net_error_warning)
        }
    }
    // Orders items by their task item's stock position as plain string comparison. An item whose
    // product is missing locally, or whose position is null or empty, is compared as "z". For
    // example, positions "A2", none and "A10" sort as "A10", "A2", then the empty one, because "1"
    // comes before "2" character by character.
    class StockPositionComparator : Comparator<Item> {
        val dataProvider = ProductManager.getInstance()

        override fun compare(p0: Item?, p1: Item?): Int {
            // 获取 Item 对应商品主码的商品
            val product0 = dataProvider.queryProductByUid(p0!!.productUid)
            // 获取 Item 对应的商品主码的商品
            val product1 = dataProvider.queryProductByUid(p1!!.productUid)
            val stockPosition0 = if (product0 != null && !p0.taskItem?.stockPosition.isNullOrEmpty()) p0.taskItem?.stockPosition else "z"
            val stockPosition1 = if (product1 != null && !p1.taskItem?.stockPosition.isNullOrEmpty()) p1.taskItem?.stockPosition else "z"
            /**
             * 商品库存位置等于空显示在最最后面。
             */
            return stockPosition0!!.compareTo(stockPosition1!!)
        }
    }

    // Label data for one tab. daySeq is null only for the summary tab that setupTaskList adds in
    // mode 1.
    class OrderSourceInfo(
    val orderSource: String,
    val daySeq: String?
    )

    // Copied from statePosition in onCreate. MODE_SORT and MULTI_TASK are both 1, so
    // isMultiTaskMode can only be true in sort mode. currentIndex, declared next, is the position
    // in orderList of the order the OK chain is processing; it stays -1 until the OK button sets
    // it to 0.
    private var mode: Int = MODE_UNKNOWN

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
        // Only MODE_SORT and MODE_DELIVERY change anything. Any other mode value leaves the
        // buttons as the layout defines them.
        when (mode) {
            MODE_SORT -> {
                val scanLl: LinearLayout = findViewById(ViewIds.scan_ll)
                // The scan button exists only for STATE_SCANNED. With scanner input it is hidden.
                scanLl.visibility = if (STATE_SCANNED == scanState) View.VISIBLE else View.GONE
                findViewById<Button>(ViewIds.finish_btn).visibility = View.GONE
                findViewById<Button>(ViewIds.re_print_btn).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.task_refund_ll).visibility = View.GONE

                val okBtn: Button = findViewById(ViewIds.ok_btn)
                okBtn.text = getString(R.string.sort_and_print_ticket)
                val isOkBtnEnable: Boolean
                if (isMultiTaskMode()) {
                    // An item counts as unfinished when its allocationQuantity is null, because
                    // the safe call then yields null, which is not 0. The labelled break leaves
                    // both loops at the first unfinished item.
                    var allAllocsFilled = true
                    loop@ for (order: ProductOrderAndItems in orderList) {
                        for (item: Item in order.orderItems) {
                            // An allocation counts as complete only when allocationQuantity equals
                            // productQuantity minus refundQuantity. For example, 5 ordered with 2
                            // refunded needs exactly 3 allocated. compareTo ignores scale, so 3.0
                            // and 3.00 match.
                            if (item.taskItem.allocationQuantity?.compareTo(item.productQuantity.subtract(item.taskItem.refundQuantity)) != 0) {
                                allAllocsFilled = false
                                break@loop
                            }
                        }
                    }
                    isOkBtnEnable = allAllocsFilled
                } else {
                    //单个订单，所有商品分拣完才可完成。
                    var isAllCheck = true
                    // Sums errorAmount over items whose errorQuantity is negative. For example,
                    // -1.50 and -0.30 give -1.80, whose absolute value 1.80 is above zero, so the
                    // button takes the second sort-and-print label.
                    var refundAmount: BigDecimal = BigDecimal.ZERO
                    for (item: Item in productOrderAndItems!!.orderItems!!) {
                        if (item.taskItem.errorQuantity != null && item.taskItem.errorQuantity.signum() < 0) {
                            refundAmount = refundAmount.add(item.taskItem.errorAmount)
                        }
                    }
                    val absRefundAmount: BigDecimal = refundAmount.abs()
                    val allocationTask: ProductorderAllocationTask =
                        productOrderAndItems!!.allocationTask

                    // While the task is not HAS_SORTED, the bottom bar is shown and the button is
                    // styled here. The method returns before the shared styling below, which is
                    // used only by the multi-task path.
                    if (allocationTask.status != ProductorderAllocationTask.TaskStatus.HAS_SORTED.status) {
                        //还未分拣完
                        findViewById<LinearLayout>(ViewIds.bottom_ll).visibility = View.VISIBLE
                        for (item: Item in productOrderAndItems!!.orderItems) {
                            if (item.taskItem.allocationQuantity?.compareTo(item.productQuantity.subtract(item.taskItem.refundQuantity)) != 0) {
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
                        findViewById<Button>(ViewIds.ok_btn).text =
                            if (absRefundAmount.compareTo(BigDecimal.ZERO) > 0) getString(R.string.sort_and_print_ticket2) else getString(
                                R.string.sort_and_print_ticket
                            )
                        return
                    }
                    // 已分拣完成
                    findViewById<Button>(ViewIds.ok_btn).text =
                        getString(R.string.has_sort_and_print)
                    return
                }
                // Reached only from the multi-task branch. It gives the finish style when every
                // allocation in every order matches.
                if (isOkBtnEnable) {
                    okBtn.setBackgroundResource(R.drawable.sort_finish_btn)
                    okBtn.setTextColor(AndroidUtil.getColor(R.color.white))
                } else {
                    okBtn.setBackgroundResource(R.drawable.cancel_btn_bg_normal)
                    okBtn.setTextColor(AndroidUtil.getColor(R.color.text_color_normal))
                }
            }

            // In delivery mode, HAS_SORTED shows reprint and a finish button, and HAS_DELIVERY
            // shows only finish_btn. Any other status keeps the visibility it already has.
            MODE_DELIVERY -> {
                findViewById<LinearLayout>(ViewIds.scan_ll).visibility = View.GONE
                val allocationTask: ProductorderAllocationTask =
                    productOrderAndItems!!.allocationTask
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
        // Rejects an item whose order task is INVALID, or whose allocation already equals ordered
        // minus refunded, and gives a toast, plus sound 2 in the second case. For example, 4
        // ordered with 1 refunded and 3 allocated is refused. If no order matches item.orderNo,
        // the INVALID check is skipped.
        val order = findOrderByNo(item.orderNo)
        if (order != null && order.allocationTask.status == ProductorderAllocationTask.TaskStatus.INVALID.status) {
            showToast(getString(R.string.task_invalid))
            return false
        }
        val allocationQuantity =
            item.productQuantity.subtract(item.taskItem.refundQuantity)
        if (item.taskItem.allocationQuantity?.compareTo(allocationQuantity) == 0) {
            showToast(R.string.product_has_sorted)
            playSortResultSound(this, 2)
            return false
        }
        return true
    }

    /**
     * 按钮点击回调
     */
    override fun onClick(v: View?) {
        // Clicks are routed by view id. Only the remark row, scan row, reprint button and OK
        // button have this listener.
        when (v?.id) {
            R.id.remark_ll -> {
                // The task's remark is typed on the remark pop-up and goes to the server with the task.
                val intent = Intent(this, SortingRemarkInputActivity::class.java)
                // The current remark is passed in for editing. The edited text comes back under
                // REQUEST_CODE_REMARK and updates the remark row.
                startActivityForResult(intent.putExtra("remark", productOrderAndItems!!.allocationTask.remarks), REQUEST_CODE_REMARK)
            }
            R.id.scan_ll -> {
                val intent: Intent =
                    Intent(this, SortingQrcodeActivity::class.java)
                // The result from SortingQrcodeActivity comes back under REQUEST_CODE_SCAN.
                startActivityForResult(
                    intent,
                    REQUEST_CODE_SCAN
                )
            }
            // The reprint asks for confirmation first. On confirm it sends a delivery receipt for
            // every order in multi-task mode, otherwise only for the current order, then shows
            // that the command was sent.
            R.id.re_print_btn -> {
                val msgFragment: SortWarningDialogFragment =
                    SortWarningDialogFragment.newInstanceWithMessage(getString(R.string.confirm_print_delivery_receipt))
                msgFragment.show(this)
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
                        // Any unfinished row blocks the whole tap with sound 3, before any order
                        // is touched.
                        for (item: Item in selectedOrderItems) {
                            if (!isItemSorted(item)) {
                                playSortResultSound(this, 3)
                                return
                            }
                        }
                        // In multi-task mode the chain starts from the first order. If any item of
                        // any order has a negative errorAmount, authorisation runs first and leads
                        // to showDeliveryPop(true), which on confirm sets busy and calls
                        // dispatchByStatus. Otherwise dispatchByStatus runs at once.
                        if (isMultiTaskMode()) {
                            currentIndex = 0
                            productOrderAndItems = orderList[0]
                            for (order: ProductOrderAndItems in orderList) {
                                for (item: Item in order.orderItems) {
                                    if (item.taskItem.errorAmount != null && item.taskItem.errorAmount.signum() < 0) {
                                        checkAuthThenRun(true)
                                        return
                                    }
                                }
                            }
                        }
                        dispatchByStatus()
                    }

                    // Delivery starts only from HAS_SORTED. Any other status just refreshes the
                    // buttons.
                    MODE_DELIVERY -> {
                        val allocationTask: ProductorderAllocationTask =
                            productOrderAndItems!!.allocationTask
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

    // Runs the next step for the current order's task status. WAITING_SORT and SORTING submit the
    // quantities. WEIGHT_REFUNDING finishes the refund and then re-reads the order. HAS_SORTED
    // moves on only in multi-task mode. Because each step ends in sortNextOrder, which calls back
    // here, one OK tap can walk every order until finishSorting. Other statuses do nothing.
    private fun dispatchByStatus() {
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

    // Bus subscriber for scanner input. Events are dropped while the screen is inactive, while the
    // scan button is in use (scanState not 0) or in delivery mode. Only type 0 events with a
    // non-empty code are searched.
    @Subscribe
    public fun onInputEvent(event: InputEvent) {
        if (!isActive || scanState != STATE_NONE || mode == MODE_DELIVERY) {
            //不是当前显示页或不接收扫码枪输入
            return
        }
        AppLogger.log("TaskDetailActivity " + this + " scanner event =" + event)
        val code = event.data
        if (0 == event.type && !StringUtils.isNullOrEmpty(code)) {
            searchProductByCode(code)
        }
    }

    // Returns the first order whose orderNo matches, or null. Item lookups depend on onCreate
    // having copied orderNo onto every item.
    private fun findOrderByNo(orderNo: String): ProductOrderAndItems? {
        for (order: ProductOrderAndItems in orderList) {
            if (order.orderNo == orderNo) return order
        }
        return null
    }

    // Only type 45 events are handled. For an order of this screen that is still waiting or
    // sorting, each event item with state 2 or a positive refund quantity has its local task
    // quantities reset to zero and its error amount cleared, and is saved. For example, an item
    // with state 1 and refund 0 is skipped, while one with refund 1 is reset. If any item matched,
    // a single-button dialog closes the screen on confirm.
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.getType() == 45) {
            val productOrderAndItems = event.productOrderAndItems
            val orderNo = productOrderAndItems.orderNo
            val order = findOrderByNo(orderNo)
            if (order != null) {
                if (order.allocationTask.status == ProductorderAllocationTask.TaskStatus.WAITING_SORT.status
                    || order.allocationTask.status == ProductorderAllocationTask.TaskStatus.SORTING.status
                ) {
                    var rightProduct = false
                    val refundedItems: List<Item> = event.productOrderAndItems.orderItems
                    for (item in refundedItems) {
                        if (item.state != 2 && item.refundQuantity.signum() <= 0) {
                            continue
                        }

                        val findItem = order.orderItems.firstOrNull { it.id == item.id }
                        if (findItem != null) {
                            rightProduct = true
                            findItem.taskItem.allocationQuantity = BigDecimal.ZERO
                            findItem.taskItem.refundQuantity = BigDecimal.ZERO
                            findItem.taskItem.errorQuantity = BigDecimal.ZERO
                            findItem.taskItem.errorAmount = null
                            ProductOrderAllocationTaskItemDao.update(findItem.taskItem)
                        }
                    }
                    if (rightProduct) {
                        runOnUiThread {
                            val sureDialog = SortWarningDialogFragment.newInstanceWithMessage(getString(R.string.product_refund_hint))
                            sureDialog.setSingleButtonMode(true)
                            sureDialog.show(this@TaskDetailNewActivity)
                            sureDialog.setDialogListener(object : BaseDialogFragment.DialogListener {
                                override fun onConfirm(intent: Intent?) {
                                    finish()
                                }

                                override fun onCancel() {
                                    // do nothing
                                }

                                override fun onDismiss() {
                                    // do nothing
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * 外卖订单撤销事件
     */
    @Subscribe
    fun onTakeOutOrderEvent(event: TakeOutOrderEvent) {
        // Any order of this screen whose id is in the cancelled list leads to a single-button
        // dialog, and confirming it closes the screen. An empty or missing list does nothing.
        AppLogger.log("sorter", "onTakeOutOrderEvent!!!")
        val cancelOrderList = event.cancelOrderList
        if (ListUtil.isNotEmpty(cancelOrderList)) {
            var hasInvalidTask = false
            for (order in orderList) {
                if (cancelOrderList.any { cancelOrder -> cancelOrder.id == order.id }) {
                    hasInvalidTask = true
                }
            }
            if (hasInvalidTask) {
                runOnUiThread {
                    val sureDialog = SortWarningDialogFragment.newInstanceWithMessage(getString(R.string.some_task_invalid))
                    sureDialog.setSingleButtonMode(true)
                    sureDialog.show(this)
                    sureDialog.setDialogListener(object : BaseDialogFragment.DialogListener {
                        override fun onConfirm(intent: Intent?) {
                            finish()
                        }

                        override fun onCancel() {
                            // do nothing
                        }

                        override fun onDismiss() {
                            // do nothing
                        }
                    })
                }
            }

        }
    }

    /**
     * 任务失效
     */
    @Subscribe
    fun onSortingTaskEvent(event: SortingTaskEvent) {
        // Only type -1 is handled, and only the first uid of invalidTaskUids is compared against
        // the tasks' uids. setTaskStatus posts type 1, so this screen's own status changes never
        // reach the dialog.
        if (event.getType() == -1) {
            val invalidTaskUids = event.invalidTaskUids
            if (invalidTaskUids.isNullOrEmpty()) {
                return
            }
            val findInvalidRet = orderList.firstOrNull { it.allocationTask.uid == event.invalidTaskUids[0] }
            if (findInvalidRet != null) {
                runOnUiThread {
                    val sureDialog = SortWarningDialogFragment.newInstanceWithMessage(getString(R.string.some_task_invalid))
                    sureDialog.setSingleButtonMode(true)
                    sureDialog.show(this)
                    sureDialog.setDialogListener(object : BaseDialogFragment.DialogListener {

                        override fun onConfirm(intent: Intent?) {
                            finish()
                        }

                        override fun onCancel() {
                            // do nothing
                        }

                        override fun onDismiss() {

                        }
                    })
                }
            }
        }
    }

    // The database query runs on the calling thread, and the result is handled on the main thread.
    // One match sorts that product and several matches only warn. With none, the code is tried as
    // a scale barcode; when that handles it the click guard stays held, otherwise the guard is
    // released and a not-found hint is shown. Null or empty codes are ignored.
    private fun searchProductByCode(code: String?) {
        if (StringUtils.isStringNotNull(code)) {
            val cursor = dataProvider.findCursorByCode(code, 1, invalidUid, false, RamStatic.posConfig.searchMode)
            runOnUiThread {
                if (cursor != null && cursor.getCount() != 0) {
                    ClickGuard.startGuard()
                    if (cursor.count == 1) {
                        cursor.moveToFirst()

                        val product: Product = dataProvider.toProduct(cursor)
                        sortProduct(product)
                    } else {
                        showToast(getString(R.string.this_code_contain_more_then_one_product))
                    }
                    cursor.close()
                } else {
                    cursor?.close()
                    if (searchByBarcode(code!!)) return@runOnUiThread
                    ClickGuard.releaseGuard()
                    ClickGuard.showNotFoundHint()
                }
            }
        }
    }

    /**
     * 分拣流程，进行商品拣货
     *
     * @param product 商品
     */
    private fun sortProduct(product: Product) {
        // Turns a product into an item position and opens the sorting screen. In multi-task mode
        // the position found in selectedOrderItems is changed to the index inside that item's own
        // order, because PopProductSortingActivity receives only that order. For example, row 5 of
        // the merged list may be index 1 of the second order.
        var position: Int
        if (isProductSelected(product.sdkProduct)) {
            position = findSortingPosition(product.sdkProduct)
            if (position == -1) {
                showToast(R.string.product_has_sorted)
                playSortResultSound(this, 2)
                return
            }
            // 校验货品是否可分拣
            if (!checkItemSortable(selectedOrderItems[position])) return
            if (isMultiTaskMode()) {
                position = productOrderAndItems!!.orderItems.indexOf(selectedOrderItems[position])
            }
            startProductSorting(position, product)
        }
        else {
            // 如果是电子秤，要检查
            if (product.isScaleWeighing) {
                // A weighed product not listed directly is matched through other products that
                // share its barcode and are linked by combProductUid to a product in the list.
                // Links to products missing locally, or not in the list, are dropped.
                val productManager = dataProvider
                // 是否存在该电子秤码
                var sdkProducts: List<SdkProduct> = productManager.findSdkProductsByBarcode(product.sdkProduct.barcode)
                // 只保留关联商品在分拣单中的条码商品
                sdkProducts = sdkProducts.filter {
                    val combProductUid = it.combProductUid
                    if (combProductUid != null) {
                        val relateProduct = productManager.queryProductByUid(combProductUid)
                        relateProduct != null && selectedOrderItems.firstOrNull { item -> item.productUid == relateProduct.uid } != null
                    } else {
                        false
                    }
                }
                if (sdkProducts.isNotEmpty()) {
                    // With exactly one linked product, the weighed quantity is converted from the
                    // scanned product's base unit to the linked product's unit before sorting, and
                    // the sorting product is flagged as weighed.
                    if (sdkProducts.size == 1) {
                        val pair = sdkProducts[0]
                        val combProduct = productManager.queryProductByUid(pair.combProductUid)
                        position = findSortingPosition(combProduct)
                        if (position == -1) {
                            showToast(R.string.product_has_sorted)
                            playSortResultSound(this, 2)
                            return
                        }
                        if (!checkItemSortable(selectedOrderItems[position])) return
                        if (isMultiTaskMode()) {
                            position = productOrderAndItems!!.orderItems.indexOf(selectedOrderItems[position])
                        }
                        // 按计算单位转换数量
                        val qty = ScaleProductUtil.convertQuantity(product.sdkProduct.baseUnitName, combProduct.baseUnitName, product.qty)
                        val sortingProduct = Product(combProduct, qty)
                        sortingProduct.isScaleWeighing = true
                        startProductSorting(position, sortingProduct)
                    } else {
                        // With several linked products, the matching list items are offered in a
                        // picker. The chosen item is checked again, made the current order, mapped
                        // to its in-order index in multi-task mode, and opened with a converted
                        // quantity.
                        val items = sdkProducts
                            .mapNotNull { productManager.queryProductByUid(it.combProductUid) }
                            .mapNotNull { product -> selectedOrderItems.firstOrNull { it.productUid == product.uid }  }
                        val intent = Intent(this, PopProductSelectActivity::class.java)
                        intent.putExtra("productItems", items as Serializable)
                        ActivityResultHelper(this).startActivityForResult(intent, 1011, object : ActivityResultHelper.ActivityResultListener {
                            override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
                                if (requestCode != 1011 || resultCode != Activity.RESULT_OK) {
                                    return
                                }
                                val item: Item = result!!.getSerializableExtra("productItem") as Item
                                if (!checkItemSortable(item)) {
                                    return
                                }
                                var indexOf = selectedOrderItems.indexOf(item)
                                if (indexOf != -1) {
                                    // As for one candidate: the item's own order, and its index there in multi-task mode.
                                    productOrderAndItems = findOrderByNo(item.orderNo)
                                    if (isMultiTaskMode()) {
                                        indexOf = productOrderAndItems!!.orderItems.indexOf(item)
                                    }
                                    val combProduct = dataProvider.queryProductByUid(item.productUid)
                                    // 按计算单位转换数量
                                    val qty = ScaleProductUtil.convertQuantity(product.sdkProduct.baseUnitName, combProduct!!.baseUnitName, product.qty)
                                    val sortingProduct = Product(combProduct, qty)
                                    sortingProduct.isScaleWeighing = true
                                    startProductSorting(indexOf, sortingProduct)
                                } else {
                                    showToast(getString(R.string.product_not_exist))
                                }
                            }

                        })
                    }

                } else {
                    // Sound 1 marks a code that matches no item of this screen. The same happens
                    // for a non-weighed product that is not listed.
                    showToast(R.string.sort_product_not_exist)
                    playSortResultSound(this, 1)
                }
            } else {
                showToast(R.string.sort_product_not_exist)
                playSortResultSound(this, 1)
            }
        }
    }


    // True when any row uses this product uid, whether it is sorted or not.
    private fun isProductSelected(product: SdkProduct) : Boolean {
        return selectedOrderItems.any { it.productUid == product.uid }
    }

    /**
     * 查找该商品第一个未分拣完成的货品位置，并记录其所属订单
     *
     * @param product 商品
     * @return 货品位置，没有则返回-1
     */
    private fun findSortingPosition(product: SdkProduct): Int {
        // Returns the index of the first unfinished row for the product in selectedOrderItems, and
        // makes that row's order current as a side effect. For example, rows [A sorted, B, A
        // unfinished] searched for A give 2. It returns -1 when every row of the product is
        // finished.
        var position = 0
        for (item in selectedOrderItems) {
            if (item.productUid == product.uid && !isItemSorted(item)) {
                productOrderAndItems = findOrderByNo(item.orderNo)
                return position
            }
            position++
        }
        return -1
    }

    // The selected tab index. It stays 0 when there are no tabs, and in mode 1 index 0 is also the
    // summary tab.
    private var currentPosition = 0
    // Index, inside productOrderAndItems.orderItems, of the item whose sorting screen is open.
    // onActivityResult reads it back, so it must not change until that screen returns.
    private var lastIndex = 0


    // 分配数量等于下单数量减去退货数量时为已分拣完
    private fun isItemSorted(productItem: Item): Boolean {
        // compareTo ignores scale, so 2.0 and 2.00 match. For example, quantity 5 minus refund 1
        // equals allocation 4, so the item is sorted.
        val refundQuantity = productItem.taskItem.refundQuantity
        return productItem.productQuantity.subtract(refundQuantity).compareTo(productItem.taskItem.allocationQuantity) == 0
    }

    // True only in mode 1, on tab 0, with more than one order. For example, three orders in mode 1
    // give true on the summary tab and false on tab 2, and mode 2 is always false.
    private fun isMultiTaskMode(): Boolean {
        return currentPosition == 0 && mode == MULTI_TASK && orderList.size > 1
    }

    // Sends the whole current order together with the item index, the product and quantity,
    // whether it came from a tap, whether several orders are open, and the order's index in
    // orderList. The edited order comes back under REQUEST_CODE_SORT_PRODUCT.
    private fun startProductSorting(productOrderItemPosition: Int, product: Product, isSortByClickProduct: Boolean = false) {
        lastIndex = productOrderItemPosition
        val intent = Intent(this, PopProductSortingActivity::class.java)
        intent.putExtra("task", productOrderAndItems as Serializable?)
        intent.putExtra("productPosition", lastIndex)
        intent.putExtra("product", product as Serializable)
        intent.putExtra("FROM_CLICK", isSortByClickProduct)
        intent.putExtra("INTENT_MULTI_TASK", orderList.size > 1)
        intent.putExtra("taskPosition", orderList.indexOf(productOrderAndItems))
        startActivityForResult(intent, REQUEST_CODE_SORT_PRODUCT)
    }

    // Looks the code up as a scale barcode. A single hit is turned into a Product carrying the
    // barcode's quantity and then sorted. The result is false when there is no cursor or the
    // conversion gives null, so the caller shows its not-found hint. It is true when a cursor came
    // back, even with several hits, which only warn. The cursor is closed on each path.
    fun searchByBarcode(barcode: String): Boolean {
        barcodeSearchResult = ScaleBarcodeSearcher.search(barcode, this)
        barcodeSearchResult?.cursor?.let {
            if (it.count == 1) {
                it.moveToFirst()
                val product = ProductManager.getInstance().sdkProductFromCursor(it)
                val newProduct = ScaleProductUtil.toProduct(barcodeSearchResult, product)
                barcodeSearchResult = null
                DatabaseHolder.closeCursor(it)
                if (newProduct == null) {
                    return false
                }
                sortProduct(newProduct)
            } else {
                DatabaseHolder.closeCursor(it)
                showToast(getString(R.string.this_code_contain_more_then_one_product))
            }
            return true
        }
        return false
    }

    // Requests started with startActivityForResult are handled here. The product picker and the
    // delivery pop-up use their own ActivityResultHelper callbacks instead.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // The index is read before productOrderAndItems is replaced, because indexOf needs the
            // old object. The returned copy then takes its place in orderList, the sorted item's
            // task row is saved, and a waiting task moves to SORTING.
            REQUEST_CODE_SORT_PRODUCT -> {
                if (resultCode == Activity.RESULT_OK) {
                    val taskPosition = orderList.indexOf(productOrderAndItems)
                    productOrderAndItems = data!!.getSerializableExtra("task") as ProductOrderAndItems
                    orderList[taskPosition] = productOrderAndItems!!
                    val item = productOrderAndItems!!.orderItems[lastIndex]
                    ProductOrderAllocationTaskItemDao.update(item.taskItem)
                    val allocationTask = productOrderAndItems!!.allocationTask
                    if (allocationTask.status == ProductorderAllocationTask.TaskStatus.WAITING_SORT.status) {
                        setTaskStatus(ProductorderAllocationTask.TaskStatus.SORTING.status)
                    }

                    runOnUiThread {
                        reloadSelectedItems()
                        productAdapter!!.selectedItems = selectedOrderItems
                        productAdapter?.notifyDataSetChanged()
                        refreshView()
                    }
                } else {
                    val allocationTask = productOrderAndItems!!.allocationTask
                    val orderItem = productOrderAndItems!!.orderItems[lastIndex]
                    val args = arrayOf(allocationTask.uid.toString(), orderItem.id.toString())
                    val items = ProductOrderAllocationTaskItemDao.findItems(
                        "productorderallocationtaskUid=? AND productOrderItemId=?",
                        args
                    )
                    if (!items.isNullOrEmpty()) {
                        productOrderAndItems!!.orderItems[lastIndex].taskItem = items[0]
                        runOnUiThread {
                            reloadSelectedItems()
                            productAdapter!!.selectedItems = selectedOrderItems
                            productAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
            // The edited remark is kept only in memory on the task. It reaches the server with the
            // next updateAllocationTask call.
            REQUEST_CODE_REMARK -> {
                if (resultCode == Activity.RESULT_OK) {
                    productOrderAndItems!!.allocationTask.remarks = data!!.getStringExtra("remark")
                    updateRemarkView()
                }
            }
            // The code returned by the scan screen goes through the same search as scanner input.
            REQUEST_CODE_SCAN -> {
                if (resultCode == Activity.RESULT_OK) {
                    val code = data!!.getStringExtra("qrCode")
                    searchProductByCode(code)
                }
            }
            // Both pickers return here, and they are told apart by their title. In the
            // deliver-type picker, defaultPosition indexes RamStatic.deliverTypes. Type codes 2, 5
            // and 11 open the package dialog, 0 ships at once, 4 loads cargo types, and any other
            // code creates a deliver order through the platform ResourceUtil names, but only when
            // the order has no logistics order yet.
            REQUEST_CODE_FOR_DELIVER -> {
                if (resultCode == Activity.RESULT_OK) {
                    val title = data!!.getStringExtra("title")
                    if (getString(R.string.title_deliver_type) == title) {
                        val defaultPosition = data.getIntExtra("defaultPosition", -1)
                        val type = RamStatic.deliverTypes[defaultPosition].typeId
                        when (type) {
                            2, 5, 11 -> {
                                showDeliverPackageDialog(type)
                            }
                            0 -> {
                                showLoading(R.string.takeout_order_deliverying)
                                val orderNo = productOrderAndItems!!.orderNo
                                shipOrder(orderNo)
                            }
                            4 -> {
                                loadDeliverGoodsTypes()
                            }
                            else -> {
                                if (productOrderAndItems!!.logisticsOrderUid == 0L) {
                                    findViewById<Button>(R.id.ok_btn).post {
                                        val platformName =
                                            ResourceUtil.getDeliveryPlatform(type)
                                        if (platformName != null) {
                                            deliverOrder(platformName)
                                        } else {
                                            showToast(R.string.delivery_platform_not_support)
                                        }
                                    }
                                }
                            }
                        }
                    } else if (getString(R.string.title_deliver_goods_type) == title) {
                        val defaultPosition = data.getIntExtra("defaultPosition", -1)
                        val type = cargoTypes!![defaultPosition].type
                        productOrderAndItems!!.cargoType = type
                        findViewById<Button>(R.id.ok_btn).post {
                            deliverOrder(
                                Productorder.LogisticsPlatform.ShunFeng.name
                            )
                        }
                    }
                }
            }
        }
    }

    // A tap opens the sorting screen for that row with quantity 1 and the tap flag. In multi-task
    // mode the row's order becomes current and the index is mapped into that order. Tasks that are
    // neither waiting nor sorting are ignored without a message. checkItemSortable is not called
    // here, so a finished row can still be opened.
    private fun onItemClick(position: Int) {
        val item = selectedOrderItems[position]
        val product = ProductManager.getInstance().queryProductByUid(item.productUid)

        if (product != null) {
            itemPosition = position
            // 多任务模式需要查找任务
            lastIndex = position
            if (isMultiTaskMode()) {
                productOrderAndItems = findOrderByNo(item.orderNo) ?: return
                lastIndex = productOrderAndItems!!.orderItems.indexOf(item)
            }

            val allocationTask = productOrderAndItems!!.allocationTask
            // 处于分拣或者待分拣的，可以分拣
            if (allocationTask.status != ProductorderAllocationTask.TaskStatus.WAITING_SORT.status
                && allocationTask.status != ProductorderAllocationTask.TaskStatus.SORTING.status
            ) {
                return
            }

            val outProduct = Product(product, BigDecimal.ONE)
            startProductSorting(lastIndex, outProduct, true)
        } else {
            showToast(R.string.product_not_exist)
        }
    }

    // The remark row and the delivery label describe a single order, so they are hidden on the
    // multi-task summary. The adapter is then rebuilt over the refilled selectedOrderItems.
    private fun setupProductList() {
        if (isMultiTaskMode()) {
            findViewById<LinearLayout>(R.id.remark_ll).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.remark_ll).visibility = View.VISIBLE
            updateRemarkView()
            refreshDeliveryType()
        }

        reloadSelectedItems()
        productAdapter = ProductAdapter(selectedOrderItems) {
            onItemClick(it)
        }
        findViewById<RecyclerView>(R.id.product_rv).adapter = productAdapter

        updateButtons()
    }

    // Refills the same list object, so an adapter holding a reference to it sees the new rows
    // after a notify. In multi-task mode every order's items are merged and sorted with
    // StockPositionOrderComparator. Otherwise the current order's items keep the order given in
    // onCreate.
    private fun reloadSelectedItems() {
        selectedOrderItems.clear()

        if (isMultiTaskMode()) {
            for (task in orderList) {
                selectedOrderItems.addAll(task.orderItems)
            }

            if (selectedOrderItems.size > 1) {
                selectedOrderItems.sortWith(TaskDetailNewActivity.StockPositionOrderComparator())
            }
        } else {
            selectedOrderItems.addAll(productOrderAndItems!!.orderItems)
        }
    }

    // The remark falls back to the order comment, then to the empty-value text. The total adds up
    // every item's productQuantity; for example, 2 and 1.5 give 3.5, which is shown in the blue
    // colour.
    private fun updateRemarkView() {
        val remark =
            productOrderAndItems?.allocationTask?.remarks
                ?: productOrderAndItems?.comment
                ?: getString(R.string.null_str)
        var productCount = BigDecimal.ZERO
        for (item in productOrderAndItems!!.orderItems) {
            productCount = productCount.add(item.productQuantity)
        }

        val color = AndroidUtil.getColor(R.color.pp_blue)
        val html =
            "${getString(R.string.total)}<font color='$color'>${DecimalUtil.format(productCount)}</font>${getString(R.string.task_remark)}$remark"
        findViewById<TextView>(R.id.remark_tv).text = Html.fromHtml(html)
    }

    // Orders items by the integer written before the first BaseAlphabetActivity.SPACE in
    // productStock. Null items sort first, empty or null stock texts sort last, and a text without
    // the separator counts as 0. For example, prefixes 12 and 3 return 9, so the item with 3 comes
    // first.
    class StockPositionOrderComparator : Comparator<Item> {

        /**
         * The null checks keep the comparator total: two nulls are equal and a single null sorts
         * first.
         */
        override fun compare(o1: Item?, o2: Item?): Int {
            if (o1 == null && o2 == null) {
                return 0
            }

            if (o1 == null) {
                return -1
            }

            if (o2 == null) {
                return 1
            }

            val o1Stock = if (o1.productStock == null) "" else o1.productStock
            val o2Stock = if (o2.productStock == null) "" else o2.productStock

            if (o1Stock.isEmpty() && o2Stock.isEmpty()) {
                return 0
            }

            if (o1Stock.isEmpty()) {
                return 1
            }

            if (o2Stock.isEmpty()) {
                return -1
            }

            val o1Result: Int
            val o2Result: Int

            if (o1Stock.contains(BaseAlphabetActivity.SPACE)) {
                val index = o1Stock.indexOf(BaseAlphabetActivity.SPACE)
                o1Result = o1Stock.substring(0, index).toInt()
            } else o1Result = 0

            if (o2Stock.contains(BaseAlphabetActivity.SPACE)) {
                val index = o2Stock.indexOf(BaseAlphabetActivity.SPACE)
                o2Result = o2Stock.substring(0, index).toInt()
            } else o2Result = 0

            return o1Result - o2Result
        }
    }


    // Delivery types 1 and 2 have their own labels. Otherwise a delivery time gives the delivery
    // label, a reservation time gives the in-store reservation label, and an order with neither
    // falls back to the delivery label.
    private fun refreshDeliveryType() {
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

    // One tab is built per order in list order. In mode 1 a summary tab is put in front with the
    // total quantity of all items; for example, quantities 2 and 3 show 5.
    private fun setupTaskList() {
        var totalQuantity = BigDecimal.ZERO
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
                    getString(R.string.task_all_product, DecimalUtil.format(totalQuantity)),
                    null
                )
            )
        }
        task_rv.adapter = TaskAdapter()
        task_rv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    // currentPosition is set before isMultiTaskMode is checked, because that check reads it. In
    // mode 2, tab i is order i. In mode 1, tab 0 clears the current order for the summary and tab
    // i is order i - 1, so tab 3 gives orderList[2].
    private fun selectPosition(position: Int) {
        currentPosition = position
        task_rv.adapter!!.notifyDataSetChanged()
        productOrderAndItems = if (mode == 2) {
            orderList[currentPosition]
        } else if (isMultiTaskMode()) {
            null
        } else {
            orderList[currentPosition - 1]
        }
        setupProductList()
    }

    // Maps the order-source string to its label. Any value not listed, including the store's own
    // orders, gets the own-store label.
    private fun getOrderSourceName(orderSource: String): String {
        return when (orderSource) {
            "MEITUAN_WAIMAI" -> AndroidUtil.getString(R.string.order_source_meituan)
            "ELEME_WAIMAI" -> AndroidUtil.getString(R.string.order_source_ele)
            "BAIDU_WAIMAI" -> AndroidUtil.getString(R.string.order_source_baidu)
            "ELEBE_WAIMAI" -> AndroidUtil.getString(R.string.order_source_eleBe)
            else -> {
                AndroidUtil.getString(R.string.order_source_ziying)
            }
        }
    }

    // Only two of the sources have their own colour. Every other value shares the own-store
    // colour.
    private fun getOrderSourceColor(orderSource: String): Int {
        return when (orderSource) {
            "MEITUAN_WAIMAI" -> AndroidUtil.getColor(R.color.text_color_meituan)
            "ELEME_WAIMAI" -> AndroidUtil.getColor(R.color.bg_eleme)
            else -> {
                AndroidUtil.getColor(R.color.text_color_ziying)
            }
        }
    }

    // Backgrounds follow the same two-source split as the colours.
    private fun getOrderSourceBackground(orderSource: String): Int {
        return when (orderSource) {
            "MEITUAN_WAIMAI" -> R.drawable.meituan_task_detail_bg
            "ELEME_WAIMAI" -> R.drawable.eleme_task_detail_bg
            else -> {
                R.drawable.ziying_task_detail_bg
            }
        }
    }

    // Only orders with a null source, or a source containing "ZIYING", can be weight-refund
    // products. The first common-attribute row of the product must also have isWeighRefund equal
    // to 1. Products without attribute rows return false.
    fun isWeighRefundProduct(orderSource: String?, sdkProduct: SdkProduct): Boolean {
        var isWeightRefund = false
        if (orderSource == null || orderSource.contains("ZIYING")) {
            val attributes =
                ProductCommonAttributeDao.getInstance().query("productUid=?", arrayOf(sdkProduct.uid.toString() + ""))
            if (attributes.isNotEmpty()) {
                val attribute = attributes[0]
                if (attribute.isWeighRefund != null && attribute.isWeighRefund == 1) {
                    isWeightRefund = true
                }
            }
        }
        return isWeightRefund
    }

    // Every item must satisfy allocation plus refund equal to the ordered quantity; for example, 5
    // ordered, 2 refunded and 3 allocated passes. The first item that fails stops everything with
    // sound 3 before any request is made. The task is sent with status SORTING, and the local
    // status changes only after the weight refund step.
    private fun submitSorting() {
        val updateTaskItems = ArrayList<UpdateTaskItem>()
        // Sum of negative error amounts over all items
        var lessTotalAmount = BigDecimal.ZERO
        for (item in productOrderAndItems!!.orderItems) {
            if (item.taskItem.allocationQuantity.add(item.taskItem.refundQuantity).compareTo(item.productQuantity) != 0) {
                showToast(R.string.finish_sorting_first)
                playSortResultSound(this, 3)
                return
            }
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

        // The request body is a copy of ApiUrls.commonParams with the task list added, so the
        // shared map gains no keys.
        val url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/ProductorderAllocation/updateAllocationTask")
        val params = HashMap<String, Any>(ApiUrls.commonParams)
        ArrayList<Any>().let { alloctionTasks ->
            UpdateAlloctionTaskDto().let {
                it.taskUid = productOrderAndItems!!.allocationTask.uid
                it.remarks = productOrderAndItems!!.allocationTask.remarks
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
        request.setResponseListener(object : Response.Listener<ApiRespondData<Any>> {
            override fun onResponse(apiRespondData: ApiRespondData<Any>) {
                hideLoading()
                apiRespondData.let {
                    if (it.isSuccess) {
                        // A nonzero shortfall not yet authorised asks for the refund authorisation.
                        // Every other success, including a zero shortfall, uploads the weight
                        // info.
                        if (lessTotalAmount.signum() != 0 && !busy) {
                            checkAuthThenRun(false)
                        } else {
                            uploadWeightRefund()
                        }
                    } else {
                        showToast(it.allErrorMessage)
                    }
                }
            }
        }).setErrorListener(Response.ErrorListener {
            hideLoading()
            showToast(R.string.net_error_warning)
        })
    }

    // Cashiers who hold the permission id named in the code go straight to the delivery pop-up.
    // Others must pass the authorisation dialog, and cancelling it stops the flow with nothing
    // changed.
    private fun checkAuthThenRun(isScanMode: Boolean) {
        if (RamStatic.cashierData.loginCashier.hasAuth(1670220230626213788L)) {
            showDeliveryPop(isScanMode)
        } else {
            val longs = longArrayOf(1670220230626213788L)
            val authDialogFragment = AuthDialogFragment.newInstance(longs)
            authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onCancel() {
                }

                override fun onAuthSuccess(sdkCashier: SdkCashier) {
                    showDeliveryPop(isScanMode)
                }
            })
            authDialogFragment.show(this)
        }
    }


    // Sends each item with both a negative errorQuantity and a negative errorAmount as positive
    // refund values. For example, -0.2 and -3.00 become 0.2 and 3.00. When no item qualifies, the
    // item key is left out.
    private fun uploadWeightRefund() {
        showLoading()
        val url = "${ApiUrls.baseUrl}/weightRefundService/addWeightInfo"
        // Copy of the shared base params, so the keys added below do not leak into
        // ApiUrls.commonParams.
        val body = HashMap<String, Any>(ApiUrls.commonParams)
        body["orderNo"] = productOrderAndItems!!.orderNo
        val cashierData = RamStatic.cashierData
        body["cashierUid"] = cashierData.loginCashier.uid

        val weightRefundItems = ArrayList<WeightRefundItemInfoDTOS>()
        productOrderAndItems!!.orderItems.forEach {
            if (it.taskItem.errorQuantity != null && it.taskItem.errorQuantity.signum() < 0 && it.taskItem.errorAmount.signum() < 0) {
                val weightRefundItemInfoDTOS = WeightRefundItemInfoDTOS()
                weightRefundItemInfoDTOS.productOrderItemId = it.id
                weightRefundItemInfoDTOS.refundQuantity = it.taskItem.errorQuantity.abs()
                weightRefundItemInfoDTOS.refundAmount = it.taskItem.errorAmount.abs()
                weightRefundItems.add(weightRefundItemInfoDTOS)
            }
        }

        if (weightRefundItems.isNotEmpty()) {
            body["weightRefundItemInfoDTOS"] = weightRefundItems
        }

        val request = ApiRequest<Any>(url, body, null, null)
        ManagerApp.getRequestQueue().add(request)
        request.setResponseListener(Response.Listener { response ->
            hideLoading()
            // With refund items the task becomes WEIGHT_REFUNDING and the refund is finished
            // without re-reading the order. Without them the task is marked sorted, the order is
            // printed and the chain moves on.
            if (response.isSuccess) {
                if (weightRefundItems.isNotEmpty()) {
                    // 更新页面
                    setTaskStatus(ProductorderAllocationTask.TaskStatus.WEIGHT_REFUNDING.status)
                    refreshView()

                    finishWeightRefund(false)
                } else {
                    // 更新页面
                    setTaskStatus(ProductorderAllocationTask.TaskStatus.HAS_SORTED.status)
                    refreshView()

                    // 打印小票标签
                    TakeOutOrderHelper.printOrder(productOrderAndItems)

                    // 刷新状态
                    sortNextOrder()
                }
            } else {
                showToast(response.allErrorMessage)
                // Only an error message containing the add-weight-info text triggers a re-read of
                // the order. Other failures just show the message.
                if (response.allErrorMessage.contains(getString(R.string.add_weight_info_error))) {
                    refreshOrderInfo()
                }
            }
        }).setErrorListener(Response.ErrorListener { _ ->
            hideLoading()
            showToast(R.string.net_error_warning)
        })
    }

    /**
     * 分拣下一个订单
     */
    private fun sortNextOrder() {
        // In multi-task mode currentIndex steps through orderList; with 3 orders it goes 0, 1, 2,
        // then finishSorting. Otherwise the screen closes only when no order is left that is not
        // HAS_SORTED, and until then it just reports that printing was sent.
        if (isMultiTaskMode()) {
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
        // Closes with RESULT_OK, so the screen that opened it can see the sorting finished.
        showToast(getString(R.string.has_send_print_cmd))
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 完成退秤
     * @param finishWithCheck 为 true 时，成功后调用 refreshOrderInfo
     */
    private fun finishWeightRefund(finishWithCheck: Boolean) {
        // Tells the server the refund for the current order is done. On success the task is set to
        // HAS_SORTED before either branch runs, so a re-entered dispatchByStatus sees the sorted
        // status.
        showLoading()
        val url = "${ApiUrls.baseUrl}/weightRefundService/finishWeightRefund"
        val body = HashMap<String, Any>(ApiUrls.commonParams)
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
                // On the refreshOrderInfo path the loading dialog stays open; this listener dismisses
                // it only on the other paths.
                if (finishWithCheck) {
                    refreshOrderInfo()
                } else {
                    hideLoading()

                    // 打印小票标签
                    TakeOutOrderHelper.printOrder(productOrderAndItems)

                    // 刷新状态
                    sortNextOrder()
                }
            } else {
                hideLoading()
                showToast(response.allErrorMessage)
            }
        }).setErrorListener(Response.ErrorListener { _ ->
            hideLoading()
            showToast(R.string.net_error_warning)
        })
    }

    /**
     * 刷新订单信息
     */
    private fun refreshOrderInfo() {
        // Re-reads the current order from the server and merges it into the local copy. If that
        // copy is in orderList, the local task and each item's task row, position and order fields
        // are carried over by item id, and the list entry is replaced. The merged order then
        // becomes current, is printed again, and the chain moves on. A null merge or a failed
        // request leaves everything as it was.
        DeliverPackageUtil.queryOrderInfo("orderService/queryProductOrderInfoForClient", productOrderAndItems!!.orderNo)
                .setResponseListener(Response.Listener { response ->
                    hideLoading()
                    if (response.isSuccess) {
                        // 更新订单列表中的订单，此订单会在页面之间进行传递
                        val productOrderAndItems =
                                DeliverPackageUtil.mergeOrderInfo(response.result, this.productOrderAndItems)

                        if (productOrderAndItems != null) {
                            val updateIndex = orderList.indexOf(this.productOrderAndItems)
                            if (updateIndex != -1) {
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
                            sortNextOrder()
                        }
                    }
                }).setErrorListener(Response.ErrorListener { _ ->
                    hideLoading()
                })
    }

    /**
     * 展示包装小票弹窗
     * @param multiOrder 是否多订单模式
     */
    private fun showDeliveryPop(multiOrder: Boolean) {
        // Passes the whole order list and the current order's index to the delivery pop-up. On
        // confirm, multi-order mode sets busy and re-enters dispatchByStatus, while a single order
        // continues with uploadWeightRefund. Cancelling leaves the task in its current status.
        val intent = Intent(this, SortingPopDeliveryActivity::class.java)
        intent.putExtra("data", orderList)
        intent.putExtra("KEY_ORDER_POSITION", orderList.indexOf(productOrderAndItems))
        intent.putExtra("SORT_MULTI_ORDER", multiOrder)
        ActivityResultHelper(this).startActivityForResult(intent, 1001, object : ActivityResultHelper.ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                    if (multiOrder) {
                        // 多订单模式
                        busy = true
                        dispatchByStatus()
                    } else {
                        uploadWeightRefund()
                    }
                }
            }
        })
    }

    /**
     * Redraws the rows and the buttons after a task's status or quantities changed.
     */
    private fun refreshView() {
        // Redraws rows and buttons from the current state without reloading selectedOrderItems.
        productAdapter?.notifyDataSetChanged()
        updateButtons()
    }

    // The status is changed in memory, saved to the local task table, and announced on the bus as
    // type 1, in that order.
    private fun setTaskStatus(status: Int) {
        productOrderAndItems!!.allocationTask.status = status
        ProductOrderAllocationTaskTable.updateTask(productOrderAndItems!!.allocationTask)
        BusProvider.getInstance().post(SortingTaskEvent(1))
    }

    /**
     * 选择物流方式
     */
    private fun selectDeliverType() {
        // A choice is offered only when DeliverPackageUtil asks for one and the order has no
        // shipping template (uid 0 or less); every other order is shipped directly. With exactly
        // two deliver types, the second is used without a picker: 2, 5 and 11 open the package
        // dialog, 4 loads cargo types, and any other code creates a deliver order if none exists
        // yet.
        if (DeliverPackageUtil.needsDeliverTypeChoice(productOrderAndItems!!) && productOrderAndItems!!.shippingtemplateUid <= 0) {
            if (RamStatic.deliverTypes.size == 2) {
                val deliverType = RamStatic.deliverTypes[1].typeId
                if (deliverType == 2 || deliverType == 11) {
                    showDeliverPackageDialog(deliverType)
                } else if (deliverType == 4) {
                    loadDeliverGoodsTypes()
                } else if (deliverType != 5) {
                    if (productOrderAndItems!!.logisticsOrderUid == 0L) {
                        val deliveryPlatform = ResourceUtil.getDeliveryPlatform(deliverType)
                        if (deliveryPlatform != null) {
                            deliverOrder(deliveryPlatform)
                        } else {
                            showToast(R.string.delivery_platform_not_support)
                        }
                    }
                } else {
                    showDeliverPackageDialog(deliverType)
                }
                return
            }
            // With any other number of deliver types, the picker lists every type with its icon.
            // The choice comes back under the deliver-type title in onActivityResult.
            val items = ArrayList<SingleItemSelectBean>()
            for (i in 0 until RamStatic.deliverTypes.size) {
                items += SingleItemSelectBean(
                    AndroidUtil.getDeliverTypeIcon(RamStatic.deliverTypes[i].typeId),
                    RamStatic.deliverTypes[i].type
                )
            }

            // 多个物流，需要选择物流方式
            DateRangeDialog.show(
                this,
                getString(R.string.title_deliver_type),
                items,
                -1,
                getString(R.string.deliver)
            )
        } else {
            showLoading(R.string.takeout_order_deliverying)
            shipOrder(productOrderAndItems!!.orderNo)
        }
    }

    /** 外卖配送信息 */
    var takeoutDeliverOrder: TakeoutDeliverOrder? = null

    /** 获取快递种类 */
    private fun loadDeliverGoodsTypes() {
        // Requests the cargo types for the platform string and code passed below. A non-empty list
        // is stored and offered in a picker whose choice returns under the cargo-type title. An
        // empty list shows that nothing could be loaded.
        showLoading()
        TakeOutOrderHelper.getDeliverGoodsTypes("ShunFeng", 104, object : ApiResultCallback{
            override fun success(response: ApiRespondData<*>) {
                hideLoading()
                if (response.isSuccess) {
                    val result = response.result as DeliverGoodsType
                    if (result != null && ListUtil.isNotEmpty(result.getCargoTypes())) {
                        cargoTypes = result.getCargoTypes()

                        val deliverGoodsTypeList = ArrayList<SingleItemSelectBean>()
                        for (i in cargoTypes!!.indices) {
                            deliverGoodsTypeList.add(
                                SingleItemSelectBean(
                                    cargoTypes!![i].typeName
                                )
                            )
                        }

                        DateRangeDialog.show(
                            this@TaskDetailNewActivity,
                            getString(R.string.title_deliver_goods_type),
                            deliverGoodsTypeList,
                            -1,
                            getString(R.string.deliver)
                        )
                    } else {
                        showToast(R.string.can_not_get_message)
                    }
                } else {
                    val msg = response.messages
                    AppLogger.log("chl", " error message : $msg")
                    if (msg != null && msg.isNotEmpty()) {
                        ManagerApp.getInstance().showToast(msg[0])
                    }
                }
            }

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
        // Asks for the package count and weight with the order's total quantity preset. A
        // confirmed count of zero, or a second click that ClickGuard calls too fast, does nothing.
        // Otherwise the count, the weight and the platform-package flag (1 or 0) are stored on the
        // order before the deliver order is created.
        PackageDialogHelper.showPackageDialog(
            this,
            productOrderAndItems!!.totalQuantity,
            DeliverPackageUtil.getPackageInfo(packagePlatform),
            object : PopDeliverPackageFragment.PackageConfirmListener {
                override fun onConfirm(num: BigDecimal, weight: BigDecimal, platformPackage: Boolean) {
                    if (num > DecimalUtil.ZERO) {
                        if (
                            ClickGuard.isFastClick()
                        ) {
                            return
                        }

                        AppLogger.log("打包信息：数量=", num, "，重量=", weight, "，平台打包=", platformPackage)
                        productOrderAndItems!!.cargoNum = num
                        productOrderAndItems!!.cargoWeight = weight
                        productOrderAndItems!!.isNeedPackage = if (platformPackage) 1 else 0
                        var platform: String? = null
                        // Only codes 2, 5 and 11 map to a platform name. Any other code leaves
                        // platform null, and nothing is dispatched.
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
                        if (platform != null) deliverOrder(platform)
                    }
                }
            }
        )
    }

    /** 订单发货 */
    private fun shipOrder(orderCode: String) {
        // Asks the server to ship the order. On success the returned state is written to the order
        // and the local order store, and the task is marked delivered.
        val url = ApiUrls.buildUrl(ApiUrls.baseUrl, "orderService/orderShipping")
        val request = HashMap<String, Any>(ApiUrls.commonParams)
        request["orderNo"] = orderCode

        val apiRequest = ApiRequest<OrderStateResult>(url, request, OrderStateResult::class.java, null)
        ManagerApp.getRequestQueue().add(apiRequest)
        apiRequest.setResponseListener(object : Response.Listener<ApiRespondData<OrderStateResult>> {
            override fun onResponse(response: ApiRespondData<OrderStateResult>?) {
                // 订单ID
                val orderId = productOrderAndItems!!.id!!
                if (response!!.isSuccess) {
                    hideLoading()
                    val result = response.result as? OrderStateResult
                    result?.let {
                        val state = it.state
                        productOrderAndItems!!.state = state
                        // 更新ID对应的订单状态
                        OrderDataManager.getInstance().updateState(orderId, state)

                        markAllocationDelivered()
                    }
                } else {
                    // A failure can still carry an order state. States 2 and 4 mark the task
                    // delivered anyway, 3 re-reads the order, and any other state only updates the
                    // stored state. The error message is shown in every failure case.
                    hideLoading()
                    val result = response.result as? OrderStateResult
                    result?.let {
                        val state = it.state
                        productOrderAndItems!!.state = state

                        OrderDataManager.getInstance().updateState(orderId, state)

                        when (state) {
                            2, 4 -> {
                                markAllocationDelivered()
                            }

                            3 -> {
                                refreshOrderInfo()
                            }
                        }
                    }

                    if (StringUtils.isStringNotNull(response.allErrorMessage)) {
                        showToast(response.allErrorMessage)
                    } else {
                        showToast(R.string.http_error_pay)
                    }
                }
            }

        }).setErrorListener(object : Response.ErrorListener {
            override fun onErrorResponse(ex: VolleyError) {
                hideLoading()
                showToast(R.string.net_error_warning)
            }

        })
    }

    /** 作废分配任务 */
    private fun invalidateAllocationTask() {
        // Sends the current task with status INVALID. Only after the server accepts it is the
        // local status changed and the rows redrawn.
        showLoading()
        val updateTaskList = arrayListOf<UpdateAlloctionTaskDto>()
        val updateAlloctionTask = UpdateAlloctionTaskDto()
        updateAlloctionTask.taskUid = productOrderAndItems!!.allocationTask.uid
        updateAlloctionTask.remarks = productOrderAndItems!!.allocationTask.remarks
        updateAlloctionTask.status = ProductorderAllocationTask.TaskStatus.INVALID.status
        updateTaskList.add(updateAlloctionTask)

        val url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/ProductorderAllocation/updateAllocationTask")
        val request = HashMap<String?, Any?>(ApiUrls.commonParams)
        request["updateAlloctionTasks"] = updateTaskList

        val apiRequest = ApiRequest<Any?>(url, request, null, null)
        ManagerApp.getRequestQueue().add(apiRequest)
        apiRequest.setResponseListener(object : Response.Listener<ApiRespondData<Any?>> {
            override fun onResponse(response: ApiRespondData<Any?>?) {
                hideLoading()

                if (response!!.isSuccess) {
                    runOnUiThread {
                        setTaskStatus(ProductorderAllocationTask.TaskStatus.INVALID.status)
                        refreshView()
                        showToast(R.string.task_invalid)
                    }
                } else {
                    showToast(response.allErrorMessage)
                }
            }

        }).setErrorListener(object : Response.ErrorListener {
            override fun onErrorResponse(ex: VolleyError) {
                hideLoading()
                showToast(R.string.net_error_warning)
            }

        })
    }

    /** 标记订单配送完成 */
    private fun markAllocationDelivered() {
        // Sends the current task with status HAS_DELIVERY. After the server accepts it, the local
        // status is changed and the next tab is selected.
        showLoading()
        val url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/ProductorderAllocation/updateAllocationTask")
        val request = HashMap<String?, Any?>(ApiUrls.commonParams)

        val updateTaskList = arrayListOf<UpdateAlloctionTaskDto>()
        val updateAlloctionTask = UpdateAlloctionTaskDto()
        updateAlloctionTask.taskUid = productOrderAndItems!!.allocationTask.uid
        updateAlloctionTask.remarks = productOrderAndItems!!.allocationTask.remarks
        updateAlloctionTask.status = ProductorderAllocationTask.TaskStatus.HAS_DELIVERY.status
        updateTaskList.add(updateAlloctionTask)

        request["updateAlloctionTasks"] = updateTaskList

        val apiRequest = ApiRequest<Any?>(url, request, null, null)
        ManagerApp.getRequestQueue().add(apiRequest)
        apiRequest.setResponseListener(object : Response.Listener<ApiRespondData<Any?>> {
            override fun onResponse(response: ApiRespondData<Any?>?) {
                hideLoading()

                if (response!!.isSuccess) {
                    runOnUiThread {
                        setTaskStatus(ProductorderAllocationTask.TaskStatus.HAS_DELIVERY.status)
                        // Advances only when the current order is not the last one. With 5 orders
                        // at position 2, order 3 is selected. At position 4 nothing moves.
                        if (currentPosition < orderList.size - 1) {
                            // 选中当前位置，并把位置后移一位
                            val position = currentPosition
                            selectPosition(position + 1)
                        }
                        refreshView()
                        showToast(R.string.opera_success)
                    }
                } else {
                    showToast(response.allErrorMessage)
                }
            }

        }).setErrorListener(object : Response.ErrorListener {
            override fun onErrorResponse(ex: VolleyError) {
                hideLoading()
                showToast(R.string.net_error_warning)
            }

        })
    }

    // The argument is the platform name every caller here passes, and it goes to addDeliverOrder
    // as that name. A new logistics uid is generated for each attempt. On success the created
    // deliver order is kept and read back by uid, and queryCallback applies it unless its detail
    // status is -1.
    private fun deliverOrder(orderNo: String) {
        showLoading(R.string.deliver_loading)
        logisticsOrderUid = DecimalUtil.generateUid()
        TakeOutOrderHelper.addDeliverOrder(productOrderAndItems, logisticsOrderUid, orderNo, 101, object : ApiResultCallback {
            // Reads back the created deliver order and applies it when it was not rejected
            private val queryCallback = object : ApiResultCallback {
                override fun success(response: ApiRespondData<*>) {
                    if (!response.isSuccess) {
                        val messages = response.messages
                        AppLogger.log("chl", " error message : $messages")
                        if (messages != null && messages.isNotEmpty()) {
                            ManagerApp.getInstance().showMessage(messages[0])
                        }
                        return
                    }
                    val detail = response.result as TakeoutDeliverOrderDetail
                    if (detail.status != -1 && takeoutDeliverOrder != null) {
                        applyDeliverOrder(takeoutDeliverOrder!!)
                    }
                    takeoutDeliverOrder = null
                }

                override fun error(response: ApiRespondData<*>?) {
                    val messages = response?.messages
                    AppLogger.log("chl", " error message : $messages")
                    if (messages != null && messages.isNotEmpty()) {
                        ManagerApp.getInstance().showMessage(messages[0])
                    }
                }
            }

            override fun success(response: ApiRespondData<*>) {
                hideLoading()
                if (!response.isSuccess) {
                    val allErrorMessage = response.allErrorMessage
                    AppLogger.log("chl", " error message : $allErrorMessage")
                    // An empty error message ends the call with no feedback. A message equal to
                    // the delivery-error text re-reads the order, and any other message is shown
                    // in a failure dialog.
                    if (!TextUtils.isEmpty(allErrorMessage)) {
                        if (allErrorMessage.contains("网单存在配送单，不能重复下发配送单。")) {
                            // The order already has a deliver order: take it over instead of creating a new one
                            takeoutDeliverOrder = response.result as TakeoutDeliverOrder
                            logisticsOrderUid = takeoutDeliverOrder!!.uid
                            DeliverPackageUtil.queryDeliverOrder(logisticsOrderUid, 102, queryCallback)
                        } else if (allErrorMessage == getString(R.string.order_delivery_error)) {
                            refreshOrderInfo()
                        } else {
                            val wd = SortWarningDialogFragment.newInstance(AndroidUtil.getString(R.string.title_deliver_fail), allErrorMessage)
                            wd.setSingleButtonMode(true)
                            wd.show(this@TaskDetailNewActivity)
                        }
                    }
                    return
                }
                takeoutDeliverOrder = response.result as TakeoutDeliverOrder
                DeliverPackageUtil.queryDeliverOrder(logisticsOrderUid, 102, queryCallback)
            }

            override fun error(response: ApiRespondData<*>) {
                hideLoading()
                val messages = response.messages
                AppLogger.log("chl", " error message : $messages")
                if (messages != null && messages.isNotEmpty()) {
                    ManagerApp.getInstance().showMessage(messages[0])
                }
            }
        })
    }

    // Writes state 101, the logistics uid, logistics type 0 and the deliver order's platform onto
    // the current order, saves it through OrderDataManager, then marks the task delivered on the
    // server.
    fun applyDeliverOrder(takeoutDeliverOrder: TakeoutDeliverOrder) {
        productOrderAndItems!!.state = 101
        productOrderAndItems!!.logisticsOrderUid = logisticsOrderUid
        productOrderAndItems!!.logisticsOrderType = 0
        productOrderAndItems!!.logisticsPlatform = takeoutDeliverOrder.logisticsPlatform
        OrderDataManager.getInstance().update(productOrderAndItems)

        markAllocationDelivered()
    }

    class TaskInfo(val orderSource: String, var daySeq: String?)

    // Draws one tab per entry of orderSeqs. The click reads adapterPosition when it happens, not
    // the position at bind time, so it stays correct after the list changes.
    inner class TaskAdapter : RecyclerView.Adapter<TaskViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): TaskViewHolder {
            val itemView = layoutInflater.inflate(R.layout.item_task_list, parent, false)
            return TaskViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: TaskViewHolder, i: Int) {
            holder.bindTask()
            holder.itemView.setOnClickListener {
                // adapterPosition is -1 while the item is being removed or changed. The
                // upper bound rejects positions past the current list.
                if (holder.adapterPosition != -1 && holder.adapterPosition <= orderSeqs.size - 1) {
                    selectPosition(holder.adapterPosition)
                }
            }
        }

        override fun getItemCount(): Int {
            return orderSeqs.size
        }
    }

    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The selected tab is activated and shown in bold. In mode 1, tab 0 shows the summary text
         * without a number. Other tabs show a two-digit number: in mode 1 the tab index already
         * equals the order number because the summary comes first, and elsewhere it is index + 1,
         * so tab 0 shows "01".
         */
        fun bindTask() {
            val info = orderSeqs[adapterPosition]

            if (adapterPosition == currentPosition) {
                itemView.setActivated(true)
                (itemView.findViewById<View>(R.id.source_tv) as TextView).setTypeface(null, Typeface.BOLD)
            } else {
                itemView.setActivated(false)
                (itemView.findViewById<View>(R.id.source_tv) as TextView).setTypeface(null, Typeface.NORMAL)
            }

            if (adapterPosition == 0 && statePosition == 1) {
                (itemView.findViewById<View>(R.id.index_tv) as TextView).setVisibility(View.GONE)
                (itemView.findViewById<View>(R.id.source_tv) as TextView).text = (info.orderSource)
            } else {
                (itemView.findViewById<View>(R.id.index_tv) as TextView).setVisibility(View.VISIBLE)
                val ind = if (statePosition == 1) adapterPosition else adapterPosition + 1
                (itemView.findViewById<View>(R.id.index_tv) as TextView).setText(String.format("%02d", ind))
                // Each bind creates its own rounded drawable with 2 dp corners, so changing a
                // tab's colour never affects another tab.
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setCornerRadius(AndroidUtil.dp2px(2).toFloat())
                (itemView.findViewById<View>(R.id.index_tv) as TextView).setBackgroundDrawable(gradientDrawable)

                // The rounded background takes the order source's colour on the selected tab.
                val bgColor =
                    if (adapterPosition == currentPosition) getOrderSourceColor(info.orderSource)
                    else AndroidUtil.getColor(R.color.task_bg_normal)

                gradientDrawable.setColor(bgColor)
                (itemView.findViewById<View>(R.id.source_tv) as TextView).text = "${getOrderSourceName(info.orderSource)}${info.daySeq}"
            }
        }
    }

    // Draws the product rows. bindItem reads the activity's selectedOrderItems by position, and
    // selectedItems is assigned that same list, so the count and the rows come from one list.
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

        /**
         * Stops a recycled row's countdown, so a view shown for another item does not keep ticking
         * for the old one.
         */
        override fun onViewRecycled(holder: ProductViewHolder) {
            super.onViewRecycled(holder)
            AppLogger.log("lucky---->ProductAdapter.onViewRecycled()")
            holder.cancelPendingLoad()
        }

        /**
         * The click passes the position known when the row was bound. onItemClick uses it as an
         * index into selectedOrderItems.
         */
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

    // Holds one product row and its per-second countdown.
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This holder's own field hides the activity's productOrderAndItems, so setting it never
         * changes the activity's current order.
         */
        private lateinit var productOrderAndItems: ProductOrderAndItems

        private val handler = Handler(Looper.getMainLooper())
        /**
         * Shows time left, or time overdue, against AppConfig.sortingTimeout minutes counted from
         * the task's creation time, and reschedules itself while the activity is alive. For
         * example, with a 10-minute limit and 125 s elapsed, 475 s are left, shown as 7 min 55 s.
         * A remainder of exactly 60 s stays 0 min 60 s because the split needs more than 60. With
         * 700 s elapsed, 100 s are over, shown as 1 whole minute.
         */
        private val timeoutRunnable = object : Runnable {
            override fun run() {
                val alloTask = productOrderAndItems.allocationTask
                // A task without a creation time uses the current time, so the countdown starts
                // from the full limit.
                val createdDatetime = alloTask.createdDatetime ?: DateTimeUtil.getDateTimeStr()
                val dateTime = DateTimeUtil.parseDateTime(createdDatetime)

                val timeout = System.currentTimeMillis() - dateTime.time // 毫秒

                val second = timeout / 1000
                val min = AppConfig.sortingTimeout * 60

                if (min > second) {
                    val seconds = min - second.toInt()
                    var mins = 0
                    var remainingSeconds = seconds
                    if (seconds > 60) {
                        mins = seconds / 60
                        remainingSeconds = seconds % 60
                    }
                    (itemView.findViewById<View>(R.id.timeout_tv) as TextView).text =
                        getString(R.string.task_timeout, mins, remainingSeconds)
                } else {
                    val seconds = second.toInt() - min
                    val mins = seconds / 60
                    (itemView.findViewById<View>(R.id.timeout_tv) as TextView).text =
                        getString(R.string.task_timeout_minutes, mins)
                }

                if (!isFinishing && !isDestroyed) {
                    postPendingLoad()
                }
            }
        }


        // Binds the selected order item at this row's position to the row views
        fun bindItem() {
            // adapterPosition is only valid while the holder is bound, so call this from
            // the bind step.
            val item = selectedOrderItems[adapterPosition]
            // A row whose order can no longer be found keeps whatever the view showed from its
            // previous binding.
            productOrderAndItems = findOrderByNo(item.orderNo) ?: return
            loadImageByBarcode(item.productBarcode)
            // The old countdown is stopped and hidden first. It is restarted at the end only when
            // this binding needs it.
            cancelPendingLoad()
            itemView.findViewById<TextView>(timeout_tv).visibility = View.GONE
            itemView.findViewById<TextView>(cursor_tv).text =
                String.format("%02d", item.orderIndex)
            itemView.findViewById<TextView>(cursor_tv).setTextColor(getOrderSourceColor(item.orderSource))
            itemView.findViewById<TextView>(order_source_tv).text =
                getOrderSourceName(item.orderSource)
            itemView.findViewById<LinearLayout>(order_source_ll).setBackgroundResource(
                getOrderSourceBackground(item.orderSource)
            )
            val stockPosition = item.taskItem?.stockPosition
            itemView.findViewById<TextView>(stock_position_tv).text =
                if (stockPosition.isNullOrEmpty()) getString(R.string.null_str) else stockPosition
            itemView.findViewById<TextView>(name_tv).text = item.productName
            val sdkProduct =
                ProductManager.getInstance().queryProductByUid(item.productUid)
            var unit = ""

            // The local product name plus its spec text replaces the order's product name, and its
            // base unit is added to the price. A weight-refund badge is shown only for products
            // isWeighRefundProduct accepts.
            if (sdkProduct != null) {
                val productAttribute =
                    ProductSpecUtil.getSpecText(sdkProduct)
                val protuctName = StringBuilder(sdkProduct.name)
                if (!TextUtils.isEmpty(productAttribute)) {
                    protuctName.append("-")
                    protuctName.append(productAttribute)
                }
                itemView.findViewById<TextView>(name_tv).text = protuctName.toString()
                unit = sdkProduct.baseUnitName
                itemView.findViewById<TextView>(weight_refund_tv).visibility =
                    if (isWeighRefundProduct(productOrderAndItems.orderSource, sdkProduct)) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
            } else {
                itemView.findViewById<TextView>(weight_refund_tv).visibility =
                    View.INVISIBLE
            }

            val price =
                TakeOutOrderHelper.getProductPrice(productOrderAndItems.orderSource, item)
            itemView.findViewById<TextView>(price_tv).text =
                "${AppConstants.currencySymbol}${DecimalUtil.format(price)}${if (unit.isNotEmpty()) "/$unit" else ""}"

            // Quantity still to sort is ordered minus refunded. For example, 5 ordered with 1
            // refunded shows 4 to sort.
            val remainQty = item.productQuantity.subtract(item.taskItem!!.refundQuantity)
            val sortedQty = item.taskItem!!.allocationQuantity
            itemView.findViewById<TextView>(qty_tv).text =
                getString(R.string.wait_sort_qty, DecimalUtil.format(remainQty))
            itemView.findViewById<TextView>(check_qty_tv).text =
                getString(R.string.sorted_qty, DecimalUtil.format(sortedQty))
            itemView.findViewById<LinearLayout>(state_ll).visibility = View.INVISIBLE
            // Kotlin == on BigDecimal calls equals, which also compares scale, so the row is
            // marked finished only when both values have the same value and scale, such as 4 and
            // 4.
            if (sortedQty == remainQty) {
                //分拣完成
                itemView.isActivated = true
                itemView.findViewById<TextView>(check_qty_tv).setTextColor(
                    AndroidUtil.getColor(R.color.text_color_selected)
                )
                itemView.findViewById<LinearLayout>(state_ll).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(state_ll)
                    .setBackgroundResource(R.drawable.state_finish_bg)
                itemView.findViewById<ImageView>(vector_iv)
                    .setBackgroundResource(R.drawable.ic_vector)
                itemView.findViewById<TextView>(state_tv).text =
                    getString(R.string.has_sort_product)
            } else {
                itemView.isActivated = false
                itemView.findViewById<TextView>(check_qty_tv).setTextColor(
                    AndroidUtil.getColor(R.color.text_color_green)
                )
            }
            itemView.findViewById<TextView>(stock_tv).text =
                getString(R.string.stock_str, DecimalUtil.format(sdkProduct!!.stock))
            itemView.findViewById<TextView>(stock_tv).visibility =
                if (showStock) View.VISIBLE else View.GONE

            val barcode = item.productBarcode ?: ""
            itemView.findViewById<TextView>(barcode_tv).text =
                getString(R.string.barcode_str, barcode)
            itemView.findViewById<TextView>(barcode_tv).visibility =
                if (showBarcode) View.VISIBLE else View.GONE

            val errorQty = item.taskItem!!.errorQuantity
            val tabPosition = statePosition
            // The refund hint appears only when statePosition is 1 and the item's error quantity
            // is negative. It shows the absolute error amount with the currency symbol.
            if (tabPosition == STATE_YET) {
                if (errorQty != null && errorQty.signum() < 0) {
                    itemView.findViewById<TextView>(product_weight_refund_tv).visibility =
                        View.VISIBLE
                    val refund = "${AppConstants.currencySymbol}${DecimalUtil.format(item.taskItem!!.errorAmount.abs())}"
                    itemView.findViewById<TextView>(product_weight_refund_tv).text =
                        getString(R.string.refund_hint2, refund)
                } else {
                    itemView.findViewById<TextView>(product_weight_refund_tv).visibility =
                        View.GONE
                }
            } else {
                itemView.findViewById<TextView>(product_weight_refund_tv).visibility =
                    View.GONE
            }

            val attributes = item.attributes
            // Attribute names are joined with "、", and the trailing separator is removed. Two
            // attributes A and B give the prefix followed by "A、B".
            if (attributes?.isNotEmpty() == true) {
                val builder = StringBuilder(getString(R.string.sort_attr))
                for (attribute in attributes) {
                    builder.append(attribute.attributeName)
                    builder.append("、")
                }
                builder.deleteCharAt(builder.length - 1)
                itemView.findViewById<TextView>(attrs_tv).text = builder
                itemView.findViewById<TextView>(attrs_tv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(attrs_tv).visibility = View.GONE
            }

            val productionDate = if (sdkProduct.productionDate.isNullOrEmpty()) {
                getString(R.string.null_str)
            } else {
                sdkProduct.productionDate
            }
            itemView.findViewById<TextView>(production_tv).text =
                getString(R.string.sort_product_production, productionDate)

            itemView.findViewById<TextView>(production_tv).visibility =
                if (showProductionDate) View.VISIBLE else View.GONE

            // The countdown runs only when statePosition is 1 and a positive timeout is
            // configured. Its first tick comes one second after binding.
            if (statePosition == STATE_YET && AppConfig.sortingTimeout > 0) {
                itemView.findViewById<TextView>(timeout_tv).visibility = View.VISIBLE
                postPendingLoad()
            }
        }

        // 一秒后执行 timeoutRunnable
        private fun postPendingLoad() {
            // Each tick posts the same runnable again, so exactly one tick is pending per holder
            // until cancelPendingLoad removes it.
            handler.postDelayed(timeoutRunnable, 1000L)
        }

        /**
         * Removes any pending tick of this holder. Calling it when nothing is pending has no
         * effect.
         */
        fun cancelPendingLoad() {
            handler.removeCallbacks(timeoutRunnable)
        }

        /**
         * Uses the last cover image for the barcode that has a non-empty path, rewritten to a full
         * path. The view tag keeps the loaded path, so binding the same image again returns
         * without a new request. With no cover, the image and the tag are cleared.
         */
        private fun loadImageByBarcode(barcode: String) {
            itemView.findViewById<NetworkImageView>(R.id.img).setDefaultImageResId(AndroidUtil.getDefaultImageResId())
            itemView.findViewById<NetworkImageView>(R.id.img).setErrorImageResId(AndroidUtil.getDefaultImageResId())
            val images = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf(barcode, "1"))

            var cover: SdkProductImage? = null
            
            if (images.size > 0) {
                for (image in images) {
                    if (!image.path.isNullOrEmpty()) {
                        image.path = ImagePathUtil.getFullPath(image.path)
                        cover = image
                    }
                }
            }

            // 如果tag不为空，并且tag就是图片的地址，说明已经取到了，就不用再取了
            val tag: String? = itemView.findViewById<NetworkImageView>(R.id.img).tag as? String
            if (StringUtils.isNullOrEmpty(cover?.path)) {
                itemView.findViewById<NetworkImageView>(R.id.img).setImageUrl(null, ManagerApp.getImageLoader())
                itemView.findViewById<NetworkImageView>(R.id.img).tag = null
            } else {
                if (!StringUtils.isNullOrEmpty(tag)) {
                    if (tag == cover!!.path) {
                        return
                    }
                }

                val imgUrl = ApiUrls.getImageBaseUrl() + cover!!.path
                itemView.findViewById<NetworkImageView>(R.id.img).setImageUrl(imgUrl, ManagerApp.getImageLoader())
                itemView.findViewById<NetworkImageView>(R.id.img).tag = cover!!.path
            }
        }
    }

    // MODE_ values are compared with mode and STATE_NONE or STATE_SCANNED with scanState. The
    // request codes tell the onActivityResult branches apart. MULTI_TASK and MODE_SORT are both 1,
    // and STATE_YET is compared with statePosition.
    companion object {
        val MODE_UNKNOWN: Int = -1
        val MODE_SORT: Int = 1
        val MODE_DELIVERY: Int = 2

        val STATE_NONE: Int = 0
        val STATE_SCANNED: Int = 1

        private const val REQUEST_CODE_SORT_PRODUCT = 1005
        private const val REQUEST_CODE_SCAN = 1002
        private const val REQUEST_CODE_REMARK = 1004
        private const val REQUEST_CODE_FOR_DELIVER = 215
        private const val MULTI_TASK = 1
        private const val STATE_YET = 1
    }
}
