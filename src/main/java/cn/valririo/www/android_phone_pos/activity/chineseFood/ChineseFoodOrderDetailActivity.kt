/*
 * Shows the pending order for one restaurant table. onCreate reads the table, sync time and list
 * position from the launching intent and parses the detail display settings, then initViews
 * attaches click handlers to the layout. Each onRefreshData updates the people count and the
 * service-bell strip, loads the order, and handles an order whose customer uid is 0. Customer
 * lookups go through CustomerApi with request tags registered via addRequestTag, so responses can
 * be matched to this screen. The sync time comes from the intent, and the table status is read
 * from the local table status database.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.network.json.GsonProvider
import cn.valririo.www.android_phone_pos.R as AppR
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodOrderDetailAdapter
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodViewUtil
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.OrderListAdapter
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.androidutil.ActivityUtil
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.navigation.ActivityNavigator
import cn.valririo.www.android_phone_pos.view.ValririoTitleBar
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.manager.ErrorReporter
import cn.valririo.www.data.ShoppingCardHelper
import cn.valririo.www.database.table.PendingOrderDao
import cn.valririo.www.database.table.TableStatusTable
import cn.valririo.www.hardware.device.event.HardwareOrderEvent
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.extension.HostClientExtension
import cn.valririo.www.hostclient.manager.HostClient
import cn.valririo.www.hostclient.manager.HostDataHolder
import cn.valririo.www.hostclient.manager.HostOrderOperation
import cn.valririo.www.hostclient.manager.HostOrderRequest
import cn.valririo.www.hostclient.manager.HostProductMapper
import cn.valririo.www.hostclient.objects.ComboShowType
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.PendingOrderState
import cn.valririo.www.hostclient.objects.ServiceBell
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest
import cn.valririo.www.http.ApiRequests
import cn.valririo.www.http.HttpExecutor
import cn.valririo.www.http.callback.ApiResultCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLogger
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.request.CustomerApi
import cn.valririo.www.service.ProductSpecUtil
import cn.valririo.www.service.common.HardwareService
import cn.valririo.www.setting.CardSettings
import cn.valririo.www.setting.HostClientSetting
import cn.valririo.www.tables.OrderDataSource
import cn.valririo.www.tables.PendingOrderItemDao
import cn.valririo.www.tables.PendingOrderRefundItemDao
import cn.valririo.www.tables.PendingOrderTemporaryTable
import cn.valririo.www.tables.ServiceBellRepository
import cn.valririo.www.manager.CacheRefresher
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import com.android.volley.Response
import com.android.volley.VolleyError
import com.squareup.otto.Subscribe
import deadline.statebutton.StateButton
import kotlinx.android.synthetic.main.activity_chinese_food_order_detail.*
import java.io.Serializable
import java.math.BigDecimal
import java.net.URLEncoder
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Passes itself as the click listener for every button wired in initViews.
 */
class ChineseFoodOrderDetailActivity : ChineseFoodBaseActivity(), View.OnClickListener {

    /**
     * The rows picked for a batch status change or edit; setDishesMode starts a new list, which
     * the adapter shares.
     */
    private var selectedItems: MutableList<PendingOrderItem>? = null

    private var syncTime: String? = null

    private lateinit var loadingDialog: LoadingDialog

    private lateinit var mGroupRefundOrderItemMap: Map<String, List<PendingOrderRefundItem>>

    /**
     * LinkedHashMap keeps the groups in insertion order, so iteration follows the order they were
     * added.
     */
    private lateinit var groupOrderItemMap: LinkedHashMap<String, List<ChineseFoodGroupOrderItem>>

    private lateinit var pendingOrderItemSelectedQtyMap: MutableMap<Long, BigDecimal>

    private var mPosition: Int = 0

    private var ticketSn: String? = null

    lateinit var table: SdkRestaurantTable

    var pendingOrder: PendingOrder? = null

    private var currentOrderTag = ""

    private var giftType = 0

    var customer: SdkCustomer? = null

    private var cancelNote: String = ""

    private val hangItems = ArrayList<PendingOrderItem>()

    private var discountAmount: BigDecimal? = null

    private var orderItems: MutableList<PendingOrderItem>? = null

    private lateinit var mRefundOrderItems: MutableList<PendingOrderRefundItem>

    private lateinit var orderDetailAdapter: ChineseFoodOrderDetailAdapter

    private lateinit var mRefundOrderItemAdapter: OrderListAdapter

    /**
     * Both permission flags start from the cashier's rights and become true once an auth dialog
     * has passed.
     */
    private var authorized: Boolean = RamStatic.hasAuth(1383290484018525230L)

    private var checkoutEnabled = RamStatic.hasAuth(1473430314500210927L)

    private var dishesStatus: DishesStatus = DishesStatus.Normal

    /**
     * Starts from the stored setting, and updateComboShowIcon chooses the title icon from the
     * current value.
     */
    private var comboShowType: ComboShowType = CardSettings.getComboShowType()

    /** 商品 */
    private var product: Product? = null

    var customerAttachedInfo: CustomerAttachedInfo? = null

    private lateinit var orderDetailShowInfoSetting: List<String>

    /**
     * Each helper is created on first access, not when the activity is built.
     */
    private val hostHelper: HostDataHolder by lazy { HostDataHolder(tag) }
    private val requestHelper: HostProductMapper by lazy { HostProductMapper() }

    private var dishesMode: ChineseFoodDisplayType = ChineseFoodDisplayType.DISHES_DEFAULT

    /**
     * Cleared to 0 after every code 16 result, whether it succeeded or not.
     */
    private val counter = AtomicInteger()
    private var mCheckoutPendingOrderExtends: MutableList<PendingOrderExtend>? = null
    private var tableStatuses: MutableList<TableStatus>? = null
    private var peopleCountChanged = false
    /**
     * If this, needsReload or peopleCountChanged is true, exitWithResult reports RESULT_OK, so the caller knows
     * the order has to be reloaded.
     */
    private var dataChanged = false
    private var needsReload = false
    /**
     * Each item is reported once in onGiftSuccess, and the field is then set to null so the same
     * items are never reported twice.
     */
    private var giftItems: MutableList<PendingOrderItem>? = null
    /**
     * Read once when the activity is created. When it is false, pushNewOrderItems sends no event.
     */
    private val priceModeEnabled = CardSettings.isOrderPushEnabled()

    // Host helpers, each created on first use
    val modelManager: HostClient by lazy { HostClient() }
    private val orderHelper: HostOrderRequest by lazy { HostOrderRequest() }







































    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Runs before setContentView, so its setup happens before the layout is inflated.
        beforeSetContentView()

        setContentView(R.layout.activity_chinese_food_order_detail)

        // 获取数据
        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable
        // A missing extra leaves this null, and refreshSyncTime then hides the sync time view.
        syncTime = intent.getStringExtra("argu_sync_time")
        mPosition = intent.getIntExtra("argu_table_position", 0)

        // Starts as an empty HashMap behind a read-only Map type.
        pendingOrderItemSelectedQtyMap = HashMap<Long, BigDecimal>()

        // 获取当前设置的账单明细中的附加信息的设置
        val detailShowInfo = CardSettings.getOrderDetailShowInfoSetting()
        // "a,b" splits into ["a","b"], but splitting an empty string would give [""], so an empty
        // setting maps to an empty list instead.
        orderDetailShowInfoSetting = if (detailShowInfo.isNotEmpty()) {
            detailShowInfo.split(",").toMutableList()
        } else {
            ArrayList<String>()
        }

        initViews()
    }

    private fun initViews() {
        // The second title icon is always shown, and its image depends on comboShowType.
        right_2_iv.visibility = View.VISIBLE
        updateComboShowIcon()
        // table number
        table_info_tv.text = table.tableFullName

        select_all_iv.setOnClickListener(this)
        // 菜品状态操作
        edit_dish_status_btn.setOnClickListener(this)
        // 赠送
        gift_btn.setOnClickListener(this)
        // more operation
        more_opera_btn.setOnClickListener(this)
        // add order
        add_order_btn.setOnClickListener(this)
        take_order_btn.setOnClickListener(this)
        // checkout
        check_out_btn.setOnClickListener(this)
        // people count
        people_cnt_tv.setOnClickListener(this)
        // table remark
        remark_ll.setOnClickListener(this)
        right_iv.setOnClickListener(this)
        ordered_list_btn.setOnClickListener(this)
        return_list_btn.setOnClickListener(this)
        // 一键呼叫服务员
        service_bell_ll.setOnClickListener(this)

        // When checkout is disabled globally, the button is disabled. Otherwise it keeps the
        // enabled state from the layout.
        if (!AppConfig.canCheckout) {
            check_out_btn.isEnabled = false
        }
    }

    private fun updateComboShowIcon() {
        // Only TYPE_SPLIT gets the split icon, and every other type shows the merge icon.
        if (comboShowType == ComboShowType.TYPE_SPLIT) {
            right_2_iv.setImageResource(R.drawable.ic_split)
        } else {
            right_2_iv.setImageResource(R.drawable.ic_merge)
        }
    }

    override fun onTitleRightIconClick(view: View?) {
        showComboShowTypePopup()
    }

    override fun onRefreshData(): Boolean {
        // 刷新人数
        people_cnt_tv.text = table.tableStatus.peopleCount.toString()

        // 刷新服务通知栏
        refreshServiceBellView()

        // 获取账单
        loadOrder(false, true)

        // The safe call makes a null pendingOrder compare false, so only an order whose
        // customerUid is exactly 0 triggers handleNoCustomer.
        if (pendingOrder?.customerUid == 0L) {
            OrderItemHelper.handleNoCustomer(this)
        }

        // Returns whatever the base class reports after this screen's own refresh steps.
        return super.onRefreshData()
    }

    private fun refreshServiceBellView() {
        // A null or empty bell list hides the strip. With 3 bells, the strip shows and the count
        // reads "3".
        if (!table.serviceBells.isNullOrEmpty()) {
            service_bell_ll.visibility = View.VISIBLE
            service_bell_cnt_tv.text = table.serviceBells.size.toString()
        } else {
            service_bell_ll.visibility = View.GONE
        }
    }

    private fun loadCustomer(customerUid: Long) {
        // The same suffixed tag is passed to queryCustomer and addRequestTag, so this lookup's
        // response can be told apart from other requests.
        val loadTag = "$tag" + "customerGet"
        // The loading dialog is shown only while the activity is active, but the query is sent
        // either way.
        if (isActive) {
            loadingDialog = LoadingDialog.getInstance(loadTag, getString(R.string.search_customer_info))
            loadingDialog.setTimeout(600)
            loadingDialog.show(this@ChineseFoodOrderDetailActivity)
        }

        CustomerApi.queryCustomer(customerUid.toString(), loadTag)
        addRequestTag(loadTag)
    }

    private fun loadCustomerAttachedInfo(customerUid: Long) {
        CustomerApi.queryCustomerAttachedInfo(tag, customerUid)
        addRequestTag("${tag}customerAttachedInfo")
    }

    private fun refreshSyncTime() {
        // 判断是否应该显示
        if (!orderDetailShowInfoSetting.contains(ChineseFoodSettingType.DataSyncTime.value)) {
            sync_time_tv.visibility = View.GONE
            return
        }

        // 判断内容正确，否则不显示
        if (syncTime.isNullOrEmpty()) {
            sync_time_tv.visibility = View.GONE
            return
        }
        // An unparseable string yields null and hides the view. A valid one is reformatted and
        // shown after the label.
        val date = DateTimeUtil.parseDateTime(syncTime)
        if (date != null) {
            sync_time_tv.text = getString(R.string.data_sync_time) + " " + DateTimeUtil.formatDateTime(date)
            sync_time_tv.visibility = View.VISIBLE
        } else {
            sync_time_tv.visibility = View.GONE
        }
    }

    private fun findTableStatus(): TableStatus? {
        // Looks up rows by the table status uid. It returns the first row when there are several,
        // and null when there are none.
        val tableTableStatuses = TableStatusTable.getInstance().query("uid=?", arrayOf(table.tableStatus.uid.toString()))
        if (tableTableStatuses.isNotEmpty()) {
            return tableTableStatuses[0]
        }
        return null
    }





    /**
     * updateDeviceId refreshes the table status first; loadCustomer loads the customer only when
     * the order has a non-zero customerUid.
     */
    private fun loadOrder(updateDeviceId: Boolean, loadCustomer: Boolean) {
        // 获取主机同步时间
        if (updateDeviceId) {
            // When no status is found, the previous tableStatus and syncTime are kept.
            findTableStatus()?.let {
                table.tableStatus = it
                syncTime = table.tableStatus.sysDateTime
                people_cnt_tv.text = table.tableStatus.peopleCount.toString()
            }
        }
        // Runs even when updateDeviceId is false, showing whatever syncTime already holds.
        refreshSyncTime()

        // 加载待结账单和明细
        val pendingOrders = OrderDataSource.getInstance().query("uid=?", arrayOf(table.tableStatus.pendingOrderUid.toString()))
        // With no matching order the method stops here, so items, refunds and customer are not
        // reloaded.
        if (pendingOrders.size <= 0) {
            showErrorMessage(getString(R.string.chinese_food_find_order_fail))
            return
        }

        // Only the first match is used.
        pendingOrder = pendingOrders[0]
        // The remark is copied only when non-empty, so an empty remark leaves remark_tv's earlier
        // text.
        if (pendingOrder?.remark.isNullOrEmpty().not()) {
            remark_tv.text = pendingOrder?.remark
            table.tableStatus.remark = pendingOrder?.remark
        }

        orderItems = PendingOrderItemDao.getInstance().query("pendingOrderUid=?", arrayOf(pendingOrder!!.uid.toString()))

        mRefundOrderItems = PendingOrderRefundItemDao.queryWithCate("pendingOrderUid=?", arrayOf(pendingOrder!!.uid.toString()))

        // An empty item list shows an error but still falls through to refund handling and
        // customer loading.
        if (orderItems!!.isEmpty()) {
            showErrorMessage(getString(R.string.chinese_food_find_order_fail))
        } else {
            // The ordered list is the default view, so the refund list starts hidden.
            order_els.visibility = View.VISIBLE
            refund_order_els.visibility = View.GONE
            buildGroupOrderItems()
            setupOrderList()
        }

        if (mRefundOrderItems.isEmpty()) {
            ordered_list_btn.visibility = View.GONE
            return_list_btn.visibility = View.GONE
        } else {
            ordered_list_btn.visibility = View.VISIBLE
            return_list_btn.visibility = View.VISIBLE
            ordered_list_btn.setActivated(true)
            return_list_btn.setActivated(false)
            var refundQuantity: BigDecimal = BigDecimal.ZERO
            // Weighed refunds count as one each whatever their refundQuantity; a weighed 0.75 plus
            // a non-weighed 2 shows ×3.
            for (item in mRefundOrderItems) {
                if (item.isWeighing) {
                    refundQuantity = refundQuantity.add(BigDecimal.ONE)
                } else {
                    refundQuantity = refundQuantity.add(item.refundQuantity)
                }
            }
            return_list_btn.text = getString(R.string.return_list) + " ×" + ResourceUtil.formatQuantity(refundQuantity)
            buildRefundGroups()
        }

        if (loadCustomer && (pendingOrder!!.customerUid != 0L)) {
            loadCustomer(pendingOrder!!.customerUid)
        }

    }

    private fun setupOrderList() {
        // The total comes from the order's totalAmount, not from summing its items.
        total_amount_tv.text = AppConstants.currencySymbol + DecimalUtil.formatAmount(pendingOrder!!.totalAmount)
        orderDetailAdapter = ChineseFoodOrderDetailAdapter(
            this,
            groupOrderItemMap//按统一分组显示
        )
        orderDetailAdapter.setQuantityMap(pendingOrderItemSelectedQtyMap)
        orderDetailAdapter.setDisplaySettings(
            orderDetailShowInfoSetting)
        // Changes made inside the adapter also trigger a subtotal recount.
        orderDetailAdapter.setListener(object : ChineseFoodOrderDetailAdapter.OnDataChangedListener {
            override fun onDataChanged() {
                updateSubtotal()
            }
        })

        order_els.setAdapter(orderDetailAdapter)
        // Every group is expanded once; since group clicks are consumed below, groups cannot be
        // collapsed.
        for (i in 0 until order_els.count) {
            order_els.expandGroup(i)
        }
        order_els.setOnGroupClickListener { _, _, _, _ -> true }
        order_els.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(
                parent: ExpandableListView?,
                v: View?,
                groupPosition: Int,
                childPosition: Int,
                id: Long
            ): Boolean {
                // Fast repeated taps are ignored but still reported as handled.
                if (!ClickGuard.isFastClick()) {

                    val groupItems = groupOrderItemMap[groupOrderItemMap.keys.elementAt(groupPosition)]
                    val groupOrderItem = groupItems?.get(childPosition)

                    // Merged rows without a single pendingOrderItem pass; single items whose
                    // productUid equals 999912388869479999L are ignored.
                    if (groupOrderItem != null && (groupOrderItem.pendingOrderItem == null
                                || groupOrderItem.pendingOrderItem.productUid != 999912388869479999L)) {
                        when (dishesMode) {
                            ChineseFoodDisplayType.DISHES_STATUS_BATCH_CHANGE -> {
                                if (groupOrderItem.pendingOrderItem != null) {
                                    // Toggles the single item; if selectedItems is null
                                    // nothing changes.
                                    if (selectedItems?.contains(groupOrderItem.pendingOrderItem) == true) {
                                        selectedItems?.remove(groupOrderItem.pendingOrderItem)
                                    } else {
                                        selectedItems?.add(groupOrderItem.pendingOrderItem)
                                    }
                                } else {
                                    // For a merged row the first item decides whether the whole
                                    // set is removed or added, so the group is selected as a unit.
                                    val tempItem = groupOrderItem.comboPendingOrderItems!![0]
                                    if (selectedItems?.contains(tempItem) == true) {
                                        selectedItems?.removeAll(groupOrderItem.comboPendingOrderItems)
                                    } else {
                                        selectedItems?.addAll(groupOrderItem.comboPendingOrderItems)
                                    }
                                }

                                orderDetailAdapter.notifyDataSetChanged()
                            }

                            ChineseFoodDisplayType.DISHES_GIFT -> {
                                // Gifting is refused for merged rows and for items belonging to a
                                // combo rule.
                                groupOrderItem.pendingOrderItem.let { item ->
                                    if (item == null || item.promotionComboGroupRuleUid != 0L) {
                                        showToast(R.string.combo_cannot_be_gift)
                                        return@let
                                    }

                                    // An isGift item whose manualDiscount equals BigDecimal.ZERO
                                    // gets item_has_gift, a non-gift item gets cannot_be_gift;
                                    // only isGift items with another manualDiscount reach the
                                    // toggle.
                                    if (item.isGift) {
                                        if (item.manualDiscount?.compareTo(BigDecimal.ZERO) == 0) {
                                            showToast(R.string.item_has_gift)
                                            return@let
                                        }
                                    } else {
                                        showToast(R.string.cannot_be_gift)
                                        return@let
                                    }

                                    // Selecting stores the item's full quantity; tapping again
                                    // drops it.
                                    if (pendingOrderItemSelectedQtyMap.containsKey(item.uid)) {
                                        pendingOrderItemSelectedQtyMap.remove(item.uid)
                                    } else {
                                        pendingOrderItemSelectedQtyMap[item.uid] = item.quantity
                                    }

                                    orderDetailAdapter.notifyDataSetChanged()
                                    updateSubtotal()

                                    // The gift button stays enabled only while at least one item
                                    // is picked.
                                    gift_btn.isEnabled = pendingOrderItemSelectedQtyMap.isNotEmpty()
                                }
                            }

                            else -> {
                                // 服务费条目
                                if (groupOrderItem.pendingOrderItem != null
                                    && groupOrderItem.pendingOrderItem.productUid == 88881238886947888L) {
                                    DateRangeDialog.showServiceFeeInfo(baseActivity, pendingOrder?.serviceFeeInfos)
                                } else {
                                    // The selection is replaced by just the tapped row before the
                                    // editor opens.
                                    if (selectedItems == null) {
                                        selectedItems = ArrayList()
                                    }
                                    selectedItems?.clear()
                                    if (groupOrderItem.pendingOrderItem != null) {
                                        selectedItems?.add(groupOrderItem.pendingOrderItem)
                                        // The first flag is true for a single item and false for a
                                        // merged group.
                                        DateRangeDialog.openOrderItemEdit(baseActivity, true, true)
                                    } else {
                                        selectedItems?.addAll(groupOrderItem.comboPendingOrderItems!!)
                                        DateRangeDialog.openOrderItemEdit(baseActivity, false, true)
                                    }
                                }
                            }
                        }
                    }
                }

                // Always true, so the list never applies its own child click handling.
                return true
            }
        })
    }

    /**
     * Empty map shows select_none; otherwise it shows the number of entries and their summed
     * quantity, e.g. two items with 2 and 1.5 give "2" and "3.5".
     */
    private fun updateSubtotal() {
        if (pendingOrderItemSelectedQtyMap.isEmpty()) {
            dishes_subtotal_tv.text = getString(R.string.select_none)
        } else {
            var quantity = BigDecimal.ZERO
            for (productUid in pendingOrderItemSelectedQtyMap.keys) {
                quantity = quantity.add(pendingOrderItemSelectedQtyMap[productUid.toLong()])
            }

            dishes_subtotal_tv.text = getString(
                R.string.dishes_cnt,
                pendingOrderItemSelectedQtyMap.keys.size.toString(),
                ResourceUtil.formatQuantity(quantity)
            )
        }
    }










    /**
     * 按订单批次 + 组合商品分组，分别保存为 ChineseFoodGroupOrderItem
     */
    private fun buildGroupOrderItems() {
        // Sorting by batch uid and then item uid fixes the group order, e.g. (batch 2, uid 5),
        // (batch 1, uid 9), (batch 1, uid 3) becomes (1,3), (1,9), (2,5).
        orderItems!!.sortWith(Comparator { item1, item2 ->
            val compare = item1.orderBatchUid.compareTo(item2.orderBatchUid)
            if (compare != 0) compare else item1.uid.compareTo(item2.uid)
        })
        groupOrderItemMap = LinkedHashMap()
        // The batch key is the JSON of orderBatch when present, otherwise the batch uid as text;
        // groupBy keeps first-appearance order, so keys follow the sort.
        orderItems!!.groupBy { if (it.orderBatch != null) GsonProvider.getGson().toJson(it.orderBatch) else it.orderBatchUid.toString() }.forEach { (orderBatchKey, items) ->
            val groupItems = items.groupBy {
                // A non-combo item is keyed by its own uid, so it forms its own group; combo items
                // share the combo group uid followed by the batch number, e.g. group 7 with batch
                // number B gives "7B".
                if (it.promotionComboGroupUid == 0L) {
                    it.uid.toString()
                } else {
                    it.promotionComboGroupUid.toString() + it.promotionComboGroupBatchNo
                }
            }.let { grouped ->
                val result = mutableListOf<ChineseFoodGroupOrderItem>()
                // In split mode every item, combo or not, becomes its own entry.
                if (comboShowType == ComboShowType.TYPE_SPLIT) {
                    grouped.forEach { (_, items) ->
                        items.forEach { item ->
                            result += ChineseFoodGroupOrderItem(item, null, item.orderBatch, item.uid)
                        }
                    }
                } else {
                    grouped.forEach { (key, items) ->
                        if (key == items[0].uid.toString()) {
                            result += ChineseFoodGroupOrderItem(items[0], null, items[0].orderBatch, items[0].uid)
                        } else {
                            val comboItems = items.toMutableList()
                            val groupBatchNo = comboItems[0].promotionComboGroupBatchNo
                            // 同一组合批次已在之前的订单批次中出现时，合并到已有的分组
                            var merged = false
                            // Only batches already stored in the map are searched, not the current
                            // result, and the first group with the same combo batch number takes
                            // the items.
                            for (groupOrderItems in groupOrderItemMap.values) {
                                for (groupOrderItem in groupOrderItems) {
                                    val existingItems = groupOrderItem.comboPendingOrderItems
                                    // The match compares only the combo batch number, not the
                                    // combo group uid.
                                    if (existingItems != null && existingItems[0].promotionComboGroupBatchNo == groupBatchNo) {
                                        existingItems.addAll(comboItems)
                                        merged = true
                                        break
                                    }
                                }
                                if (merged) {
                                    break
                                }
                            }
                            // Combo items merged into an earlier batch get no entry in this batch.
                            if (!merged) {
                                result += ChineseFoodGroupOrderItem(null, comboItems, comboItems[0].orderBatch, comboItems[0].uid)
                            }
                        }
                    }
                }

                // A batch whose combo items were all merged away yields null, so it gets no key in
                // the map.
                return@let result.ifEmpty { null }
            }

            if (groupItems != null) {
                groupOrderItemMap[orderBatchKey] = groupItems
            }
        }
    }

    /**
     * 分组退货数据
     */
    private fun buildRefundGroups() {
        // Descending refund time puts the newest refunds first, and groupBy keeps that order for
        // the groups.
        mRefundOrderItems.sortWith(Comparator { item1, item2 -> item2.refundTime.compareTo(item1.refundTime) })
        mGroupRefundOrderItemMap = mRefundOrderItems.groupBy { it.refundTime }
    }

    private fun setupRefundList() {
        // The adapter is rebuilt every time the refund tab is opened, using the groups from
        // buildRefundGroups.
        mRefundOrderItemAdapter = OrderListAdapter(this, mGroupRefundOrderItemMap)
        refund_order_els.setAdapter(mRefundOrderItemAdapter)
        // All groups are expanded, because group clicks are blocked below and could not expand
        // them.
        for (i in 0 until refund_order_els.count) {
            refund_order_els.expandGroup(i)
        }
        // 退货单是只读列表，屏蔽点击分组展开/收起
        refund_order_els.setOnGroupClickListener { _, _, _, _ -> true }
    }

    override fun onTitleLeftClick(view: View?) {
        // In a non-default mode, back returns to the default mode instead of leaving the screen.
        if (dishesMode != ChineseFoodDisplayType.DISHES_DEFAULT) {
            resetToDefaultMode()
        } else {
            super.onTitleLeftClick(view)
        }
    }

    override fun onClick(view: View?) {
        // Taps that come too fast are dropped for every button.
        if (ClickGuard.isFastClick()) return

        when (view?.id) {
            R.id.more_opera_btn -> showOperationPopup()
            R.id.select_all_iv -> {
                if (orderItems == null) {
                    return
                }

                selectedItems?.clear()

                // An activated icon means everything is selected, so this tap only clears;
                // otherwise every item except unselectable products is selected, and the icon
                // state flips afterwards.
                if (!select_all_iv.isActivated) {
                    selectedItems?.addAll(orderItems!!.filter { !ChineseFoodViewUtil.isSentinelCode(it.productUid) })
                }

                orderDetailAdapter.notifyDataSetChanged()

                select_all_iv.isActivated = !select_all_iv.isActivated
            }

            // Dishes picked on the menu go to this table's order (result 248).
            R.id.take_order_btn -> startActivityForResult(Intent(this, ChineseFoodMenuActivity::class.java).putExtra("argu_table", table), 248)

            R.id.add_order_btn -> {
                if (!checkHostConnected()) {
                    return
                }

                // Submitting needs a loaded order that has at least one item.
                if (pendingOrder == null || orderItems.isNullOrEmpty()) {
                    showToast(R.string.chinese_food_find_order_fail)
                    return
                }

                submitOrder()
            }

            R.id.check_out_btn -> {
                // This named guard is checked in addition to the fast-click check, and only for
                // checkout.
                if (ClickGuard.isActionBlocked("ChineseFoodOrderCheckOut")) {
                    return
                }

                if (!checkHostConnected()) {
                    return
                }

                if (pendingOrder == null || orderItems.isNullOrEmpty()) {
                    showToast(R.string.chinese_food_find_order_fail)
                    return
                }
                // 检查收银员是否有前台权限，否则需要授权
                val loginCashier = RamStatic.cashierData.loginCashier
                // A cashier whose authFrontend is 1 checks out directly; any other value asks for
                // authorization in a dialog, and cancelling it does nothing.
                val authCheckout = loginCashier.authFrontend == 1
                if (authCheckout) {
                    checkout()
                } else {
                    val authAlertFragment = AuthDialogFragment.newInstance(longArrayOf(222221))
                    authAlertFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            checkout()
                        }

                        override fun onCancel() {
                        }
                    })
                    authAlertFragment.show(this@ChineseFoodOrderDetailActivity)
                }
            }

            R.id.people_cnt_tv -> {
                ActivityNavigator.modifyPeopleCount(activity, 0, table.tableStatus.peopleCount, getString(R.string.modify_people_cnt))
            }

            R.id.remark_ll -> {
                ActivityNavigator.note(this, remark_tv.text.toString(), 12)
            }

            R.id.return_list_btn -> {
                // The tapped tab is the active one, the other is not.
                return_list_btn.isActivated = true
                ordered_list_btn.isActivated = false

                // Only one of the two lists is visible at a time.
                order_els.visibility = View.GONE
                refund_order_els.visibility = View.VISIBLE

                setupRefundList()
            }

            R.id.ordered_list_btn -> {
                ordered_list_btn.isActivated = true
                return_list_btn.isActivated = false

                order_els.visibility = View.VISIBLE
                refund_order_els.visibility = View.GONE
            }

            R.id.service_bell_ll -> {
                ActivityNavigator.showServiceBellList(this, table.serviceBells as ArrayList<ServiceBell>)
            }

            R.id.gift_btn -> {
                // Gifting only opens when some item quantities are selected.
                if (pendingOrderItemSelectedQtyMap.isNotEmpty()) {
                    // 赠菜
                    ActivityNavigator.sendFreeItem(activity, currentOrderTag, 2)
                }
            }

            R.id.edit_dish_status_btn -> {
                // The dish status screen opens only when at least one item is selected.
                if (!selectedItems.isNullOrEmpty()) {
                    // 修改菜品状态
                    ActivityNavigator.selectDishesStatus(activity, false, true)
                }
            }

            R.id.right_iv -> {
                ActivityNavigator.showDiningHistory(activity, table.tableStatus)
            }
        }
    }




    /**
     * These are the named request codes that onActivityResult matches; the other codes it handles
     * appear as bare literals in its when block.
     */
    companion object {
        const val REQUEST_CODE_SELECTED_GIFT: Int = 368
        const val REQUEST_CODE_SELECTED_RETURN: Int = 367
        const val REQUEST_CODE_SELECTED_QUANTITY: Int = 329
        const val REQUEST_CODE_SELECTED_DISHES_AND_GIFT: Int = 294
        const val REQUEST_CODE_SELECTED_PRODUCT: Int = 9
    }











    /**
     * Shows progress and asks the host helper to check out the current table status. The callback
     * reports a code i and a message, where 0 means success.
     */
    private fun submitOrder() {
        showLoading()
        hostHelper.requestCheckout(table.tableStatus) { i, msg ->
            hideLoading()
            // The callback can arrive after the activity has gone away, so nothing is shown unless
            // it is still active.
            if(isActive){
                if(i == 0) {
                    releaseTableOrder(table.tableStatus.uid)
                    prepareSellingData()
                    DateRangeDialog.startCheckout(
                        baseActivity,
                        table,
                        table.tableStatus.uid,
                        pendingOrder,
                        msg
                    )
                }else{
                    // On failure the host's message is shown in a single-button warning dialog.
                    val warningFragment = WarningDialogFragment.newInstance(msg)
                    warningFragment.setSingleButton(true)
                    warningFragment.show(this)
                }
            }
        }
    }

    /**
     * Writes the table, people count, guiders, remark, the amount to pay and a hang receipt built
     * from orderItems into the shared RamStatic.sellingMrg. A null pendingOrder or orderItems throws.
     */
    private fun prepareSellingData() {
        // The selling data takes a list of tables, so the one current table is wrapped in a list
        // of size 1.
        val tables: MutableList<SdkRestaurantTable> = ArrayList(1)
        tables.add(table)
        RamStatic.sellingMrg.sellingData.sdkRestaurantTables = tables
        RamStatic.sellingMrg.sellingData.cnt = pendingOrder!!.peopleCount
        RamStatic.sellingMrg.sellingData.guiders = requestHelper.mapGuiders(pendingOrder!!.guiders)
        RamStatic.sellingMrg.sellingData.remark = pendingOrder!!.remark
        RamStatic.sellingMrg.sellingData.amount = pendingOrder!!.totalAmount
        RamStatic.sellingMrg.hangReceipt = buildHangReceipt(table, requestHelper.mapProducts(orderItems!!))
        // With no customer, the loginMember already in the selling data is left unchanged.
        if(customer != null){
            RamStatic.sellingMrg.sellingData.loginMember = customer
            ProductSpecUtil.setLoginMember(customer)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            REQUEST_CODE_SELECTED_PRODUCT -> {
                // The edit uid is cleared before the result code is checked, so a cancelled edit
                // clears it as well.
                RamStatic.sellingMrg.setEditUid(0)
                if(resultCode == Activity.RESULT_OK){
                    // The safe cast passes null when the "product" extra is missing or is not a
                    // Product.
                    modifySelectedProduct(data!!.getSerializableExtra("product") as? Product)
                }
            }
            16 ->{
                // Selling state is reset first on every outcome, tagged with the request code.
                RamStatic.sellingMrg.resetSelling(true, tag + "16")
                if(RESULT_OK == resultCode){
                    ticketSn = data?.getStringExtra("sn")
                    // The checkout is completed on the host and the bell request removed only
                    // after this dispatch has finished.
                    data_ls.post {
                        hostHelper.completeCheckout(table.tableStatus)

                        removeRequestSynBell()
                    }
                } else {
                    // On cancel, the loading dialog is closed, customer info is reapplied and the
                    // host checkout is cancelled.
                    hideLoading()
                    applyCustomerAttachedInfo()
                    hostHelper.cancelCheckout(table.tableStatus)
                }
                counter.set(0)
            }
            REQUEST_CODE_SELECTED_RETURN -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val dishType = data.getSerializableExtra("argu_dish_type")
                    val selected = data.getSerializableExtra("argu_select_data") as ArrayList<PendingOrderItem>
                    val remainList = data.getSerializableExtra("argu_remain_data") as ArrayList<PendingOrderItem>
                    // dishType is a Serializable, so this is true only when the extra is a boxed
                    // integer 1. Any other value takes the cancel-note path.
                    if (dishType == 1)
                        returnResultAndFinish(remainList,selected)
                    else {
                        cancelNote = data.getStringExtra("msg") ?: ""
                        data_ls.post{submitRefundOrder(remainList, selected)}
                    }
                }
            }
            REQUEST_CODE_SELECTED_GIFT -> {
                if (resultCode == RESULT_OK) {
                    // The key is spelled "argu_tpye" and must match the sender exactly. A missing
                    // key defaults to type 0.
                    val type = data!!.getIntExtra("argu_tpye", 0)
                    if (type == 0) {
                        giftType = 0
                        val selectedList = data.getSerializableExtra("argu_select_data") as ArrayList<PendingOrderItem>
                        val remainList = data.getSerializableExtra("argu_remain_data") as ArrayList<PendingOrderItem>
                        data_ls.post { submitGift(remainList, selectedList) }
                    } else {
                        giftType = 1
                        val remainList = data.getSerializableExtra("argu_remain_data") as ArrayList<PendingOrderItem>
                        data_ls.post { cancelGift(remainList) }
                    }
                }
            }
            REQUEST_CODE_SELECTED_DISHES_AND_GIFT -> {
                if (resultCode == RESULT_OK) {
                    val type = data!!.getIntExtra("type", 0)
                    val msg = data.getStringExtra("msg")
                    data_ls.post{
                        // Type 2 means gift: msg sets the dishes filter before the goods are
                        // applied. Any other type uses msg as the cancel note and returns the
                        // dishes. A missing msg throws in both cases.
                        if(type == 2) {
                            currentOrderTag = msg!!
                            giftType = 0
                            showLoading(R.string.dishes_being_gift)
                            submitSelectedItems()
                        }else {
                            cancelNote = msg!!
                            showLoading(R.string.dishes_being_returned)
                            submitRefund()
                        }
                    }
                }
            }
            REQUEST_CODE_SELECTED_QUANTITY -> if(resultCode == Activity.RESULT_OK && data != null){
                val quantity = data.getSerializableExtra("quantity") as BigDecimal
                // givProduct is posted only for a quantity above zero; zero or a negative quantity
                // is ignored.
                if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                    data_ls.post { refundQuantity(quantity) }
                }
            }
            352 -> {
                if(resultCode == Activity.RESULT_OK){
                    // The edited service fees: the order keeps them and its service-fee row
                    // carries their total. A missing or empty list changes nothing.
                    val serviceFeeInfos = data!!.getSerializableExtra("argu_data") as? ArrayList<ServiceFeeInfo>
                    if (!serviceFeeInfos.isNullOrEmpty())
                        data_ls.post {
                            pendingOrder!!.serviceFeeInfos = serviceFeeInfos
                            orderItems!!.filter { it.productUid == 88881238886947888L }
                                .forEach { it.subTotal = serviceFeeInfos.fold(BigDecimal.ZERO) { sum, fee -> sum.add(fee.serviceFee) } }
                            modelManager.updateOrder(tag, table.tableStatus, pendingOrder, orderItems)
                        }
                }
            }
            264 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val type = data.getIntExtra("type", 0)
                    val number = data.getIntExtra("number", 0)
                    // Only type 0 posts SwitchTables with the returned number; other types are
                    // ignored.
                    if (type == 0) {
                        data_ls.post(SwitchTables(number, this))
                    }
                }
            }
            380 -> if(resultCode == Activity.RESULT_OK){
                // The service bells are reloaded from the repository by the table status uid,
                // which is passed as a string query argument.
                table.serviceBells =  ServiceBellRepository.getInstance().query("tableStatusUid=?", arrayOf(table.tableStatus.uid.toString()))
                refreshServiceBellView()
            }
            370 -> {
                // The show-info setting is reloaded whatever the result. Only RESULT_OK reloads
                // the order; otherwise the sync time and list are just refreshed.
                loadShowInfoSetting()
                if(resultCode == RESULT_OK){
                    loadOrder(true, false)
                }else{
                    refreshSyncTime()
                    setupOrderList()
                }
            }
            42 -> if(resultCode == RESULT_OK){
                val remark = data?.getStringExtra("remark")
                // The remark appears on screen at once, while saving it through modelManager is
                // posted to run afterwards.
                remark_tv.text = remark
                data_ls.post {
                    showToast(R.string.modifying_remarks)
                    pendingOrder!!.remark = remark
                    modelManager.updateOrder(tag, table.tableStatus, pendingOrder, orderItems)
                }
            }
            248 -> {
                if(resultCode == Activity.RESULT_OK){
                    showToast(R.string.place_the_order_success)
                    val intent = Intent()
                    // The caller gets the position of this table back before the screen closes.
                    intent.putExtra("argu_table_position", mPosition)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            // operation picked for the selected dishes
            251 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // -1 is the default for a missing operation and matches no branch, so nothing
                    // happens.
                    when (data!!.getIntExtra("arg_operation", -1)) {
                        0 -> {
                            updateDishesStatus(DishesStatus.Normal)
                            // Only the Normal and DelayedProduction choices set
                            // RamStatic.dishesStatusChanged.
                            RamStatic.dishesStatusChanged = true
                        }
                        1 -> {
                            updateDishesStatus(DishesStatus.DelayedProduction)
                            RamStatic.dishesStatusChanged = true
                        }
                        2 -> updateDishesStatus(DishesStatus.UrgentProduction)
                        3 -> updateDishesStatus(DishesStatus.ServeOfFood)
                        // Operation 4 requires authorization. Without it, the auth dialog runs
                        // first and checkRefundQuantity is called only from onPass.
                        4 -> if (!authorized) {
                            val authFragment = AuthDialogFragment.newInstance(longArrayOf(1383290484018525230L))
                            authFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                                override fun onAuthSuccess(cashier: SdkCashier) {
                                    authorized = true
                                    checkRefundQuantity()
                                }

                                override fun onCancel() {
                                }
                            })
                            authFragment.show(this)
                        } else {
                            checkRefundQuantity()
                        }
                        5 -> returnResultAndFinish(null, null)
                        6 -> openProductDetail()
                    }
                } else if (dishesMode == ChineseFoodDisplayType.DISHES_DEFAULT) {
                    selectedItems = null
                }
            }
        }
    }

    /**
     * Collects the uids of the selected items and sends them with the status. The row versions of
     * the table status and the order are sent as well, with the pending order read through !!.
     */
    private fun updateDishesStatus(status: DishesStatus) {
        if (selectedItems != null) {
            dishesStatus = status
            var uids = ArrayList<Long>()
            for (item in selectedItems!!) {
                uids.add(item.uid)
            }
            showLoading(R.string.hang_product_mdf_ing)
            modelManager.updateDishesStatus(tag
                , table.tableStatus.uid, table.tableStatus.rowVersion, pendingOrder!!.uid, pendingOrder!!.rowVersion, uids, status)
        }
    }

    private fun showMessage() {
        DateRangeDialog.showMessage(this@ChineseFoodOrderDetailActivity, cancelNote, 0)
    }








    /**
     * 判断选择的单品套餐，称重之类的菜品是否满足取消条件
     */
    private fun checkRefundQuantity() {
        // Nothing selected means there is nothing to validate or confirm.
        if (selectedItems.isNullOrEmpty()) {
            return
        }


        // Batch mode skips quantity input, because every selected line is returned in full.
        if (dishesMode == ChineseFoodDisplayType.DISHES_STATUS_BATCH_CHANGE) {
            showMessage()
        } else {
            // Outside batch mode only the first selected line drives the decision. For a combo,
            // all selected lines share the same group quantity.
            val pendingOrderItem = selectedItems!![0]
            val comboQuantity = pendingOrderItem.promotionComboGroupQuantity

            // A positive group quantity marks a combo line. For example, a group quantity of 3
            // asks how many combos to return, while a group quantity of 1 can only mean returning
            // that one combo.
            if (comboQuantity != null && comboQuantity > BigDecimal.ZERO) {
                // 判断是否套餐
                if (comboQuantity > BigDecimal.ONE) {
                    // The upper bound offered is the combo's group count, not its item quantity.
                    DateRangeDialog.showQuantityInput(this, comboQuantity, getString(R.string.input_quantity_of_refund_dish))
                } else {
                    // 直接弹窗提示是否要退菜
                    discountAmount = comboQuantity
                    // A single combo can only be returned whole, so its quantity is stored
                    // directly and the user only has to confirm.
                    showMessage()
                }
            } else {
                // 判断是否称重，普通菜
                if (pendingOrderItem.quantity != null) {
                    // Ordinary and weighed dishes are bounded by the line's own quantity, which
                    // may be fractional for weighed items.
                    DateRangeDialog.showQuantityInput(this, pendingOrderItem.quantity, getString(R.string.input_quantity_of_refund_dish))
                }
            }
        }
    }


    /**
     * 提交退菜信息
     */
    private fun submitRefund() {
        // Guards both paths, because each one dereferences the selection with !!.
        if (!selectedItems.isNullOrEmpty()) {
            if (dishesMode == ChineseFoodDisplayType.DISHES_STATUS_BATCH_CHANGE) {
                submitBatchRefund()
            } else {
                // 退单个菜
                discountAmount?.let { refundQuantity(it) }
            }
        }
    }

    /**
     * 批量退菜,全选退单
     */
    private fun submitBatchRefund() {
        showLoading(R.string.dishes_being_returned)
        // Copies the selection so that later changes to the shared list cannot alter what is being
        // returned.
        val itemClone = ArrayList<PendingOrderItem>(selectedItems!!)
        // Compares only counts. If every order line is selected, the whole order is cancelled
        // instead of split.
        if (itemClone.size == orderItems!!.size) {
            // 全部退菜
            hangItems.clear()
            hangItems.addAll(itemClone)
            // Whole-order cancellation; the selected lines in hangItems become the returned items.
            modelManager.cancelOrder(tag, table.tableStatus, pendingOrder!!, cancelNote)
            AppLogger.log(tag, "-全选退菜")
        } else {
            // 不是全部退菜
            // 创建新订单(所有菜品 - 退菜)
            val newPendingOrderExtend = PendingOrderExtend()
            newPendingOrderExtend.order = pendingOrder
            val saveItem = ArrayList<PendingOrderItem>()
            // Remaining order = all lines minus selected ones, matched with equals through
            // contains.
            saveItem.addAll(orderItems!!.filter { !itemClone.contains(it) })
            newPendingOrderExtend.orderItems = saveItem

            // 退菜(所有的退菜)
            hangItems.clear()
            // Each returned line is a clone whose historyQuantity records the full quantity being
            // returned, so the originals in orderItems stay untouched.
            itemClone.forEach {
                val cloneItem = it.clone()
                cloneItem.historyQuantity = it.quantity
                hangItems.add(cloneItem)
            }
            modelManager.refundItems(tag, newPendingOrderExtend, table, customer, hangItems)
        }
    }

    /**
     * Same split as the batch path, but the caller supplies the kept and returned lists. An empty
     * kept list cancels the whole order.
     */
    private fun submitRefundOrder(saveItem: List<PendingOrderItem>, hangItem: List<PendingOrderItem>) {
        showLoading(R.string.dishes_being_returned)
        if (saveItem.isEmpty()) {
            hangItems.clear()
            hangItems.addAll(hangItem)
            modelManager.cancelOrder(tag, table.tableStatus, pendingOrder!!, cancelNote)
        } else {
            val newPendingOrderExtend = PendingOrderExtend()
            newPendingOrderExtend.order = pendingOrder
            newPendingOrderExtend.orderItems = saveItem
            hangItems.clear()
            hangItems.addAll(hangItem)
            modelManager.refundItems(tag, newPendingOrderExtend, table, customer, hangItems)
        }
    }


    /**
     * 退单品菜 或者 套餐
     */
    private fun refundQuantity(quantity: BigDecimal) {
        // 新建一个订单，订单内容是总的扣除选中要退的
        val newPendingOrderExtend = PendingOrderExtend()
        // The new extend reuses the existing order header; only its item list is rebuilt below.
        newPendingOrderExtend.order = pendingOrder

        // 准备提单数据
        hangItems.clear()

        // 创建新订单，保存数据
        val saveItem = ArrayList<PendingOrderItem>()

        // A rule uid of 0 marks a plain dish. Any other value takes the combo path, which returns
        // every selected line of the combo together.
        if (selectedItems!![0].promotionComboGroupRuleUid == 0L) {
            // 单个菜退菜
            val selectPendingOrderItem = selectedItems!![0].clone()
            // Kept lines are every order line except the one equal to the selected clone. The
            // selected line is added back only after a partial refund.
            saveItem.addAll(orderItems!!.filterNot { it == selectPendingOrderItem })
            val originalQuantity = selectPendingOrderItem.quantity
            if (quantity < selectPendingOrderItem.quantity) {
                // 部分退菜
                val subTotalAfterRefund = DecimalUtil.divide(selectPendingOrderItem.subTotal, selectPendingOrderItem.quantity).multiply(quantity)
                // The kept copy keeps the remainder: 3 − 1 = 2 in the example, and its subtotal.
                selectPendingOrderItem.quantity = selectPendingOrderItem.quantity.subtract(quantity)
                selectPendingOrderItem.subTotal = selectPendingOrderItem.subTotal.subtract(subTotalAfterRefund)
                saveItem.add(selectPendingOrderItem)

                // 拼装历史单品数量一并传入
                val cloneHangItem = selectPendingOrderItem.clone()
                // The returned copy is cloned after the subtraction, so its historyQuantity is set
                // back to the original quantity (3), and its quantity and subTotal become the
                // refunded 1 and 10.
                cloneHangItem.historyQuantity = originalQuantity
                // 覆盖原有的单品数量和小计
                cloneHangItem.quantity = quantity
                cloneHangItem.subTotal = subTotalAfterRefund
                hangItems.add(cloneHangItem)
            } else {
                // 全部退菜
                if (saveItem.size == 0) {
                    // 该桌台的订单只有一种菜，执行全部退菜
                    hangItems.add(selectPendingOrderItem)
                    // Returning the only dish empties the order, so the order is cancelled and the
                    // method returns before refundItems runs.
                    modelManager.cancelOrder(tag, table.tableStatus, pendingOrder!!, cancelNote)
                    AppLogger.log(tag, "-退最后一个菜")
                    return
                } else {
                    // 退菜，但是该桌台还有其他的菜没执行退菜
                    // 不关注退菜的数量，默认都是已经退菜完的
                    selectPendingOrderItem.historyQuantity = originalQuantity
                    // Full return while other dishes remain: the whole line is returned, and its
                    // historyQuantity equals its quantity.
                    hangItems.add(selectPendingOrderItem)
                }
            }
        } else {
            // 套餐退菜
            // 创建新订单，保存数据
            val combos = selectedItems!!
            // Removes every selected combo line from the kept lines; the partial branch re-adds
            // reduced copies.
            saveItem.addAll(orderItems!!.filterNot { combos.contains(it) })
            // All lines of one combo share a group quantity, so the first line's value stands for
            // the whole combo.
            val originalGroupQuantity = combos[0].promotionComboGroupQuantity

            // 退菜数 < 套餐数量
            if (quantity < originalGroupQuantity) {
                // 部分退菜
                for (combo in combos) {
                    val selectPendingOrderItem = combo.clone()
                    // Each line's share per combo times the combos returned. For example, quantity
                    // 4 in a group of 2 with 1 returned gives 4 / 2 × 1 = 2 returned and 2 kept.
                    val subQuantity = selectPendingOrderItem.quantity.divide(originalGroupQuantity).multiply(quantity)
                    val subTotalAfterRefund = DecimalUtil.divide(selectPendingOrderItem.subTotal, selectPendingOrderItem.quantity).multiply(subQuantity)
                    selectPendingOrderItem.quantity = selectPendingOrderItem.quantity.subtract(subQuantity)
                    selectPendingOrderItem.subTotal = selectPendingOrderItem.subTotal.subtract(subTotalAfterRefund)
                    saveItem.add(selectPendingOrderItem)

                    // 退菜信息
                    val cloneHangItem = selectPendingOrderItem.clone()
                    // The returned copy carries the number of combos being returned, and the
                    // original group count is kept in the history field.
                    cloneHangItem.promotionComboGroupQuantity = quantity
                    cloneHangItem.promotionComboGroupHistoryQuantity = originalGroupQuantity

                    // 覆盖原有的单品数量和小计
                    cloneHangItem.historyQuantity = combo.quantity
                    cloneHangItem.quantity = subQuantity
                    cloneHangItem.subTotal = subTotalAfterRefund
                    hangItems.add(cloneHangItem)
                }
            } else {
                // 全部退菜
                if (saveItem.size == 0) {
                    // 该桌台的订单只有一种套餐，执行全部退菜
                    hangItems.addAll(combos)
                    // The selected combo was the whole order, so the order is cancelled and the
                    // method stops here.
                    modelManager.cancelOrder(tag, table.tableStatus, pendingOrder!!, cancelNote)
                    AppLogger.log(tag, "-退最后一个套餐")
                    return
                } else {
                    // 退菜，但是该桌台还有其他的菜没执行退菜
                    // 不关注退菜的数量，默认都是已经退菜完的
                    for (combo in combos) {
                        // Clones are returned whole and keep the original group count in
                        // promotionComboGroupHistoryQuantity; the originals are not changed.
                        val cloneCombo = combo.clone()
                        cloneCombo.promotionComboGroupHistoryQuantity = originalGroupQuantity
                        hangItems.add(cloneCombo)
                    }
                }
            }
        }
        // Reached only when part of the order remains; refundItems receives both the remaining
        // order and the returned lines.
        newPendingOrderExtend.orderItems = saveItem
        modelManager.refundItems(tag, newPendingOrderExtend, table, customer, hangItems)
    }

    /**
     * 返回结果并且退出当前页面
     */
    private fun returnResultAndFinish(newItems: List<PendingOrderItem>?, hangItems: List<PendingOrderItem>?) {
        // The source side of the result reuses the current order header.
        val fromPendingOrderExtend = PendingOrderExtend()
        fromPendingOrderExtend.order = pendingOrder

        val realHangItems = ArrayList<PendingOrderItem>()

        // Returned lines are appended to the selection, which is created if it is still null. The
        // combined list is what the result reports as moved.
        if (hangItems != null && hangItems.size > 0) {
            if (selectedItems == null) {
                selectedItems = ArrayList()
            }
            selectedItems?.addAll(hangItems)
        }

        realHangItems.addAll(selectedItems!!)
        // 传递剩下的菜品进入当前列表
        if (newItems != null && newItems.size > 0) {
            // A non-empty new item list from the caller wins. Otherwise the remainder is the
            // original items minus moved lines and the excluded productUid.
            fromPendingOrderExtend.orderItems = newItems
        } else {
            val orderItemList = ArrayList<PendingOrderItem>()
            // 排除特殊商品
            orderItemList.addAll(orderItems!!.filter { it.productUid != 88881238886947888L && !realHangItems.contains(it) })
            fromPendingOrderExtend.orderItems = orderItemList
        }

        // Only a non-empty remainder is passed through rebuildOrderExtend; an empty one is
        // returned with only the header set.
        val newOrder = if (fromPendingOrderExtend.orderItems.isNotEmpty()) {
            modelManager.rebuildOrderExtend(fromPendingOrderExtend, table, customer)
        } else {
            fromPendingOrderExtend
        }

        val toPendingOrderExtend = PendingOrderExtend()
        // Moved lines get freshly generated uids before being placed in the destination extend.
        realHangItems.forEach {
            // 更换uid
            it.uid = DecimalUtil.generateUid()
        }
        toPendingOrderExtend.orderItems = realHangItems


        val intent = Intent()
        // Result keys the calling screen reads back; the result code is 1.
        intent.putExtra("from_pendingOrderExtend", newOrder)
        intent.putExtra("to_pendingOrderExtend", toPendingOrderExtend)
        intent.putExtra("argu_table", table)
        intent.putExtra("argu_table_position", mPosition)
        setResult(1, intent)
        finish()
    }

    /**
     * 恢复到正常模式
     */
    private fun resetToDefaultMode() {
        // Returns to default mode, drops the selection list entirely and clears the quantity map.
        dishesMode = ChineseFoodDisplayType.DISHES_DEFAULT
        selectedItems?.clear()
        selectedItems = null
        pendingOrderItemSelectedQtyMap.clear()
        orderDetailAdapter.setDisplayType(dishesMode)
        // The adapter receives null here, so it stops referencing the old selection list.
        orderDetailAdapter.setPendingOrderItems(selectedItems)
        // Restores the normal bottom bar and title, and hides both mode-specific bars.
        findViewById<LinearLayout>(ViewIds.com_bottom_ll).visibility = View.VISIBLE
        findViewById<RelativeLayout>(ViewIds.batch_bottom_ll).visibility = View.GONE
        findViewById<RelativeLayout>(ViewIds.gift_bottom_ll).visibility = View.GONE
        findViewById<ImageView>(ViewIds.right_2_iv).visibility = View.VISIBLE
        findViewById<ValririoTitleBar>(ViewIds.title_bar).setTitleName(R.string.order_detail)
    }

    /**
     * Every mode switch starts from an empty selection that is shared with the adapter, and the
     * list redraw shows the new mode.
     */
    private fun setDishesMode(dishesMode: ChineseFoodDisplayType) {
        this.dishesMode = dishesMode
        selectedItems = ArrayList()
        orderDetailAdapter.setDisplayType(this.dishesMode)
        orderDetailAdapter.setPendingOrderItems(selectedItems)
        orderDetailAdapter.notifyDataSetChanged()

        // Hides the default bar and icon. Only batch-change and gift modes get their own bottom
        // bar; any other mode keeps the order-detail title.
        findViewById<LinearLayout>(ViewIds.com_bottom_ll).visibility = View.GONE
        findViewById<ImageView>(ViewIds.right_2_iv).visibility = View.INVISIBLE
        when (dishesMode) {
            // 菜品批量修改状态
            ChineseFoodDisplayType.DISHES_STATUS_BATCH_CHANGE -> {
                findViewById<ValririoTitleBar>(ViewIds.title_bar).setTitleName(R.string.batch_edit_dish_status)
                findViewById<RelativeLayout>(ViewIds.batch_bottom_ll).visibility = View.VISIBLE
            }
            // 赠送菜品状态
            ChineseFoodDisplayType.DISHES_GIFT -> {
                findViewById<ValririoTitleBar>(ViewIds.title_bar).setTitleName(R.string.dishes_gift)
                findViewById<RelativeLayout>(ViewIds.gift_bottom_ll).visibility = View.VISIBLE
            }
            else -> {
                findViewById<ValririoTitleBar>(ViewIds.title_bar).setTitleName(R.string.order_detail)
            }
        }
    }






    /**
     * Each call inflates a new menu view and a new PopupWindow, so no listener state carries over
     * between openings.
     */
    private fun showOperationPopup() {
        val inflater = LayoutInflater.from(baseActivity)
        val contentView = inflater.inflate(R.layout.layout_chinese_food_pop_order_operation, window.decorView as ViewGroup, false)
        val moreOperaPop = PopupWindow(contentView, AndroidUtil.getDimenPx(R.dimen.chinese_food_pop_table_opera_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT)

        // Only switches the dish mode; the batch status change itself happens through
        // setDishesMode.
        contentView.findViewById<AppCompatTextView>(AppR.id.edit_dish_status_tv).setOnClickListener {
            setDishesMode(ChineseFoodDisplayType.DISHES_STATUS_BATCH_CHANGE)
            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.dishes_refund_tv).setOnClickListener {
            // When authorized is false, the authorization dialog runs first. A success sets
            // authorized to true, so later taps go straight to the operation while the flag stays
            // true.
            if (!authorized) {
                val authDialog = AuthDialogFragment.newInstance(longArrayOf(1383290484018525230L))
                authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        authorized = true
                        // Flattens every group in groupOrderItemMap into one list. The 0 passed
                        // to startDishesOperation is the only difference from the dishes_turn_tv
                        // handler, which passes 1.
                        val list = ArrayList<ChineseFoodGroupOrderItem>()
                        for (items in groupOrderItemMap.values) {
                            list.addAll(items)
                        }
                        DateRangeDialog.startDishesOperation(baseActivity, list, 0)
                    }

                    // Cancelling leaves authorized false and starts nothing.
                    override fun onCancel() {

                    }
                })
                authDialog.show(this)
            } else {
                val list = ArrayList<ChineseFoodGroupOrderItem>()
                for (items in groupOrderItemMap.values) {
                    list.addAll(items)
                }
                DateRangeDialog.startDishesOperation(baseActivity, list, 0)
            }

            // Runs right after the dialog is shown, not after authorization, so the menu is
            // already gone when onAuthSuccess fires.
            moreOperaPop.dismiss()
        }

        // Same gate as dishes_refund_tv and shares the authorized flag, so one success unlocks
        // both entries.
        contentView.findViewById<AppCompatTextView>(AppR.id.dishes_turn_tv).setOnClickListener {
            if (!authorized) {
                val authDialog = AuthDialogFragment.newInstance(longArrayOf(1383290484018525230L))
                authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        authorized = true
                        val list = ArrayList<ChineseFoodGroupOrderItem>()
                        for (items in groupOrderItemMap.values) {
                            list.addAll(items)
                        }
                        DateRangeDialog.startDishesOperation(baseActivity, list, 1)
                    }

                    override fun onCancel() {

                    }
                })
                authDialog.show(this)
            } else {
                val list = ArrayList<ChineseFoodGroupOrderItem>()
                for (items in groupOrderItemMap.values) {
                    list.addAll(items)
                }
                DateRangeDialog.startDishesOperation(baseActivity, list, 1)
            }

            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.dishes_gift_tv).setOnClickListener {
            // Uses its own flag, checkoutEnabled, and its own permission code, so authorizing
            // refund or transfer does not unlock this entry.
            if (!checkoutEnabled) {
                val authDialog = AuthDialogFragment.newInstance(longArrayOf(1473430314500210927L))
                authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        checkoutEnabled = true
                        val list = ArrayList<ChineseFoodGroupOrderItem>()
                        for (items in groupOrderItemMap.values) {
                            list.addAll(items)
                        }
                        DateRangeDialog.startDishesGift(baseActivity, list)
                    }

                    override fun onCancel() {

                    }
                })
                authDialog.show(this)
            } else {
                val list = ArrayList<ChineseFoodGroupOrderItem>()
                for (items in groupOrderItemMap.values) {
                    list.addAll(items)
                }
                DateRangeDialog.startDishesGift(baseActivity, list)
            }

            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.order_edit_tv).setOnClickListener {
            // When editing is not allowed, the popup stays open and nothing is refreshed.
            if (!checkHostConnected()) {
                return@setOnClickListener
            }

            refreshDetailList()
            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.order_invalid_tv).setOnClickListener {
            tryInvalidateOrder()
            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.pre_ticket_print_tv).setOnClickListener {
            print(4)
            // Pushes the table's current status after the pre-ticket print. print has already
            // cleared the shared selling data by then.
            modelManager.updateTableStatus(tag, table.tableStatus)
            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.table_print_tv).setOnClickListener {
            print(0)
            moreOperaPop.dismiss()
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.label_print_tv).setOnClickListener {
            print(2)
            moreOperaPop.dismiss()
        }

        // This handler does not dismiss the popup.
        contentView.findViewById<AppCompatTextView>(AppR.id.view_paid_order_tv).setOnClickListener {
            DateRangeDialog.startPaidOrderList(this, table)
        }

        contentView.findViewById<AppCompatTextView>(AppR.id.operation_record_tv).setOnClickListener {
            openTableOperationLog()
            moreOperaPop.dismiss()
        }

        // With a transparent background, outside touches enabled and focus set, a tap outside the
        // window dismisses it. The dismiss listener then restores the alpha.
        moreOperaPop.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        moreOperaPop.isOutsideTouchable = true
        moreOperaPop.isFocusable = true
        // PopupWindow.setElevation exists only from API 21, so older devices show the popup
        // without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            moreOperaPop.elevation = AndroidUtil.dpToPx(2f)
        }
        val location = IntArray(2) { 0 }

        findViewById<StateButton>(AppR.id.more_opera_btn).getLocationInWindow(location)
        // Measuring with two zero specs (UNSPECIFIED) gives measuredHeight before the popup is
        // shown, which the y offset needs.
        contentView.measure(0, 0)
        val x = AndroidUtil.getDimenPx(R.dimen.dp_12)
        AppLogger.log("dev", "  x======", x)
        // Show the popup above the "more" button
        val y = location[1] - contentView.measuredHeight
        // y is the button's top in the window minus the popup height. For example, a button top at
        // 1800 px and a 600 px popup give y = 1200, so the popup's bottom edge meets the button's
        // top.
        moreOperaPop.showAtLocation(findViewById<StateButton>(AppR.id.more_opera_btn), Gravity.TOP or Gravity.LEFT, x, y)
        // Dims the activity window while the menu is open; the dismiss listener sets it back to 1.
        setWindowAlpha(0.5f)
        moreOperaPop.setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    // printType: 0 table ticket, 2 label, 4 pre-ticket
    private fun print(printType: Int) {
        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder
        pendingOrderExtend.orderItems = orderItems
        var isUseSelfCard = CardSettings.isUseSelfCard()
        // For a pre-ticket with the self-card setting on, the items are converted before selling
        // data is built, so the converted list is also what getOperationName reads.
        if (printType == 4 && isUseSelfCard) {
            pendingOrderExtend.orderItems = modelManager.convertOrderItems(orderItems)
        }
        val sellingData = orderHelper.toSellingData(pendingOrderExtend, table, customer)
        val orders = ArrayList<PendingOrder>()
        orders.add(pendingOrder!!)

        // Binds the single pending order and the table onto the selling data before the receipt is
        // made.
        orderHelper.bindOrders(sellingData, orders, table)
        val orderBatchUid = orderItems!![0].orderBatchUid
        // The hang receipt is built from the local sellingData, with the first item's batch uid
        // and the order uid.
        val hangReceipt = CacheRefresher.createHangReceipt(orderBatchUid, pendingOrder!!.uid, sellingData, "", false, null)
        hangReceipt.orderOperationName = HostOrderOperation.getOperationName(pendingOrderExtend.orderItems)
        when (printType) {
            0 -> {
                // hostMode 2 sends the print through HostOrderOperation with the extended order.
                // Any other mode prints the hang receipt locally.
                if (AppConfig.hostMode == 2) {
                    HostOrderOperation.sendTablePrint(pendingOrderExtend, table, true)
                } else {
                    CacheRefresher.printTable(hangReceipt, false)
                }
            }

            2 -> {
                // The receipt status is set to 8 before the label print. The value is read nowhere
                // else here.
                hangReceipt.status = 8
                CacheRefresher.printLabel(hangReceipt)
            }

            4 -> {
                if (AppConfig.hostMode == 2) {
                    // In host mode with the self card on, the items sent are rebuilt from the
                    // selling data's resultPlus. This replaces the list converted earlier,
                    // and each item takes the order's uid, cashierUid and createdDateTime.
                    if (isUseSelfCard) {
                        val pendingItemList = ArrayList<PendingOrderItem>()
                        for (sdkProduct in sellingData.resultPlus) {
                            pendingItemList.add(orderHelper.toPendingOrderItem(sdkProduct, pendingOrder!!.uid, pendingOrder!!.cashierUid, 0, false, pendingOrder!!.createdDateTime, null))
                        }
                        pendingOrderExtend.orderItems = pendingItemList
                    }

                    // The amount from the hang receipt is sent with the pre-ticket as the order
                    // total.
                    val posOrder = hangReceipt.amount
                    HostOrderOperation.sendPreTicketPrint(pendingOrderExtend, posOrder, table)
                } else {
                    CacheRefresher.printPreTicket(hangReceipt, sellingData)
                }
            }
        }

        // Runs for every printType, so selling data filled for one print never leaks into the next
        // operation. An unknown printType still builds and clears it without printing.
        clearSellingData()
    }

    /**
     * Resets only these fields of the shared selling data. The object itself is kept, and other
     * fields keep their values.
     */
    private fun clearSellingData() {
        RamStatic.sellingMrg.sellingData.discountResult = null
        RamStatic.sellingMrg.sellingData.resultPlus.clear()
        RamStatic.sellingMrg.sellingData.extraItems.clear()
        RamStatic.sellingMrg.sellingData.amount = BigDecimal.ZERO
        RamStatic.sellingMrg.sellingData.sdkRestaurantTables = null
        RamStatic.sellingMrg.sellingData.remark = null
    }

    private fun submitOrder2() {
        showLoading()
        // The loading indicator covers the table status request and is hidden as soon as the
        // callback runs, whatever the result.
        hostHelper.requestTableStatus(table.tableStatus) { masterStatus: Int, errorMsg: String ->
            hideLoading()
            // A master status of 0 lets checkout go on. The shared selling data is replaced with
            // one built from this order before the checkout screen opens, and errorMsg is still
            // passed along.
            if (masterStatus == 0) {
                val pendingOrderExtend = PendingOrderExtend()
                pendingOrderExtend.order = pendingOrder
                pendingOrderExtend.orderItems = orderItems
                RamStatic.sellingMrg.sellingData = orderHelper.toSellingData(pendingOrderExtend, table, customer)

                DateRangeDialog.startOrderCheckout(baseActivity, table, table.tableStatus.uid, pendingOrder, errorMsg)
            } else {
                // Any other status shows errorMsg in a single-button warning, and the selling data
                // is left untouched.
                val wdf = WarningDialogFragment.newInstance(errorMsg)
                wdf.setSingleButton(true)
                wdf.show(this)
            }
        }
    }




    private fun tryInvalidateOrder() {
        // 若该桌号单据已有支付流水，禁止作废
        val hasPayment = table.tableStatus?.pendingOrderUid?.takeIf { it > 0L }?.let { uid ->
            PendingOrderDao.getInstance().query("pendingOrderUid=?", arrayOf(uid.toString())).isNotEmpty()
        } ?: false
        // hasPayment is false when tableStatus is null or its pendingOrderUid is null or not
        // positive. Otherwise it is true if any PendingOrderDao row matches that uid.
        if (hasPayment) {
            WarningDialogFragment.newInstance("该桌号单据已支付，不允许作废!").apply { setSingleButton(true) }.show(baseActivity)
            return
        }
        if (authorized) {
            doInvalidateOrder()
        } else {
            // Asks for the same permission that authorized was checked against. Cancelling only
            // closes the dialog and leaves the order untouched.
            val authDialog = AuthDialogFragment.newInstance(longArrayOf(1383290484018525230L))
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    authorized = true
                    authDialog.dismiss()
                    doInvalidateOrder()
                }
                override fun onCancel() {
                    authDialog.dismiss()
                }
            })
            authDialog.show(this)
        }
    }

    private fun doInvalidateOrder() {
        showLoading(R.string.chinese_food_order_invalid)
        hangItems.clear()
        // The items are copied before cancelOrder runs, because onInvalidateSuccess pushes
        // hangItems once the cancel has completed.
        hangItems.addAll(orderItems!!)
        modelManager.cancelOrder(tag, table.tableStatus, pendingOrder!!)
    }

    private fun onInvalidateSuccess() {
        showToast(R.string.chinese_food_order_invalid_success)
        // Printing and pushing come before the temporary table records are deleted and the screen
        // finishes, since both still read table and pendingOrder.
        printInvalidReceipt()
        pushNewOrderItems()
        releaseTableOrder(table.tableStatus.uid)
        val intent = Intent()
        intent.putExtra("argu_table", table)
        intent.putExtra("argu_table_position", mPosition)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun printInvalidReceipt() {
        val items = requestHelper.mapProducts(orderItems!!)
        val receipt = buildHangReceipt(table, items)
        // The note is appended after a colon only when cancelNote is not empty. With an empty
        // note, the plain title is used.
        val title = if (cancelNote.isEmpty()) "正餐撤单" else "正餐撤单: $cancelNote"
        ErrorReporter.reportCancelOrder(receipt, title)
    }

    private fun onDishesStatusChanged() {
        showToast(R.string.chinese_food_modify_dishes_status_success)
        // If nothing is selected, only the toast is shown.
        val items = selectedItems ?: return
        for (item in items) {
            item.dishesStatus = dishesStatus
        }
        items.clear()
        // The list is already empty here, so the adapter shows no selection. Batch mode then falls
        // back to the default mode.
        orderDetailAdapter.setPendingOrderItems(selectedItems)
        if (dishesMode == ChineseFoodDisplayType.DISHES_STATUS_BATCH_CHANGE) {
            resetToDefaultMode()
        }
    }

    private fun onReturnFoodSuccess() {
        showToastText(getString(R.string.return_food_success))
        // Printing and pushing read hangItems and cancelNote, so both steps must run before those
        // two are reset below.
        printReturnFoodReceipt()
        pushNewOrderItems()
        cancelNote = ""
        hangItems.clear()
        orderItems!!.clear()
        // The items are reloaded from the table for this order's uid instead of removing the
        // returned ones locally. They are then regrouped and the new map goes to the adapter.
        orderItems!!.addAll(PendingOrderItemDao.getInstance().query("pendingOrderUid=?", arrayOf(pendingOrder!!.uid.toString())))
        buildGroupOrderItems()
        orderDetailAdapter.replaceOrderMap(groupOrderItemMap)
        selectedItems?.clear()
        orderDetailAdapter.setPendingOrderItems(selectedItems)
        val totalAmount = OrderDataSource.getInstance().getTotalAmount(pendingOrder!!.uid)
        // If the data source returns no total, the amount on screen is left unchanged.
        if (totalAmount != null) {
            val totalTv = findViewById<View>(ViewIds.total_amount_tv) as TextView
            totalTv.text = AppConstants.currencySymbol + DecimalUtil.formatAmount(totalAmount)
        }
        dataChanged = true
        if (dishesMode != ChineseFoodDisplayType.DISHES_DEFAULT) {
            resetToDefaultMode()
        }
    }

    private fun printReturnFoodReceipt() {
        // Nothing is printed when no items were returned. The receipt lists the remaining
        // orderItems, and hangItems is passed separately as the removed items.
        if (hangItems.isEmpty()) return
        val items = requestHelper.mapProducts(orderItems!!)
        val receipt = buildHangReceipt(table, items)
        val title = if (cancelNote.isEmpty()) "正餐撤菜" else "正餐撤菜: $cancelNote"
        ErrorReporter.reportCancelItems(receipt, requestHelper.mapProducts(hangItems), title)
    }

    private fun pushNewOrderItems() {
        if (!priceModeEnabled || hangItems.isEmpty()) return
        // The event gets its own copy, so clearing hangItems afterwards does not change what it
        // carries.
        val itemsCopy = ArrayList(hangItems)
        val service = HardwareService.getInstance()
        service.sendEvent(HardwareOrderEvent(itemsCopy, table, pendingOrder!!.peopleCount))
    }

    private fun releaseTableOrder(tableStatusUid: Long) {
        PendingOrderTemporaryTable.deleteByTableStatusUid(tableStatusUid)
    }

    private fun onPeopleCountUpdated() {
        showToast(R.string.update_success)
        val peopleCntTv = findViewById<View>(ViewIds.people_cnt_tv) as TextView
        // Shows the people count now stored in table.tableStatus.
        peopleCntTv.text = table.tableStatus.peopleCount.toString()
        peopleCountChanged = true
    }

    private fun onPaymentSuccess() {
        showToast(R.string.payment_successful)
        setResult(RESULT_OK)
        finish()
    }

    private fun onGiftSuccess() {
        if (giftType == 0) {
            showToast(R.string.dishes_gift_success)
        } else {
            showToast(R.string.dishes_cancel_gift_success)
        }
        currentOrderTag = ""
        pendingOrderItemSelectedQtyMap.clear()
        if (dishesMode == ChineseFoodDisplayType.DISHES_GIFT) {
            resetToDefaultMode()
        }
        giftItems?.let { items ->
            for (item in items) {
                // One report per gifted item, with its barcode, the table name, the formatted sell
                // price and the give reason.
                ErrorReporter.reportGift(item.getBarcode(), table.name, ResourceUtil.formatPrice(item.getSellPrice()), item.getGiveReason())
            }
        }
        giftItems = null
    }

    private fun onUpdateSuccess() {
        showToast(R.string.update_success)
    }

    private fun checkout() {
        val orderDataSource = OrderDataSource.getInstance()
        // An order that is already Paid is never checked out again. The warning's dialog result
        // finishes this screen.
        if (orderDataSource.getOrderState(pendingOrder!!.uid) == PendingOrderState.Paid) {
            val warn = WarningDialogFragment.newInstance(getString(R.string.the_bill_has_been_settled))
            warn.setSingleButton(true)
            warn.setDialogListener(object : BaseDialogFragment.DialogListener {
                override fun onConfirm(data: Intent?) {
                    finish()
                }
                override fun onCancel() {}
                override fun onDismiss() {}
            })
            warn.show(baseActivity)
            return
        }
        mCheckoutPendingOrderExtends = ArrayList()
        tableStatuses = ArrayList()
        // With no markNo, only this order and its table status are collected. Otherwise the model
        // manager fills both lists starting from this table status.
        if (table.tableStatus.markNo.isNullOrEmpty()) {
            val orderExtend = PendingOrderExtend().apply {
                this.order = pendingOrder
                this.orderItems = this@ChineseFoodOrderDetailActivity.orderItems
            }
            mCheckoutPendingOrderExtends!!.add(orderExtend)
            tableStatuses!!.add(table.tableStatus)
        } else {
            modelManager.collectMarkedOrders(table.tableStatus, tableStatuses!!, mCheckoutPendingOrderExtends!!)
        }
        if (!AppConfig.allowWaitWeighCheckout) {
            // For example, if the setting is off and one collected order has an item with
            // isWaitWeigh == 1, the warning is shown and no checkout request is sent.
            val hasWaitWeigh = mCheckoutPendingOrderExtends!!.any { orderExtend ->
                orderExtend.orderItems.any { it.isWaitWeigh == 1 }
            }
            if (hasWaitWeigh) {
                val warn = WarningDialogFragment.newInstance(getString(R.string.chinese_food_items_pending_weighing))
                warn.setSingleButton(true)
                warn.show(baseActivity)
                return
            }
        }
        showLoading(R.string.redirecting_check)
        hostHelper.requestCheckout(table.tableStatus) { errorCode, errorMsg ->
            hideLoading()
            // Error code 0 means the host accepted the checkout, and the follow-up work runs on
            // the HTTP executor thread.
            if (errorCode == 0) {
                showLoading(R.string.chinese_food_syncing_to_host)
                HttpExecutor.getExecutor().execute {
                    // 防止重复跳转收银
                    if (counter.compareAndSet(0, 1)) {
                        // Only the first callback that moves counter from 0 to 1 refreshes the
                        // order view. A repeated one just logs and dismisses the loading on the UI
                        // thread.
                        refreshOrderView()
                    } else {
                        AppLogger.log(tag, "-重复跳转收银")
                        runOnUiThread { hideLoading() }
                    }
                }
            } else if (isActive) {
                val warn = WarningDialogFragment.newInstance(errorMsg)
                warn.setSingleButton(true)
                warn.show(this)
            } else {
                showToastText(errorMsg)
            }
        }
    }






    /**
     * Every branch ends in exactly one submitOrderToHost call, passing either the known customer,
     * a customer loaded from the table, or null.
     */
    private fun loadCustomer() {
        val hasCustomer = customer
        if (hasCustomer == null) {
            // Fall back to the first customer bound to one of the table statuses
            var cusId = 0L
            // Takes the first status with a positive customerUid; tableStatuses must be set before
            // this runs.
            for (tableStatus in tableStatuses!!) {
                if (tableStatus.customerUid > 0) {
                    cusId = tableStatus.customerUid
                    break
                }
            }

            if (cusId > 0) {
                CustomerApi.queryCustomer(baseActivity, "$cusId", object : ApiResultCallback {
                    override fun success(response: ApiRespondData<*>) {
                        var loadedCustomer: SdkCustomer? = null
                        // A failed query or a result that is not an SdkCustomer still submits the
                        // order, just without a customer.
                        if (response.isSuccess) {
                            val returnObj = response.result
                            if (returnObj is SdkCustomer) {
                                loadedCustomer = returnObj
                            }
                        }
                        submitOrderToHost(loadedCustomer)
                    }

                    override fun error(apiRespondData: ApiRespondData<*>?) {
                        submitOrderToHost(null)
                    }
                })
            } else {
                submitOrderToHost(null)
            }
        } else {
            submitOrderToHost(hasCustomer)
        }
    }

    /**
     * Updates the stored orders first and then submits the same mCheckoutPendingOrderExtends, which must be
     * non-null.
     */
    private fun submitOrderToHost(customer: SdkCustomer?) {
        modelManager.updatePendingOrders(mCheckoutPendingOrderExtends!!)
        orderHelper.submitOrders(mCheckoutPendingOrderExtends!!, customer, table)
        // Marks the selling screen for refresh and closes this activity on the UI thread,
        // whichever thread called this method, including the query callback.
        runOnUiThread(object : Runnable {
            override fun run() {
                RamStatic.sellingMrg.needRefresh = true
                ActivityUtil.finishActivity(baseActivity)
            }
        })
    }

    private fun showComboShowTypePopup() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val window = window
        val parent = window.decorView as ViewGroup
        val popView = inflater.inflate(R.layout.pop_combo_show_type, parent, false)
        val popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The transparent background, together with outside touch, lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        // Elevation can only be set on the PopupWindow from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.elevation = 10f
        }
        val offset = AndroidUtil.dpToPx(50f).toInt()
        // Places the popup 50dp to the left of the icon and 6px above its lower edge.
        popupWindow.showAsDropDown(findViewById<ImageView>(ViewIds.right_2_iv), -offset, -6)

        // Only the layout for the current mode is activated, so the popup opens showing that mode
        // as chosen.
        if (comboShowType === ComboShowType.TYPE_SPLIT) {
            popView.findViewById<LinearLayout>(ViewIds.merge_ll).isActivated = false
            popView.findViewById<LinearLayout>(ViewIds.split_ll).isActivated = true
        } else {
            popView.findViewById<LinearLayout>(ViewIds.merge_ll).isActivated = true
            popView.findViewById<LinearLayout>(ViewIds.split_ll).isActivated = false
        }

        // Each option sets the mode before reloading, so the reload and the icon both use the new
        // mode.
        popView.findViewById<LinearLayout>(ViewIds.merge_ll).setOnClickListener {
            comboShowType = ComboShowType.TYPE_MERGE
            refreshDetailList()
            updateComboShowIcon()
            popupWindow.dismiss()
        }
        popView.findViewById<LinearLayout>(ViewIds.split_ll).setOnClickListener {
            comboShowType = ComboShowType.TYPE_SPLIT
            refreshDetailList()
            updateComboShowIcon()
            popupWindow.dismiss()
        }

        // Dims the window while the popup is open, and the dismiss listener restores full opacity.
        setWindowAlpha(0.7f)
        popupWindow.setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    private fun refreshDetailList() {
        // With no order items the list and adapter are left unchanged.
        if (orderItems.isNullOrEmpty()) {
            return
        }

        buildGroupOrderItems()
        setupOrderList()
        orderDetailAdapter.setPendingOrderItems(selectedItems)
    }

    private fun submitSelectedItems() {
        val newItems = ArrayList<PendingOrderItem>()
        giftItems = ArrayList()

        // Selected quantities become gifts; a partial selection splits the item in two
        for (item in orderItems!!) {
            val selectedQty = pendingOrderItemSelectedQtyMap[item.getUid()]
            if (selectedQty !== null) {
                val item2 = item.clone()
                if (selectedQty == item.quantity) {
                    item2.setManualDiscount(BigDecimal.ZERO)
                    item2.setPromotionDiscount(BigDecimal.ZERO)
                    item2.setSubTotal(BigDecimal.ZERO)
                    item2.setGiveReason(currentOrderTag)
                } else {
                    item2.quantity = selectedQty
                    item2.setManualDiscount(BigDecimal.ZERO)
                    item2.setPromotionDiscount(BigDecimal.ZERO)
                    item2.setSubTotal(BigDecimal.ZERO)
                    item2.setGiveReason(currentOrderTag)
                    item2.setUid(DecimalUtil.generateUid())

                    val item3 = item.clone()
                    item3.quantity = item.quantity.subtract(selectedQty)
                    newItems.add(item3)
                }

                giftItems!!.add(item2)
                newItems.add(item2)
            } else {
                newItems.add(item)
            }
        }
        // The rebuilt list replaces the order's items as a whole, so items that were not selected
        // are carried over unchanged.
        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder
        pendingOrderExtend.orderItems = newItems

        modelManager.modifyOrderItems(tag, pendingOrderExtend, table, customer)
    }

    private fun openProductDetail() {
        if (!selectedItems.isNullOrEmpty()) {
            // Only the first selected item is edited.
            val selectedItem = selectedItems!![0]
            // Records which item is being edited before the detail screen opens.
            RamStatic.sellingMrg.setEditUid(selectedItem.uid)
            product = requestHelper.toProduct(selectedItem)
            val intent = Intent(baseActivity, ProductDetailActivity::class.java)
            intent.putExtra("product", product as Serializable?)
            intent.putExtra("position", 0)
            intent.putExtra("from", 3)
            startActivityForResult(intent, REQUEST_CODE_SELECTED_PRODUCT)
        }
    }

    /**
     * Does nothing when no item is selected or no edited product is given.
     */
    private fun modifySelectedProduct(editedProduct: Product?) {
        if (!selectedItems.isNullOrEmpty()) {
            val selectedItem = selectedItems!![0]
            editedProduct ?: return

            ManagerApp.getInstance().handler.post(object : Runnable {
                override fun run() {
                    showLoading(R.string.modifying_dishes)
                    // Copies the pending items in order and swaps only the line whose uid matches
                    // the selected item for one built from the edited product.
                    val newItems = ArrayList<PendingOrderItem>(orderItems!!.size)
                    for (item in orderItems!!) {
                        if (item.uid == selectedItem.uid) {
                            val newItem = requestHelper.toPendingOrderItem(editedProduct, selectedItem)
                            newItems.add(newItem)
                        } else {
                            newItems.add(item)
                        }
                    }
                    val pendingOrderExtend = PendingOrderExtend()
                    pendingOrderExtend.order = pendingOrder
                    pendingOrderExtend.orderItems = newItems
                    editedProduct.qty = editedProduct.qty
                    // Keeps the item's quantity from before the edit on the product that is sent.
                    editedProduct.oldQty = selectedItem.quantity
                    // A printed dish counts as changed when its quantity or tags differ
                    var isCooked = false
                    // Example: with printCnt 1, a quantity changed from 2 to 3 counts as cooked.
                    // With printCnt 0 it never does. Tags that are null on both sides count as
                    // unchanged.
                    if (editedProduct.printCnt != 0 &&
                            (editedProduct.qty != product?.qty ||
                                    ((editedProduct.tags !== null || product?.tags !== null) &&
                                            !ListUtil.equalLists(editedProduct.tags, product?.tags)))) {
                        isCooked = true
                    }

                    val modifiedProducts = ArrayList<Product>(1)
                    modifiedProducts.add(editedProduct)
                    modelManager.modifyProducts(tag, table, pendingOrderExtend,
                            modifiedProducts, customer, isCooked)
                }
            })
        }
    }

    /**
     * Callers supply the full new item list and the gift subset; the subset is kept in giftItems.
     */
    private fun submitGift(newItems: ArrayList<PendingOrderItem>,
                           giftItems: ArrayList<PendingOrderItem>) {
        showLoading(R.string.dishes_being_gift)
        this.giftItems = giftItems

        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder
        pendingOrderExtend.orderItems = newItems

        modelManager.modifyOrderItems(tag, pendingOrderExtend, table, customer)
    }

    /**
     * Sends only the given items, with a trailing true that submitGift's call lacks.
     */
    private fun cancelGift(cancelGiftItems: ArrayList<PendingOrderItem>) {
        showLoading(R.string.dishes_being_cancel_gift)

        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder
        pendingOrderExtend.orderItems = cancelGiftItems

        modelManager.modifyOrderItems(tag, pendingOrderExtend, table, customer, true)
    }

    /**
     * When disconnected, shows the host's disconnected message in a one-button warning and returns
     * false; true means the host was connected when this was checked.
     */
    private fun checkHostConnected(): Boolean {
        val hostClientExtension = HostClientExtension.getInstance()
        if (!hostClientExtension.isConnected()) {
            val warningDialogFragment = WarningDialogFragment
                    .newInstance(HostClientSetting.getDisconnectedMessage())
            warningDialogFragment.setSingleButton(true)
            warningDialogFragment.show(baseActivity)
            return false
        }

        return true
    }

    /**
     * Shows a loading dialog, then hands the current orders, table statuses and ticket number to
     * modelManager.
     */
    private fun syncToHost() {
        showLoading(R.string.chinese_food_syncing_to_host)
        modelManager.syncOrders(tag, mCheckoutPendingOrderExtends, tableStatuses, ticketSn)
    }



    /**
     * Reacts to pending-order notifications; events whose notifyType is null are ignored.
     */
    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        AppLogger.log("订单详情页面onPendingOrderNotifyEvent")
        runOnUiThread {
            val notifyInformation = event.getNotifyInformation()
            val notifyType3 = notifyInformation.notifyType
            if (notifyType3 != null) {
                when (notifyType3) {
                    NotifyType.NOTIFY_ACTION -> {
                        val callbackData = notifyInformation.callbackData
                        // Only callbacks carrying this screen's log tag count as answers to this
                        // screen's own requests; all others go to the CheckoutNewActivity check
                        // further down.
                        if (callbackData.actionTag == tag) {
                            // Called before the result code is checked, so the loading indicator
                            // closes on success and on failure alike.
                            hideLoading()
                            if (notifyInformation.getCode() == 0) {
                                when (callbackData.actionType) {
                                    // Every sub-branch first calls refreshWithFlags(this, true,
                                    // false) and then does one specific update: refunds refresh
                                    // the selected items, item changes refresh the total, gifts
                                    // refresh the discount, and any other case only shows a toast.
                                    2002 -> {
                                        if (callbackData.isRefundDishes()) {
                                            loadOrder(true, false)
                                            onReturnFoodSuccess()
                                        } else if (callbackData.isItemModify()) {
                                            loadOrder(true, false)
                                            onUpdateSuccess()
                                        } else {
                                            loadOrder(true, false)
                                            if (callbackData.isGiftDishes()) {
                                                onGiftSuccess()
                                            } else {
                                                showToast(R.string.update_success)
                                            }
                                        }
                                    }
                                    2003 -> {
                                        loadOrder(true, false)
                                        onDishesStatusChanged()
                                    }
                                    // Unlike the other success cases, this one refreshes the table
                                    // view without calling refreshWithFlags.
                                    2006 -> onInvalidateSuccess()
                                    2007 -> {
                                        onPaymentSuccess()
                                        AppLogger.log(tag, "-checkoutSuccess")
                                    }
                                    2015 -> {
                                        loadOrder(true, false)
                                        onPeopleCountUpdated()
                                    }
                                }
                            } else {
                                // A failed 2007 action gets a single-button dialog whose confirm
                                // button resends the checkout to the host; every other failure
                                // shows the host's message instead.
                                if (callbackData.actionType == 2007) {
                                    val fg = WarningDialogFragment.newInstance(getString(R.string.chinese_food_synchronization_with_host_failed))
                                    fg.setSingleButton(true)
                                    fg.setConfirmText(getString(R.string.retry))
                                    fg.setDialogListener(object : BaseDialogFragment.DialogListener {
                                        override fun onConfirm(intent: Intent?) {
                                            hostHelper.completeCheckout(table.tableStatus)
                                        }

                                        override fun onCancel() {}

                                        override fun onDismiss() {}
                                    })
                                    fg.show(this)
                                } else {
                                    // Fills in a local message when the host sent none; for action
                                    // types not listed here, msg stays null.
                                    var msg = notifyInformation.getMsg()
                                    if (msg == null) {
                                        when (callbackData.actionType) {
                                            2002 -> msg = getString(R.string.return_food_fail)
                                            2003 -> msg = getString(R.string.modify_dishes_status_fail)
                                            2006 -> msg = getString(R.string.chinese_food_order_invalid_fail)
                                            2015 -> msg = getString(R.string.modify_people_quantity_fail)
                                        }
                                    }
                                    // The warning dialog is shown only while the activity is
                                    // active; otherwise the same text is shown as a toast.
                                    if (isActive) {
                                        val dialog = WarningDialogFragment.newInstance(msg)
                                        dialog.setSingleButton(true)
                                        dialog.show(this)
                                    } else {
                                        showToastText(msg)
                                    }
                                }
                            }
                        } else if (callbackData.actionTag != null && callbackData.actionTag.contains(CheckoutNewActivity::class.java.simpleName) && notifyInformation.getCode() == 0 && callbackData.actionType == 1005) {
                            val tableStatus = findTableStatus()
                            if (tableStatus != null) {
                                table.tableStatus = tableStatus
                            }
                        }
                    }
                    NotifyType.NOTIFY_SYNC -> {
                        // Set only when a sync from elsewhere refers to the table status currently
                        // shown.
                        var isOtherChange = false
                        if (notifyInformation.getCode() == 0 && notifyInformation.getActionItem() != null) {
                            val actionType = notifyInformation.getActionItem().actionType
                            val dto: ChangeTableStatusAndPendingOrderSimpleDto
                            when (actionType) {
                                // For 2006 the action data is parsed as a
                                // DeletePendingOrderRequest and its tableStatusUid is compared;
                                // for 6004 the data is parsed as a status DTO and its list is
                                // scanned until the first matching uid.
                                2006, 6004 -> {
                                    if (actionType == 2006) {
                                        val request = GsonProvider.getGson().fromJson(notifyInformation.getActionItem().actionData, DeletePendingOrderRequest::class.java)
                                        if (request.tableStatusUid == table.tableStatus.uid) {
                                            isOtherChange = true
                                        }
                                    } else if (actionType == 6004) {
                                        dto = GsonProvider.getGson().fromJson(notifyInformation.getActionItem().actionData, ChangeTableStatusAndPendingOrderSimpleDto::class.java)
                                        val statusList = dto.TableStatuses
                                        if (statusList != null && statusList.isNotEmpty()) {
                                            for (status in statusList) {
                                                if (table.tableStatus.uid == status.uid) {
                                                    isOtherChange = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                    if (isOtherChange) {
                                        // The warning text depends on the action: 2006 uses the
                                        // invalidate warning and 6004 uses the modified warning.
                                        val message = if (actionType == 2006) getString(R.string.other_extension_has_invalidate_warning) else getString(R.string.other_extension_has_modified_warning)
                                        showWarning(message)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles HTTP results for this screen. Tags that contain "customerAttachedInfo" are handled
     * first, whatever requestTags holds; any other tag must be in requestTags, or it is ignored.
     */
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.tag ?: ""
        if (TextUtils.isEmpty(tag) || !tag.contains("customerAttachedInfo")) {
            if (requestTags.contains(tag)) {
                if (data.isSuccess) {
                    if (tag.contains("customerGet")) {
                        // An empty raw body ends handling without emitting any LoadingEvent.
                        if (TextUtils.isEmpty(data.raw)) {
                            return
                        }
                        val sdkCustomer = data.result as? SdkCustomer
                        // If the result is not an SdkCustomer, a status-2 LoadingEvent carrying
                        // the "no customers" message is handed to BusProvider's instance.
                        if (sdkCustomer == null) {
                            val loadingEvent = LoadingEvent()
                            loadingEvent.tag = tag
                            loadingEvent.status = 2
                            loadingEvent.type = 0
                            loadingEvent.msg = getString(R.string.search_no_customers)
                            BusProvider.getInstance().post(loadingEvent)
                            return
                        }
                        customer = sdkCustomer
                        // Starts the second stage of the lookup; its response comes back through
                        // the attached-info branch below.
                        loadCustomerAttachedInfo(sdkCustomer.uid)
                    }
                } else if (tag.contains("customerGet")) {
                    // A null VolleyError means the server answered with an error, which is
                    // reported as a status-2 event; otherwise the loading dialog is closed and a
                    // network warning is shown if the screen is still active.
                    if (data.volleyError == null) {
                        val loadingEvent2 = LoadingEvent()
                        loadingEvent2.tag = tag
                        loadingEvent2.status = 2
                        loadingEvent2.type = 0
                        loadingEvent2.msg = data.allErrorMessage
                        BusProvider.getInstance().post(loadingEvent2)
                    } else {
                        loadingDialog.dismissAllowingStateLoss()
                        if (isActive) {
                            WarningDialogFragment.newInstance(getString(R.string.net_warning)).show(this)
                        }
                    }
                }
            }
        } else {
            // On failure, customerAttachedInfo keeps its previous value and
            // applyCustomerAttachedInfo is skipped.
            if (data.isSuccess) {
                customerAttachedInfo = data.result as CustomerAttachedInfo
                applyCustomerAttachedInfo()
            }
            // This status-1 event under the customerGet tag is emitted whether or not the
            // attached-info request succeeded.
            val loadingEvent3 = LoadingEvent()
            loadingEvent3.tag = this.tag + "customerGet"
            loadingEvent3.status = 1
            loadingEvent3.type = 0
            loadingEvent3.msg = getString(R.string.membership_inquiry_successful)
            BusProvider.getInstance().post(loadingEvent3)
        }
    }

    /**
     * Reacts only to this screen's customerGet tag with callBackCode 1. For example, name "A" and
     * tel "123" give "A 123", and a null tel gives just "A".
     */
    @Subscribe
    fun onLoadingEvent(loadingEvent: LoadingEvent) {
        if (loadingEvent.tag == tag + "customerGet" && loadingEvent.status == 1) {
            if (customer != null) {
                val sb = StringBuilder(customer!!.name)
                if (customer!!.tel != null) {
                    sb.append(" ")
                    sb.append(customer!!.tel)
                }
                val tv = findViewById<TextView>(ViewIds.customer_tv)
                tv.setText(sb.toString())
            }
            // Runs even when customer is null, so OrderItemHelper is called whenever a matching
            // event arrives.
            OrderItemHelper.applyCustomer(this)
        }
    }

    /**
     * Applies to every key, not only back: a non-default dish mode is reset first, and
     * blockBackKey swallows the key entirely.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (dishesMode != ChineseFoodDisplayType.DISHES_DEFAULT) {
            resetToDefaultMode()
            return true
        }
        return if (blockBackKey) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Copies the attached member data into the shared selling data that later checkout code reads.
     */
    private fun applyCustomerAttachedInfo() {
        if (customerAttachedInfo == null) {
            RamStatic.sellingMrg.sellingData.sdkShoppingCards = ArrayList()
            RamStatic.sellingMrg.sellingData.customerCoupons = ArrayList()
            RamStatic.sellingMrg.sellingData.customerPets = ArrayList()
            RamStatic.sellingMrg.sellingData.customerBabies = ArrayList()
            RamStatic.sellingMrg.sellingData.customerPrivilegeCards = ArrayList()
            return
        }
        val cards = customerAttachedInfo!!.sdkShoppingCards
        // Non-empty card lists are processed by ShoppingCardHelper before they are stored; an
        // empty or null list stores null rather than an empty list.
        if (ListUtil.isNotEmpty(cards)) {
            ShoppingCardHelper.process(cards)
            RamStatic.sellingMrg.sellingData.sdkShoppingCards = cards
        } else {
            RamStatic.sellingMrg.sellingData.sdkShoppingCards = null
        }
        // Coupons, pets and babies are overwritten only when non-null, so earlier values stay when
        // the response leaves them out.
        if (customerAttachedInfo!!.customerCoupons != null) {
            RamStatic.sellingMrg.sellingData.customerCoupons = customerAttachedInfo!!.customerCoupons
        }
        if (customerAttachedInfo!!.customerPets != null) {
            RamStatic.sellingMrg.sellingData.customerPets = customerAttachedInfo!!.customerPets
        }
        if (customerAttachedInfo!!.customerBabies != null) {
            RamStatic.sellingMrg.sellingData.customerBabies = customerAttachedInfo!!.customerBabies
        }
        // Privilege cards are always overwritten, even when the new value is null.
        RamStatic.sellingMrg.sellingData.customerPrivilegeCards = customerAttachedInfo!!.privilegeCards
    }

    override fun exitWithResult() {
        // Runs before finish on both paths, so the shared selling data never keeps this order's
        // member after the screen closes.
        clearLoginMember()
        if (dataChanged || needsReload || peopleCountChanged) {
            setResult(RESULT_OK)
            finish()
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Removing the member also restores the default discount, so member pricing stops applying.
     */
    private fun clearLoginMember() {
        RamStatic.sellingMrg.sellingData.loginMember = null
        RamStatic.sellingMrg.sellingData.useDefaultDiscount = true
        RamStatic.sellingMrg.sellingData.customerDiscount = DecimalUtil.DEFAULT_DISCOUNT
    }

    /**
     * Fetches an OAuth token and opens the table's operation log in CommWebActivity through
     * DateRangeDialog; both the response and error paths close the loading indicator.
     */
    private fun openTableOperationLog() {
        showLoading()
        ApiRequests.requestOAuthToken(tag + "oauth-token").setResponseListener(object : Response.Listener<ApiRespondData<String>> {
            override fun onResponse(response: ApiRespondData<String>) {
                hideLoading()
                if (response.isSuccess) {
                    // Only the path with its clientType and tableUid query goes through
                    // URLEncoder; the isGoToCloud and forClientFrame parameters are appended after
                    // encoding, without being encoded.
                    val configUrl = ApiRequests.buildWebUrl(response.result as String, URLEncoder.encode("/ClientFrame/TableOptLog/MobileLogs?clientType=iphone&tableUid=" + table.uid) + "&isGoToCloud=False&forClientFrame=False")
                    val recordIntent = Intent(this@ChineseFoodOrderDetailActivity, CommWebActivity::class.java)
                    recordIntent.putExtra("args_url", configUrl)
                    recordIntent.putExtra("title", getString(R.string.menu_table_operation_record))
                    recordIntent.putExtra("showBack", true)
                    DateRangeDialog.launch(this@ChineseFoodOrderDetailActivity, recordIntent)
                } else {
                    showToast(R.string.fail_loaded)
                }
            }
        }).setErrorListener(object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                hideLoading()
                showToast(R.string.fail_loaded)
            }
        })
    }

    override fun onDestroy() {
        // Saved before super.onDestroy, so any combo display choice made on this screen is kept
        // for later screens.
        CardSettings.saveComboShowType(comboShowType)
        super.onDestroy()
    }

    /** The table's remaining service calls are done once its order is paid. */
    private fun removeRequestSynBell() {
        val bells = ServiceBellRepository.getInstance().query("tableStatusUid=?", arrayOf(table.tableStatus.uid.toString()))
        if (bells.isNotEmpty()) {
            modelManager.handleServiceBells(tag, bells) { }
        }
    }

    /** Reads the order detail show-info setting again ("a,b"). */
    private fun loadShowInfoSetting() {
        val detailShowInfo = CardSettings.getOrderDetailShowInfoSetting()
        orderDetailShowInfoSetting = if (detailShowInfo.isNotEmpty()) detailShowInfo.split(",") else ArrayList()
    }

    /** The host took the checkout: this order's selling data goes to the checkout screen. */
    private fun refreshOrderView() {
        runOnUiThread {
            hideLoading()
            prepareSellingData()
            DateRangeDialog.startCheckout(baseActivity, table, table.tableStatus.uid, pendingOrder, "")
        }
    }
}
