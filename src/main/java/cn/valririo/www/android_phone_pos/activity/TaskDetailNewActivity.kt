package cn.valririo.www.android_phone_pos.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.androidutil.SortConfig
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.api.StockApi
import cn.valririo.www.database.ProductManager
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.mo.ScaleBarcodeSearchResult
import cn.valririo.www.vo.DeliverGoodsType
import cn.valririo.www.vo.TakeoutDeliverOrder
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.android.volley.Response

class TaskDetailNewActivity : BaseActivity(), View.OnClickListener {
    private var cargoTypes: List<DeliverGoodsType.CargoTypesBean>? = null
    private var barcodeSearchResult: ScaleBarcodeSearchResult? = null
    private var position = 0
    private var busy: Boolean = false
    private lateinit var takeoutDeliverOrder: TakeoutDeliverOrder
    private var productAdapter: ProductAdapter? = null

    private var logisticsOrderUid = 0L
    private var productOrderAndItems: ProductOrderAndItems? = null
    private var statePosition = -1
    private var orderList = arrayListOf<ProductOrderAndItems>()
    private var selectPos = -1
    private var orderSeqs = arrayListOf<OrderSourceInfo>()


    // 是否显示商品条码
    private val showBarcode: Boolean
    // 是否显示商品库存
    private val showStock: Boolean
    // 是否显示商品生产日期
    private val showProductionDate: Boolean
    // 分拣模式
    private var state_position: Int

    init {
        // A sortingMode value that is not an integer makes parseInt throw while the activity is
        // constructed. A missing value means mode 0.
        val sortingMode = SortConfig.getSortValue("sortingMode")
        if (sortingMode != null) {
            state_position = Integer.parseInt(sortingMode)
        } else {
            state_position = 0
        }
        // Only the value "1" turns an option on. Barcode display is off by default; stock and
        // production date are on.
        showBarcode = SortConfig.getSortValueOrDefault("showBarcode", "0") == "1"
        showStock = SortConfig.getSortValueOrDefault("showStock", "1") == "1"
        showProductionDate = SortConfig.getSortValueOrDefault("showProductionDate", "1") == "1"
    }

    private val invalidUid = -999L
    private val dataProvider = ProductManager.getInstance()
    private var lastScanUid = -1
    private var itemPosition = -1
    private val itemList = ArrayList<Item>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_detail_new)
        afterSetContentView()

        ValririoApp.instance.addActivity(this)

        isActive = true

        val data = intent.getSerializableExtra("data")
        orderList = data as ArrayList<ProductOrderAndItems>
        statePosition = intent.getIntExtra("statePosition", -1)

        // 去掉状态为 2 或没有条码的商品
        for (mDatum in orderList) {
            val ois = mDatum.orderItems
            // Items with state 2 or no barcode are dropped first, so the sorting, the uid set and
            // the order index only ever see the remaining items.
            val newOis = ois.filter {
                it.state != 2 && it.productBarcode != null
            }
            mDatum.orderItems = newOis
        }

        for (mDatum in orderList) {
            val ois = mDatum.orderItems
            if (ois.size > 1) {
                ois.sortWith(StockPositionComparator())
            }
        }

        // A set, so a product that appears in several orders is queried for stock only once.
        val productSet = HashSet<Long>()

        var orderIndex = 0
        for (mDatum in orderList) {
            for (order in mDatum.orderItems) {
                productSet.add(order.productUid)
                order.orderNo = mDatum.orderNo
                order.orderSource = mDatum.orderSource
                order.daySeq = mDatum.daySeq
                // The order index is 1-based and shared by every item of one order. For example,
                // all items of the third order get 3.
                order.orderIndex = orderIndex + 1

            }
            orderIndex++
        }


        if (statePosition == 2) {
            findViewById<TextView>(R.id.title_tv).text = getString(R.string.task_checking)
        } else {
            findViewById<TextView>(R.id.title_tv).text = getString(R.string.task_sorting)

        }


        // The task list is shown only when more than one order was passed in.
        if (orderList.size > 1) {
            setupTaskList()
        }

        if (statePosition == 2 || orderList.size == 1) {
            productOrderAndItems = orderList[0]
        }

        // If any remaining item's product is not in local data, the screen shows its barcode and
        // closes before any list is built.
        for (mData in orderList) {
            val orderItems = mData.orderItems
            for (orderItem in orderItems) {
                val product = ProductManager.getInstance().findProductByUid(orderItem.productUid)
                if (product == null) {
                    showToast(getString(R.string.product_not_exist_hint, orderItem.productBarcode))
                    finish()
                    return
                }
            }
        }

        setupProductList()
        updateButtons()

        loadStockByUids(productSet.toList())

        findViewById<RecyclerView>(R.id.product_rv).layoutManager = LinearLayoutManager(this)
        findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        findViewById<Button>(R.id.re_print_btn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.scan_ll).setOnClickListener(this)


    }


    private fun loadStockByUids(productUids: List<Long>) {
        showLoading(getString(R.string.get_new_stock))
        StockApi.queryStockByProductUids(tag + "queryStockByProductUids", productUids).setResponseListener(
            object : Response.Listener<ApiRespondData<Any>> {
                override fun onResponse(responseData: ApiRespondData<Any>) {
                    if (responseData.isSuccess) {
                        hideLoading()
                        val stocks = responseData.result as Array<ProductStock>
                        // An empty result keeps the list as it was; loading is already hidden.
                        if (stocks.isEmpty())
                            return
                        stocks.forEach {
                            dataProvider.updateStock(it.productUid, it.stock)
                        }

                        // The list is rebuilt through a post on the view, so it runs on the UI
                        // thread, after the stock values are updated.
                        findViewById<Button>(R.id.ok_btn).post {
                            setupProductList()
                        }
                    } else
                        showToast(responseData.allErrorMessage)
                }

            }
        ).setErrorListener {
            hideLoading()
            showToastRes(R.string.net_error_warning)
        }
    }
    class StockPositionComparator : Comparator<Item> {
        val dataProvider = ProductManager.getInstance()

        /**
         * Both items must be non-null, or the !! throws. Items whose product is not found locally
         * are also treated as having no position.
         */
        override fun compare(p0: Item?, p1: Item?): Int {
            // 获取 Item 对应商品主码的商品
            val product0 = dataProvider.findProductByUid(p0!!.productUid)
            // 获取 Item 对应的商品主码的商品
            val product1 = dataProvider.findProductByUid(p1!!.productUid)
            // An empty or missing stock position is replaced by "z", so these items sort after
            // positions that compare lower than "z" in plain string order.
            val stockPosition0 = if (!product0?.stock?.stockPosition.isNullOrEmpty()) product0?.stock?.stockPosition else "z"
            val stockPosition1 = if (!product1?.stock?.stockPosition.isNullOrEmpty()) product1?.stock?.stockPosition else "z"
            /**
             * 商品库存位置等于空显示在最最后面。
             */
            return stockPosition0!!.compareTo(stockPosition1!!)
        }
    }

    class OrderSourceInfo(
    val orderSource: String,
    val daySeq: String?
    )

    companion object
}
