package cn.valririo.www.android_phone_pos.activity

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.ScaleBarcodeSearcher
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.database.ProductManager
import cn.valririo.www.database.ProductOrderAllocationTaskItemDao
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ScaleBarcodeSearchResult
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.util.ScaleProductHelper
import cn.valririo.www.vo.DeliverGoodsType
import cn.valririo.www.vo.ProductorderAllocationTask
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.Productorder
import java.io.Serializable
import java.math.BigDecimal

class TaskDetailNewActivity : BaseActivity(), View.OnClickListener {

    companion object {

        private const val REQUEST_CODE_SORT_PRODUCT = 1005
        private const val REQUEST_CODE_SCAN = 1002
        private const val REQUEST_CODE_FOR_DELIVER = 215
        private const val MULTI_TASK = 1
    }

    private var cargoTypes: List<DeliverGoodsType.CargoTypesBean>? = null
    private var currentPosition = 0
    private val selectedOrderItems = ArrayList<Item>()
    private var productOrderAndItems: ProductOrderAndItems? = null
    private var orderList = ArrayList<ProductOrderAndItems>()
    private var productAdapter: ProductAdapter? = null
    private var lastIndex = 0
    private var mode = -1
    private var itemPosition = 0

    // 分配数量等于下单数量减去退货数量时为已分拣完
    private fun isItemSorted(productItem: Item): Boolean {
        // BigDecimal == uses equals, which also compares scale. Both sides must use the same
        // scale: 2.0 and 2.00 do not match. For example, quantity 5 minus refund 1 equals
        // allocation 4, so the item is sorted.
        val refundQuantity = productItem.taskItem.refundQuantity
        return productItem.productQuantity.subtract(refundQuantity) == productItem.taskItem.allocationQuantity
    }

    private fun isMultiTaskMode(): Boolean {
        // Only the first position in MULTI_TASK mode with more than one order shows the merged
        // list. Every other case works on the single productOrderAndItems.
        return currentPosition == 0 && mode == MULTI_TASK && orderList.size > 1
    }

    private fun startProductSorting(productOrderItemPosition: Int, product: Product, isSortByClickProduct: Boolean = false) {
        // onActivityResult reads lastIndex to find which order item the sorting screen changed.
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

    private var barcodeSearchResult: ScaleBarcodeSearchResult? = null

    /**
     * Returns true when the search gave a cursor, even if the code matched several products.
     * Returns false when there is no cursor or the scale product cannot be built.
     */
    fun searchByBarcode(barcode: String): Boolean {
        barcodeSearchResult = ScaleBarcodeSearcher.search(barcode, this)
        barcodeSearchResult?.cursor?.let {
            if (it.count == 1) {
                it.moveToFirst()
                val product = ProductManager.getInstance().cursorToProduct(it)
                val newProduct = ScaleProductHelper.toProduct(barcodeSearchResult, product)
                barcodeSearchResult = null
                DatabaseHolder.closeCursor(it)
                if (newProduct == null) {
                    return false
                }
                sortProduct(newProduct)
            } else {
                showToastMessage(getString(R.string.this_code_contain_more_then_one_product))
            }
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_SORT_PRODUCT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Look up the position before replacing the reference. The deserialized task
                    // is a new instance, so indexOf must find the old one.
                    val taskPosition = orderList.indexOf(productOrderAndItems)
                    productOrderAndItems = data!!.getSerializableExtra("task") as ProductOrderAndItems
                    orderList[taskPosition] = productOrderAndItems!!
                    val item = productOrderAndItems!!.orderItems[lastIndex]
                    // Saves the returned task item so the database matches the list that is
                    // reloaded below.
                    ProductOrderAllocationTaskItemDao.instance.update(item.taskItem)
                    val allocationTask = productOrderAndItems!!.allocationTask
                    // The first sorted item moves the task from WAITING_SORT to SORTING. Later
                    // results leave the status alone.
                    if (allocationTask.status == ProductorderAllocationTask.TaskStatus.WAITING_SORT.status) {
                        setTaskStatus(ProductorderAllocationTask.TaskStatus.SORTING.status)
                    }

                    runOnUiThread {
                        reloadProducts(this)
                        productAdapter!!.setSelectedItems(getCheckedItems(this))
                        productAdapter?.notifyDataSetChanged()
                        refreshView(this)
                    }
                } else {
                    // When the result is not OK, the item is read again from the database, so
                    // in-memory changes are replaced by the saved row. Only the first match is
                    // used. If nothing matches, the item stays as it is.
                    val allocationTask = productOrderAndItems!!.allocationTask
                    val orderItem = productOrderAndItems!!.orderItems[lastIndex]
                    val args = arrayOf(allocationTask.uid.toString(), orderItem.id.toString())
                    val items = ProductOrderAllocationTaskItemDao.instance.findItems(
                        "productorderallocationtaskUid=? AND productOrderItemId=?",
                        args
                    )
                    if (!items.isNullOrEmpty()) {
                        productOrderAndItems!!.orderItems[lastIndex].taskItem = items[0]
                        runOnUiThread {
                            reloadProducts(this)
                            productAdapter!!.setSelectedItems(getCheckedItems(this))
                            productAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
            REQUEST_CODE_SCAN -> {
                if (resultCode == Activity.RESULT_OK) {
                    val code = data!!.getStringExtra("qrCode")
                    searchProductByCode(code)
                }
            }
            REQUEST_CODE_FOR_DELIVER -> {
                if (resultCode == Activity.RESULT_OK) {
                    val title = data!!.getStringExtra("title")
                    if (getString(R.string.title_deliver_type) == title) {
                        val defaultPosition = data.getIntExtra("defaultPosition", -1)
                        val type = RamStatic.deliverTypes[defaultPosition].typeId
                        // Types 2, 5 and 11 ask for package details, 0 ships the order directly,
                        // and 4 loads cargo types first, which leads to the goods-type branch
                        // below.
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
                                // Other types only get a message while the order has no logistics
                                // order (logisticsOrderUid 0).
                                if (productOrderAndItems!!.logisticsOrderUid == 0L) {
                                    findViewById<Button>(R.id.ok_btn).post {
                                        val platformName =
                                            ResourceUtil.getLogisticsPlatformName(type)
                                        if (platformName != null) {
                                            showMessage(this, platformName)
                                        } else {
                                            showToast(R.string.delivery_platform_not_support)
                                        }
                                    }
                                }
                            }
                        }
                    } else if (getString(R.string.title_deliver_goods_type) == title) {
                        val defaultPosition = data.getIntExtra("defaultPosition", -1)
                        // The chosen cargo type is stored on the order before the platform message
                        // is shown.
                        val type = cargoTypes!![defaultPosition].type
                        productOrderAndItems!!.cargoType = type
                        findViewById<Button>(R.id.ok_btn).post {
                            showMessage(
                                this, Productorder.LogisticsPlatform.ShunFeng.name
                            )
                        }
                    }
                }
            }
        }
    }

    private fun onItemClick(position: Int) {
        val item = selectedOrderItems[position]
        val product = ProductManager.getInstance().findByUid(item.productUid)

        if (product != null) {
            itemPosition = position
            // 多任务模式需要查找任务
            lastIndex = position
            if (isMultiTaskMode()) {
                // If no order matches item.orderNo, the click is ignored.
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

            // The sorting screen starts from a quantity of one of the clicked product.
            val outProduct = Product(product, BigDecimal.ONE)
            startProductSorting(lastIndex, outProduct, true)
        } else {
            showToast(R.string.product_not_exist)
        }
    }

    private fun setupProductList() {
        if (isMultiTaskMode()) {
            // The remark and delivery type describe one order, so they are hidden while several
            // orders are merged.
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

    private fun reloadSelectedItems() {
        selectedOrderItems.clear()

        if (isMultiTaskMode()) {
            for (task in orderList) {
                selectedOrderItems.addAll(task.orderItems)
            }

            // Only the merged multi-order list is sorted by stock position. A single order keeps
            // its own item order.
            if (selectedOrderItems.size > 1) {
                selectedOrderItems.sortWith(TaskDetailNewActivity.StockPositionOrderComparator())
            }
        } else {
            selectedOrderItems.addAll(productOrderAndItems!!.orderItems)
        }
    }

    private fun updateRemarkView() {
        // The task remark takes priority, then the order comment, then the null_str placeholder.
        val remark =
            productOrderAndItems?.allocationTask?.remarks
                ?: productOrderAndItems?.comment
                ?: getString(R.string.null_str)
        var productCount = BigDecimal.ZERO
        // The total adds ordered quantities without taking refunds off. For example, items of 2
        // and 1.5 show 3.5.
        for (item in productOrderAndItems!!.orderItems) {
            productCount = productCount.add(item.productQuantity)
        }

        val color = AndroidUtil.getColor(R.color.pp_blue)
        val html =
            "${getString(R.string.total)}<font color='$color'>${DecimalUtil.formatDecimal(productCount)}</font>${getString(R.string.task_remark)}$remark"
        findViewById<TextView>(R.id.remark_tv).text = Html.fromHtml(html)
    }

    /**
     * Orders items by the number before the first BaseAlphabetActivity.SPACE in productStock. Null
     * items go first and items with no stock go last. For example, "3 x" comes before "12 y"
     * because 3 - 12 is negative.
     */
    class StockPositionOrderComparator : Comparator<Item> {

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

            // A stock without the separator counts as 0. A prefix that is not an integer makes
            // toInt() throw NumberFormatException, which aborts the sort.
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

}
