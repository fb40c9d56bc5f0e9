package cn.valririo.www.android_phone_pos.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.valririo.www.activityresult.ActivityResultHelper
import cn.valririo.www.android_phone_pos.androidutil.SortAudioPlayer
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.dialog.SortWarningDialogFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductManager
import cn.valririo.www.database.ProductOrderAllocationTaskItemDao
import cn.valririo.www.log.AppLogger
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.SortingTaskEvent
import cn.valririo.www.otto.TakeOutOrderEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.util.UnitConverter
import cn.valririo.www.vo.ProductorderAllocationTask
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.e.b.h
import java.io.Serializable
import java.math.BigDecimal

class TaskDetailNewActivity : BaseActivity(), View.OnClickListener {

    private var orderList: ArrayList<ProductOrderAndItems> = ArrayList()
    private var productOrderAndItems: ProductOrderAndItems? = null

    private val invalidUid: Long = 0L

    private val dataProvider: ProductManager = ProductManager.INSTANCE

    private val selectedOrderItems = ArrayList<Item>()

    class OrderSourceInfo(val orderSource: String, var daySeq: String?)

    @h
    fun onRefreshEvent(event: RefreshEvent) {
        // Only type 45 events carry a refunded order to reconcile here; other refresh types are
        // ignored.
        if (event.getType() == 45) {
            val productOrderAndItems = event.productOrderAndItems
            val orderNo = productOrderAndItems.orderNo
            val order = findOrderByNo(orderNo)
            if (order != null) {
                // Refunds are applied only while the task is waiting or sorting. A task in any
                // other status keeps its recorded quantities.
                if (order.allocationTask.status == ProductorderAllocationTask.TaskStatus.WAITING_SORT.status
                    || order.allocationTask.status == ProductorderAllocationTask.TaskStatus.SORTING.status
                ) {
                    var rightProduct = false
                    val refundedItems: List<Item> = event.productOrderAndItems.orderItems
                    for (item in refundedItems) {
                        // An incoming item counts as refunded when its state is 2 or its
                        // refundQuantity is above zero. Other items are skipped.
                        if (item.state != 2 && item.refundQuantity.signum() <= 0) {
                            continue
                        }

                        val findItem = order.orderItems.firstOrNull { it.id == item.id }
                        if (findItem != null) {
                            rightProduct = true
                            // The matched task item's sorted, refund and error figures are cleared
                            // and saved, so sorting of that line restarts from zero.
                            findItem.taskItem.allocationQuantity = BigDecimal.ZERO
                            findItem.taskItem.refundQuantity = BigDecimal.ZERO
                            findItem.taskItem.errorQuantity = BigDecimal.ZERO
                            findItem.taskItem.errorAmount = null
                            ProductOrderAllocationTaskItemDao.INSTANCE.update(findItem.taskItem)
                        }
                    }
                    if (rightProduct) {
                        // The dialog is built inside runOnUiThread so it is shown from the main
                        // thread, whichever thread delivers the event.
                        runOnUiThread {
                            val sureDialog = SortWarningDialogFragment.newInstance(getString(R.string.product_refund_hint))
                            sureDialog.isSingleButtonMode = true
                            sureDialog.show(this@TaskDetailNewActivity)
                            sureDialog.setDialogListener(object : BaseDialogFragment.DialogListener {
                                override fun onConfirm(intent: Intent) {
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
    @h
    fun onTakeOutOrderEvent(event: TakeOutOrderEvent) {
        AppLogger.log("sorter", "onTakeOutOrderEvent!!!")
        val cancelOrderList = event.cancelOrderList
        if (ListUtil.isNotEmpty(cancelOrderList)) {
            var hasInvalidTask = false
            for (order in orderList) {
                // A loaded order becomes invalid when any cancelled order has the same id.
                if (cancelOrderList.any { cancelOrder -> cancelOrder.id == order.id }) {
                    hasInvalidTask = true
                }
            }
            if (hasInvalidTask) {
                runOnUiThread {
                    val sureDialog = SortWarningDialogFragment.newInstance(getString(R.string.some_task_invalid))
                    sureDialog.isSingleButtonMode = true
                    sureDialog.show(this)
                    sureDialog.setDialogListener(object : BaseDialogFragment.DialogListener {
                        override fun onConfirm(intent: Intent) {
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
    @h
    fun onSortingTaskEvent(event: SortingTaskEvent) {
        // Type -1 reports invalidated tasks. Other SortingTaskEvent types are ignored here.
        if (event.getType() == -1) {
            val invalidTaskUids = event.invalidTaskUids
            if (invalidTaskUids.isNullOrEmpty()) {
                return
            }
            // Only the first uid in invalidTaskUids is compared with the loaded orders' allocation
            // tasks.
            val findInvalidRet = orderList.firstOrNull { it.allocationTask.uid == event.invalidTaskUids[0] }
            if (findInvalidRet != null) {
                runOnUiThread {
                    val sureDialog = SortWarningDialogFragment.newInstance(getString(R.string.some_task_invalid))
                    sureDialog.isSingleButtonMode = true
                    sureDialog.show(this)
                    sureDialog.setDialogListener(object : BaseDialogFragment.DialogListener {

                        override fun onConfirm(intent: Intent) {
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

    private fun searchProductByCode(code: String?) {
        if (StringUtils.isStringNotNull(code)) {
            val cursor = dataProvider.findCursorByCode(code, 1, invalidUid, false, RamStatic.posConfig.searchMode)
            runOnUiThread {
                if (cursor != null && cursor.getCount() != 0) {
                    // The guard is held from here on. On the not-found path it is released unless
                    // the fallback search takes over the code.
                    ClickGuard.startGuard()
                    if (cursor.count == 1) {
                        cursor.moveToFirst()

                        val product: Product = dataProvider.toProduct(cursor)
                        sortProduct(product)
                    } else {
                        showErrorMessage(getString(R.string.this_code_contain_more_then_one_product))
                    }
                    cursor.close()
                } else {
                    cursor?.close()
                    // When the fallback search handles the code, the guard release and the
                    // not-found hint are skipped.
                    if (tryFallbackSearch(code)) return@runOnUiThread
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
        var position: Int
        if (isProductSelected(product.sdkProduct)) {
            // findSortingPosition also sets productOrderAndItems to the item's order. The
            // multi-task conversion below depends on that through the !!.
            position = findSortingPosition(product.sdkProduct)
            // The product is listed, but every one of its items is already fully allocated.
            if (position == -1) {
                showToast(R.string.product_has_sorted)
                SortAudioPlayer.playSortResultSound(this, 2)
                return
            }
            // 校验货品是否可分拣
            if (!checkItemSortable(selectedOrderItems[position])) return
            if (isMultiTaskMode()) {
                // In multi-task mode the position is re-based from selectedOrderItems to an index
                // in the owning order's orderItems. Otherwise the selectedOrderItems index is used
                // as is.
                position = productOrderAndItems!!.orderItems.indexOf(selectedOrderItems[position])
            }
            startProductSorting(position, product)
        }
        else {
            // 如果是电子秤，要检查
            if (product.isScaleWeighing) {
                val productManager = dataProvider
                // 是否存在该电子秤码
                var sdkProducts: List<SdkProduct> = productManager.findSdkProductsByBarcode(product.sdkProduct.barcode)
                // 只保留关联商品在分拣单中的条码商品
                sdkProducts = sdkProducts.filter {
                    val combProductUid = it.combProductUid
                    if (combProductUid != null) {
                        val relateProduct = productManager.findSdkProductByUid(combProductUid)
                        relateProduct != null && selectedOrderItems.firstOrNull { item -> item.productUid == relateProduct.uid } != null
                    } else {
                        false
                    }
                }
                if (sdkProducts.isNotEmpty()) {
                    if (sdkProducts.size == 1) {
                        val pair = sdkProducts[0]
                        // The filter above guaranteed combProductUid is non-null and resolves to a
                        // product.
                        val combProduct = productManager.findSdkProductByUid(pair.combProductUid)
                        position = findSortingPosition(combProduct)
                        if (position == -1) {
                            showToast(R.string.product_has_sorted)
                            SortAudioPlayer.playSortResultSound(this, 2)
                            return
                        }
                        if (!checkItemSortable(selectedOrderItems[position])) return
                        if (isMultiTaskMode()) {
                            position = productOrderAndItems!!.orderItems.indexOf(selectedOrderItems[position])
                        }
                        // 按计算单位转换数量
                        val qty = UnitConverter.convertQuantity(product.sdkProduct.baseUnitName, combProduct.baseUnitName, product.qty)
                        val sortingProduct = Product(combProduct, qty)
                        sortingProduct.isScaleWeighing = true
                        startProductSorting(position, sortingProduct)
                    } else {
                        // Several candidates lead to a picker. Entries that no longer resolve to a
                        // product or a selected item are dropped.
                        val items = sdkProducts
                            .mapNotNull { productManager.findSdkProductByUid(it.combProductUid) }
                            .mapNotNull { product -> selectedOrderItems.firstOrNull { it.productUid == product.uid }  }
                        val intent = Intent(this, PopProductSelectActivity::class.java)
                        intent.putExtra("productItems", items as Serializable)
                        ActivityResultHelper(this).launch(intent, 1011, object : ActivityResultHelper.ActivityResultListener {
                            override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
                                // The callback also checks the request code and the result, so a
                                // cancelled or foreign result does nothing.
                                if (requestCode != 1011 || resultCode != Activity.RESULT_OK) {
                                    return
                                }
                                val item: Item = result!!.getSerializableExtra("productItem") as Item
                                if (!checkItemSortable(item)) {
                                    return
                                }
                                // The returned item is a deserialized copy. The lookup finds it
                                // only if Item equality matches it to a list entry, and -1 reports
                                // product_not_exist.
                                val indexOf = selectedOrderItems.indexOf(item)
                                if (indexOf != -1) {
                                    val combProduct = dataProvider.findSdkProductByUid(item.productUid)
                                    // 按计算单位转换数量
                                    val qty = UnitConverter.convertQuantity(product.sdkProduct.baseUnitName, combProduct!!.baseUnitName, product.qty)
                                    val sortingProduct = Product(combProduct, qty)
                                    sortingProduct.isScaleWeighing = true
                                    startProductSorting(indexOf, sortingProduct)
                                } else {
                                    showErrorMessage(getString(R.string.product_not_exist))
                                }
                            }

                        })
                    }

                } else {
                    showToast(R.string.sort_product_not_exist)
                    SortAudioPlayer.playSortResultSound(this, 1)
                }
            } else {
                showToast(R.string.sort_product_not_exist)
                SortAudioPlayer.playSortResultSound(this, 1)
            }
        }
    }


    private fun isProductSelected(product: SdkProduct) : Boolean {
        // This also matches items that are already fully allocated. That case is caught later when
        // findSortingPosition returns -1.
        return selectedOrderItems.any { it.productUid == product.uid }
    }

    /**
     * 查找该商品第一个未分拣完成的货品位置，并记录其所属订单
     *
     * @param product 商品
     * @return 货品位置，没有则返回-1
     */
    private fun findSortingPosition(product: SdkProduct): Int {
        // The position counts every entry, so it is an index into selectedOrderItems, not into any
        // single order.
        var position = 0
        for (item in selectedOrderItems) {
            if (item.productUid == product.uid && !isAllocationComplete(item)) {
                // This is a side effect: the order owning the first unfinished item becomes the
                // current productOrderAndItems.
                productOrderAndItems = findOrderByNo(item.orderNo)
                return position
            }
            position++
        }
        return -1
    }
}
