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

import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodOrderDetailAdapter
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.OrderListAdapter
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.table.TableStatusTable
import cn.valririo.www.hostclient.manager.HostDataHolder
import cn.valririo.www.hostclient.manager.HostProductMapper
import cn.valririo.www.hostclient.objects.ComboShowType
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.mo.Product
import cn.valririo.www.request.CustomerApi
import cn.valririo.www.setting.CardSettings
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import kotlinx.android.synthetic.main.activity_chinese_food_order_detail.*
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicInteger

/**
 * Passes itself as the click listener for every button wired in initViews.
 */
class ChineseFoodOrderDetailActivity : ChineseFoodBaseActivity(), View.OnClickListener {

    companion object

    private var selectedItems: List<PendingOrderItem>? = null

    private var syncTime: String? = null

    private lateinit var loadingDialog: LoadingDialog

    private var mGroupRefundOrderItemMap: Map<String, List<PendingOrderRefundItem>>? = null

    /**
     * LinkedHashMap keeps the groups in insertion order, so iteration follows the order they were
     * added.
     */
    private lateinit var groupOrderItemMap: LinkedHashMap<String, List<ChineseFoodGroupOrderItem>>

    private lateinit var pendingOrderItemSelectedQtyMap: Map<Long, BigDecimal>

    private var mPosition: Int = 0

    private var ticketSn: String? = null

    lateinit var table: SdkRestaurantTable

    var pendingOrder: PendingOrder? = null

    private var currentOrderTag = ""

    private var giftType = 0

    var customer: SdkCustomer? = null

    private var cancelNote: String = ""

    private val hangItems = ArrayList<PendingOrderItem>()

    /**
     * Read once when the activity is constructed, so a settings change made while this screen is
     * open is not picked up.
     */
    private val priceModeAllowed: Boolean = CardSettings.isPriceModeAllowed()

    private var discountAmount: BigDecimal? = null

    private var pendingItems: List<PendingOrderItem>? = null

    private var mRefundOrderItems: List<PendingOrderRefundItem>? = null

    private lateinit var orderDetailAdapter: ChineseFoodOrderDetailAdapter

    private var mRefundOrderItemAdapter: OrderListAdapter? = null

    private var pendingOrderExtends: List<PendingOrderExtend>? = null

    /**
     * Both permission flags are evaluated at construction, and checkoutEnabled is the negation of
     * its check.
     */
    private var authorized: Boolean = RamStatic.hasAuth(1383290484018525230L)

    private var checkoutEnabled = !RamStatic.hasAuth(1473430314500210927L)

    private var pendingItemStatus: DishesStatus = DishesStatus.Normal

    /**
     * Starts from the stored setting, and updateComboShowIcon chooses the title icon from the
     * current value.
     */
    private var comboShowType: ComboShowType = CardSettings.getComboShowType()

    private var tableStatusList: List<TableStatus>? = null

    private var statusChanged = false

    private var orderChanged = false

    private val requestCounter = AtomicInteger(0)

    /** 商品 */
    private var product: Product? = null

    /**
     * Anyone can read this, but only code in the same module can assign it.
     */
    var pendingOrderItems: List<PendingOrderItem>? = null
        internal set

    var customerAttachedInfo: CustomerAttachedInfo? = null

    private lateinit var orderDetailShowInfoSetting: List<String>

    /**
     * Each helper is created on first access, not when the activity is built.
     */
    private val hostHelper: HostDataHolder by lazy { HostDataHolder() }
    private val requestHelper: HostProductMapper by lazy { HostProductMapper() }

    private var dishesMode: DishesMode = DishesMode.DISHES_DEFAULT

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

}
