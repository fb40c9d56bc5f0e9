/*
 * Shows one order item of a sorting task in a popup and lets the operator count it, weigh it, and
 * then confirm or reverse its allocation. onCreate reads the task, the item position and the
 * product from the intent, then fills in the name, barcode and target quantity, plus the expected,
 * real and difference weights when weigh-refund applies. Scanner input arrives through
 * onInputEvent and is matched to a product by plain or scale barcode. Each match adds one to the
 * sorted quantity and adds its weight to the running real weight. Quantity and weight can also be
 * typed on a shared number keyboard. Confirming writes the allocation and weight error into the
 * item and returns the whole task as the result; the refund button either clears an earlier
 * sorting or opens the refund screen, whose result replaces the task.
 */
package cn.valririo.www.android_phone_pos.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.ScaleBarcodeSearcher
import cn.valririo.www.android_phone_pos.androidutil.playSortResultSound
import cn.valririo.www.android_phone_pos.androidutil.playTaskSound
import cn.valririo.www.android_phone_pos.androidutil.SortConfig
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.dialog.SortWarningDialogFragment
import cn.valririo.www.android_phone_pos.fragment.SortNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.fragment.SortingResultDialogFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductCommonAttributeDao
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.database.ProductImageDao
import cn.valririo.www.database.ProductManager
import cn.valririo.www.database.ProductOrderAllocationTaskItemDao
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.log.AppLogger
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ScaleBarcodeSearchResult
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.SortingTaskEvent
import cn.valririo.www.helper.ProductSpecUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ScaleProductUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.android.volley.toolbox.NetworkImageView
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * Scan, keyboard and button paths all read and rewrite the same state (sortedQty, realWeight,
 * productItem); most of them call readQtyFromInput first, so the quantity field stays the source
 * of truth.
 */
class PopProductSortingActivity : PopBaseActivity(), View.OnClickListener {
    private lateinit var product: Product
    private lateinit var productOrderAndItems: ProductOrderAndItems

    /**
     * Created on the first showKeyboard call and kept afterwards; a non-null fragment with a
     * visible keyboard frame means an entry is still open.
     */
    private var keyboardFragment: SortNumberKeyboardFragment? = null
    private lateinit var productItem: Item
    /**
     * Only affects openNextProduct, which plays a task cue in multi-task mode.
     */
    private var multiTask = false
    /**
     * Holds the latest scale search result between ScaleBarcodeSearcher.search and
     * ScaleProductUtil.toProduct, and is reset to null once a single row has been converted.
     */
    private var scaleSearchResult: ScaleBarcodeSearchResult? = null
    /**
     * When false, onCreate counts the opening product once right away.
     */
    private var fromClick = false
    /**
     * True only when the item was already allocated and weigh-refund applies; it turns the refund
     * button into a re-sort button until that is confirmed.
     */
    private var reSortable = false
    /**
     * Running real weight: it starts at zero (or at expected plus the stored error for an
     * allocated item), grows with each scale scan, is replaced by keyboard entry and is reset to
     * zero on re-sort.
     */
    private var realWeight: BigDecimal = BigDecimal.ZERO
    /**
     * Index into productOrderAndItems.orderItems; the item at this index is read here and written
     * back on confirm.
     */
    private var position = -1
    /**
     * Used only to pick the cue played by openNextProduct.
     */
    private var taskPosition = -1
    private val weightUnit = AndroidUtil.getString(R.string.unit_g)
    /**
     * Passed as the filter id to findCursorByCode on every barcode lookup.
     */
    private val noFilterId = -999L
    private val productQuery = ProductManager.getInstance()
    /**
     * Mirrors the qty_et text; it is refreshed by readQtyFromInput before any change, so typed
     * values are never lost.
     */
    private var sortedQty = BigDecimal.ZERO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_product_sorting)

        initTitleBar()

        // Missing or mistyped extras fail these casts. An absent productPosition stays -1, and
        // indexing orderItems with it fails, so callers must pass a valid index.
        productOrderAndItems = intent.getSerializableExtra("task") as ProductOrderAndItems
        position = intent.getIntExtra("productPosition", -1)
        taskPosition = intent.getIntExtra("taskPosition", -1)
        productItem = productOrderAndItems.orderItems[position]
        product = intent.getSerializableExtra("product") as Product
        fromClick = intent.getBooleanExtra("FROM_CLICK", false)
        multiTask = intent.getBooleanExtra("INTENT_MULTI_TASK", false)

        inputEventEnabled = true
        loadProductImage(productItem.productBarcode)
        // The spec is appended with a dash, so name "Rice" with spec "5kg" shows "Rice-5kg"; an
        // empty spec leaves the name alone.
        var spec = ProductSpecUtil.getSpecText(product.sdkProduct)
        val name = product.sdkProduct.name
        val productNameBuilder = StringBuilder(name)
        if (!TextUtils.isEmpty(spec)) {
            spec = "-$spec"
            productNameBuilder.append(spec)
        }

        findViewById<TextView>(R.id.name_tv).text = productNameBuilder.toString()
        findViewById<TextView>(R.id.barcode_tv).text = productItem.productBarcode ?: ""

        if (isWeighRefundEnabled) {
            findViewById<TextView>(R.id.weight_refund_tv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.weight_ll).visibility = View.VISIBLE
            // For an item not yet allocated, nothing has been weighed, so the difference is minus
            // the expected weight. For an allocated item the stored errorQuantity is the
            // difference and realWeight is rebuilt as expected plus error, for example 500 + (-20)
            // = 480.
            val expectWeight = calculateExpectedWeight(product, productItem)
            var difWeight = expectWeight.negate()
            val taskItem = productItem.taskItem
            if (taskItem.allocationQuantity.signum() != 0) {
                difWeight = productItem.taskItem.errorQuantity ?: BigDecimal.ZERO
                realWeight = difWeight.add(expectWeight)
            }

            findViewById<TextView>(R.id.target_weight_tv).text =
                DecimalUtil.format(expectWeight) + weightUnit
            findViewById<TextView>(R.id.real_weight_tv).text =
                DecimalUtil.format(realWeight)
            // A difference of zero or more shows the "more" icon in green; below zero shows "less"
            // in red. The same rule is repeated wherever the difference changes.
            if (difWeight.signum() >= 0) {
                findViewById<ImageView>(R.id.weight_compare_iv)
                    .setImageResource(R.drawable.ic_sort_weight_more)
                findViewById<TextView>(R.id.diff_weight_tv)
                    .setTextColor(
                        AndroidUtil.getColor(R.color.text_color_green)
                    )
            } else {
                findViewById<ImageView>(R.id.weight_compare_iv)
                    .setImageResource(R.drawable.ic_sort_weight_less)
                findViewById<TextView>(R.id.diff_weight_tv)
                    .setTextColor(
                        AndroidUtil.getColor(R.color.text_color_red)
                    )
            }
            findViewById<TextView>(R.id.diff_weight_tv).text =
                DecimalUtil.format(difWeight) + weightUnit
        } else {
            findViewById<TextView>(R.id.weight_refund_tv).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.weight_ll).visibility = View.GONE
        }
        // The target is the ordered quantity minus the refunded one, e.g. 5 ordered and 1 refunded
        // gives 4.
        val originalQty =
            productItem.productQuantity.subtract(productItem.taskItem.refundQuantity)
        findViewById<TextView>(R.id.target_qty_tv).text =
            DecimalUtil.format(originalQty)
        // The field starts at the stored allocation, which readQtyFromInput later reads back as
        // sortedQty.
        findViewById<TextView>(R.id.qty_et).text =
            DecimalUtil.format(productItem.taskItem.allocationQuantity)

        // A screen opened by a scan rather than a click counts that scanned product as the first
        // unit.
        if (!fromClick) {
            addSortedQty(product)
        }

        val bottomView: View
        // 分拣操作习惯:0,右手; 1,左手
        bottomView = if (SortConfig.getSortValueOrDefault("operaHabit", "0").toInt() == 0) {
            layoutInflater.inflate(R.layout.layout_sorting_bottom_right, findViewById<LinearLayout>(R.id.bottom_ll), false)
        } else {
            layoutInflater.inflate(R.layout.layout_sorting_bottom_left, findViewById<LinearLayout>(R.id.bottom_ll), false)
        }

        // Re-sort mode needs both a non-zero earlier allocation and weigh-refund.
        if (productItem.taskItem.allocationQuantity.signum() != 0 && isWeighRefundEnabled) {
            reSortable = true
            bottomView.findViewById<Button>(R.id.refund_btn).text = getString(R.string.re_sorting)
        }
        findViewById<LinearLayout>(R.id.bottom_ll).addView(bottomView)

        findViewById<AppCompatImageView>(R.id.subtract_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.qty_et).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.add_iv).setOnClickListener(this)
        bottomView.findViewById<Button>(R.id.refund_btn).setOnClickListener(this)
        bottomView.findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.real_weight_ll).setOnClickListener(this)
        findViewById<ImageView>(R.id.close_iv).setOnClickListener(this)
    }

    /**
     * With weigh-refund and no weight record, a warning is shown whose confirm and cancel both
     * finish with RESULT_CANCELED; the method still returns the base class result.
     */
    override fun checkBeforeFinish(): Boolean {
        if (isWeighRefundEnabled) {
            if (!hasWeightRecord(product)) {
                val fragment = SortWarningDialogFragment.newInstanceWithMessage(getString(R.string.null_weight_error))
                fragment.show(this)
                fragment.setDialogListener(object : BaseDialogFragment.DialogListener {
                    override fun onCancel() {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }

                    override fun onConfirm(intent: Intent?) {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }

                    override fun onDismiss() {}
                })

            }
        }
        return super.checkBeforeFinish()
    }

    /**
     * Only scale-weighed products change the weight: each one adds qty × WEIGHT_RATIO to
     * realWeight, so repeated scans accumulate. The difference and its colour are then recomputed
     * against the expected weight.
     */
    private fun updateWeightDisplay(product: Product) {
        if (isWeighRefundEnabled) {
            if (product.isScaleWeighing) {
                val expectWeight = calculateExpectedWeight(product, productItem)
                val newWeight = DecimalUtil.WEIGHT_RATIO.multiply(product.qty)
                realWeight = realWeight.add(newWeight)
                findViewById<TextView>(R.id.real_weight_tv).text =
                    DecimalUtil.format(realWeight)
                val difWeight = realWeight.subtract(expectWeight)
                findViewById<TextView>(R.id.diff_weight_tv).text =
                    DecimalUtil.format(difWeight) + weightUnit
                if (difWeight.signum() >= 0) {
                    findViewById<ImageView>(R.id.weight_compare_iv)
                        .setImageResource(R.drawable.ic_sort_weight_more)
                    findViewById<TextView>(R.id.diff_weight_tv)
                        .setTextColor(
                            AndroidUtil.getColor(
                                R.color.text_color_green
                            )
                        )
                } else {
                    findViewById<ImageView>(R.id.weight_compare_iv)
                        .setImageResource(R.drawable.ic_sort_weight_less)
                    findViewById<TextView>(R.id.diff_weight_tv)
                        .setTextColor(
                            AndroidUtil.getColor(
                                R.color.text_color_red
                            )
                        )
                }
            }
        }
    }

    /**
     * False when the order source is non-null and lacks "ZIYING". A null source is treated like a
     * matching one, and the result is then true only when the first attribute row for the product
     * has isWeighRefund equal to 1. The database is queried again on every read.
     */
    val isWeighRefundEnabled: Boolean
        get() {
            var isWeighRefund = false
            val source = productOrderAndItems.orderSource
            if (source != null) {
                if (!source.contains("ZIYING")) {
                    return isWeighRefund
                }
            }
            // The uid is passed as a string selection argument; only attributes[0] is consulted.
            val attributes = ProductCommonAttributeDao.getInstance().query("productUid=?", arrayOf(product.sdkProduct.uid.toString() + ""))
            if (attributes.isNotEmpty()) {
                val weighRefund: Int?
                val attribute = attributes[0]
                if (attribute.isWeighRefund != null) {
                    weighRefund = attribute.isWeighRefund
                    isWeighRefund = weighRefund != null && weighRefund == 1
                }


            }
            return isWeighRefund
        }

    /**
     * Ignored while the activity is inactive; only type 0 events with non-empty data are treated
     * as barcodes.
     */
    @Subscribe
    fun onInputEvent(event: InputEvent) {
        if (!isActive) {
            return
        }

        AppLogger.log("PopProductSortingActivity $this scanner event =$event")
        val barcode = event.data
        when (event.type) {
            0 -> {
                if (!StringUtils.isNullOrEmpty(barcode)) {
                    handleScannedCode(barcode)
                }
            }
        }
    }

    private fun handleScannedCode(barcode: String) {
        if (StringUtils.isStringNotNull(barcode)) {
            // The cursor is queried on the calling thread and read inside runOnUiThread; every
            // branch closes it.
            val barcodeCursor = productQuery.findCursorByCode(barcode, 1, noFilterId, false, RamStatic.posConfig.searchMode)
            runOnUiThread {
                if (barcodeCursor != null && barcodeCursor.count != 0) {
                    // Exactly one row counts the product, several rows give a toast, and no rows
                    // fall back to the scale barcode search.
                    if (barcodeCursor.count == 1) {
                        barcodeCursor.moveToFirst()
                        val product = productQuery.toProduct(barcodeCursor)
                        addSortedQty(product)
                    } else {
                        showToast(getString(R.string.this_code_contain_more_then_one_product))
                    }
                    barcodeCursor.close()
                } else {
                    barcodeCursor?.close()
                    if (searchScaleBarcode(barcode)) {
                    }
                }
            }
        }
    }

    fun showResultDialog(message: String) {
        SortingResultDialogFragment.newInstance(2, message).show(this)
    }

    /**
     * Rereads the field, then refuses once the target is reached. For example, with target 4 and
     * field 4 it shows an error toast and sound and changes nothing. Otherwise it plays the task
     * cue, adds exactly one unit whatever the product's qty, and passes the product on for weight
     * accounting.
     */
    private fun addSortedQty(product: Product) {
        readQtyFromInput()
        if (sortedQty.compareTo(productItem.productQuantity.subtract(productItem.taskItem.refundQuantity)) >= 0) {
            showToast(getString(R.string.sorting_error))
            playSortResultSound(this, 4)
            return
        }
        openNextProduct()
        sortedQty = sortedQty.add(BigDecimal.ONE)
        findViewById<TextView>(R.id.qty_et).text =
            DecimalUtil.format(sortedQty)
        updateWeightDisplay(product)
    }

    /**
     * Plays the cue for taskPosition + 1 only while that is at most 10; e.g. taskPosition 2 plays
     * cue 3, and taskPosition 10 plays nothing.
     */
    private fun openNextProduct() {
        if (multiTask) {
            val tempPosition = taskPosition + 1
            if (tempPosition <= 10) {
                playTaskSound(this, tempPosition)
            }
        }
    }

    /**
     * 根据扫描的条码解析称重条码并匹配对应的商品
     *
     * @param barcode 所要解析的条码
     */
    fun searchScaleBarcode(barcode: String?): Boolean {
        // Returns true whenever the search yields a cursor, including the several-rows case; it
        // returns false when there is no result, no cursor, or no product can be built. In the
        // single-row case the cursor is closed before matching.
        val searchResult = ScaleBarcodeSearcher.search(barcode, this)
        scaleSearchResult = searchResult
        if (searchResult != null) {
            val cursor = searchResult.cursor
            if (cursor != null) {
                if (cursor.count == 1) {
                    cursor.moveToFirst()
                    val sdkProduct = ProductManager.getInstance().sdkProductFromCursor(cursor)
                    val product = ScaleProductUtil.toProduct(scaleSearchResult, sdkProduct)
                    scaleSearchResult = null
                    DatabaseHolder.closeCursor(cursor)
                    if (product == null) {
                        playSortResultSound(this, 1)
                        return false
                    }
                    matchScaleProduct(product)
                } else {
                    DatabaseHolder.closeCursor(cursor)
                    showToast(getString(R.string.this_code_contain_more_then_one_product))
                }

                return true
            }
        } else {
            playSortResultSound(this, 1)
        }

        return false
    }

    /**
     * A scanned product with another uid is accepted only if a product sharing its barcode has a
     * combProductUid that resolves to this item's product. Its quantity is then converted between
     * the two base units and its sdkProduct replaced before counting; with no such link, only the
     * error sound plays.
     */
    private fun matchScaleProduct(product: Product) {
        val scaleUid = product.sdkProduct.uid
        if (scaleUid != this.product.sdkProduct.uid) {
            var convertedProduct: SdkProduct? = null
            val products = productQuery.findSdkProductsByBarcode(product.sdkProduct.barcode)
            for (stockProduct in products) {
                // Entries without combProductUid, or whose uid finds no product, are skipped.
                val p = productQuery.queryProductByUid(stockProduct.combProductUid ?: continue) ?: continue
                if (p.uid == this.product.sdkProduct.uid) {
                    convertedProduct = p
                    break
                }
            }
            if (convertedProduct == null) {
                playSortResultSound(this, 1)
                return
            }
            product.qty = ScaleProductUtil.convertQuantity(product.sdkProduct.baseUnitName, convertedProduct.baseUnitName, product.qty)
            product.sdkProduct = convertedProduct
            addSortedQty(product)
        } else {
            addSortedQty(product)
        }
    }

    /**
     * Unit weight from the first attribute row (zero if absent or null) × WEIGHT_RATIO × (ordered
     * − refunded); a product without a weight always yields zero.
     */
    private fun calculateExpectedWeight(product: Product, productItem: Item): BigDecimal {
        var tmpUnitWeight = BigDecimal.ZERO
        val attributes = ProductCommonAttributeDao.getInstance().query("productUid=?", arrayOf(product.sdkProduct.uid.toString() + ""))
        if (attributes.isNotEmpty()) {
            if (attributes[0].weight != null) {
                tmpUnitWeight = attributes[0].weight
            }

        }
        return tmpUnitWeight.multiply(DecimalUtil.WEIGHT_RATIO).multiply(productItem.productQuantity.subtract(productItem.taskItem.refundQuantity))
    }

    /**
     * Counts as recorded only when the first attribute row has a non-null weight.
     */
    private fun hasWeightRecord(product: Product): Boolean {
        val attributes = ProductCommonAttributeDao.getInstance().query("productUid=?", arrayOf(product.sdkProduct.uid.toString() + ""))
        return attributes.isNotEmpty() && attributes[0].weight != null
    }

    /**
     * Among cover images for the barcode, the last one with a non-empty path wins, and its path is
     * rewritten in place to the full path. The load is skipped when the view tag already equals
     * that path; no image sets a null URL, leaving the default image.
     */
    private fun loadProductImage(barcode: String) {
        val productImage = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf(barcode, "1"))
        var image: SdkProductImage? = null
        if (productImage.size > 0) {
            for (i in productImage.indices) {
                if (!productImage[i].path.isNullOrEmpty()) {
                    productImage[i].path = ImagePathUtil.getFullPath(productImage[i].path)
                    image = productImage[i]
                }
            }
        }

        val networkImageView = findViewById<NetworkImageView>(R.id.img)
        val currentImageUrl = networkImageView.tag as? String
        networkImageView.setDefaultImageResId(AndroidUtil.getDefaultImageResId())
        networkImageView.setErrorImageResId(AndroidUtil.getDefaultImageResId())
        if (!StringUtils.isNullOrEmpty(image?.path)) {
            if (!StringUtils.isNullOrEmpty(currentImageUrl) && currentImageUrl == image!!.path) {
                return
            }
            networkImageView.setImageUrl(ApiUrls.getImageBaseUrl() + image!!.path, ManagerApp.getImageLoader())
        } else {
            networkImageView.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    /**
     * "" or "." gives 0, ".5" is parsed as "0.5", and unparsable text is logged, toasted and
     * treated as 0.
     */
    private fun readQtyFromInput() {
        val qtyStr = findViewById<TextView>(R.id.qty_et).text.toString()
        sortedQty = if (qtyStr == "" || qtyStr == ".") BigDecimal.ZERO else {
            try {
                BigDecimal(if (qtyStr.startsWith(".")) "0$qtyStr" else qtyStr)
            } catch (e: Exception) {
                AppLogger.log(e)
                showToast(getString(R.string.input_error))
                BigDecimal.ZERO
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_iv -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.subtract_iv -> {
                readQtyFromInput()
                // Never goes negative: 1 or less becomes 0, e.g. 0.5 → 0 and 3 → 2.
                sortedQty = if (sortedQty.compareTo(BigDecimal.ONE) <= 0) BigDecimal.ZERO else sortedQty.subtract(BigDecimal.ONE)
                findViewById<TextView>(R.id.qty_et).text =
                    DecimalUtil.format(sortedQty)
            }

            // While the keyboard is open for another entry, a toast is shown and the tap is
            // refused; otherwise the quantity row is highlighted, the bottom buttons are hidden
            // and the keyboard is bound to qty_et.
            R.id.qty_et -> {
                val keyBoardFLSize = findViewById<FrameLayout>(R.id.keyboard_fl)
                if (keyBoardFLSize.visibility == View.VISIBLE && keyboardFragment != null) {
                    showToast("\u8bf7\u5148\u5b8c\u6210\u5f53\u524d\u64cd\u4f5c")
                    return
                }
                findViewById<LinearLayout>(R.id.sort_qty_ll).isActivated = true
                findViewById<LinearLayout>(R.id.bottom_ll).visibility = View.GONE
                showKeyboard(findViewById<TextView>(R.id.qty_et))
            }

            R.id.real_weight_ll -> {
                val keyBoardFLSize = findViewById<FrameLayout>(R.id.keyboard_fl)

                if (keyBoardFLSize.visibility == View.VISIBLE && keyboardFragment != null) {
                    showToast("\u8bf7\u5148\u5b8c\u6210\u5f53\u524d\u64cd\u4f5c")
                    return
                }
                // Weight entry clears the quantity row highlight, so only the weight field is
                // being edited.
                findViewById<LinearLayout>(R.id.sort_qty_ll).isActivated = false
                findViewById<LinearLayout>(R.id.bottom_ll).visibility = View.GONE
                showKeyboard(findViewById<TextView>(R.id.real_weight_tv))
            }

            R.id.add_iv -> {
                readQtyFromInput()
                // Same target check as addSortedQty, but a manual tap shows a result dialog
                // instead of the toast and sound.
                if (sortedQty.compareTo(productItem.productQuantity.subtract(productItem.taskItem.refundQuantity)) >= 0) {
                    val message = getString(R.string.sorting_error)
                    showResultDialog(message)
                    return
                }
                sortedQty = sortedQty.add(BigDecimal.ONE)
                findViewById<TextView>(R.id.qty_et).text =
                    DecimalUtil.format(sortedQty)
            }

            R.id.ok_btn -> {
                readQtyFromInput()
                // Confirming needs sorted + refunded to equal ordered exactly; compareTo ignores
                // scale, so 4.0 equals 4. With 5 ordered and 1 refunded, 4 passes, while 3 shows
                // the error hint and sound.
                if (sortedQty.add(productItem.taskItem.refundQuantity).compareTo(productItem.productQuantity) != 0) {
                    findViewById<LinearLayout>(R.id.error_hint_ll).visibility = View.VISIBLE
                    playSortResultSound(this, 5)
                    return
                }
                productItem.taskItem.allocationQuantity = sortedQty
                // Without a product weight the expected weight is zero and no difference is kept.
                val expectWeight = calculateExpectedWeight(product, productItem)
                // The error amount is the item's price per weight unit times the difference, e.g.
                // total 20.00, expected 400, real 380: 20/400 = 0.05, × (−20) = −1.00. Nine
                // decimals are kept before rounding to two.
                if (isWeighRefundEnabled && sortedQty.signum() > 0 && expectWeight.signum() != 0) {
                    val difWeight = realWeight.subtract(expectWeight)
                    val difAmount = productItem.productTotalAmount.divide(expectWeight, 9, BigDecimal.ROUND_HALF_UP).multiply(difWeight).setScale(2, BigDecimal.ROUND_HALF_UP)
                    productItem.taskItem.errorQuantity = difWeight
                    productItem.taskItem.errorAmount = difAmount
                    if (difWeight.signum() > 0) {
                        showToast(getString(R.string.weight_beyond_hint, DecimalUtil.format(difWeight)))
                    }
                }
                // The whole task goes back under "task" with RESULT_OK; the caller reads the
                // changed item from it.
                productOrderAndItems.orderItems[position] = productItem
                val intent = Intent()
                intent.putExtra("task", productOrderAndItems)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // Confirming the re-sort clears all four task quantities, saves them through the DAO
            // and posts SortingTaskEvent(1). It then resets the display to zero real weight and
            // minus expected difference, and relabels the tapped button. Because reSortable
            // becomes false, the next tap opens the refund path.
            R.id.refund_btn -> if (reSortable) {
                val fragment = SortWarningDialogFragment.newInstanceWithMessage(getString(R.string.sorting_re_sort_hint))
                fragment.show(this)
                fragment.setDialogListener(object : BaseDialogFragment.DialogListener {
                    override fun onConfirm(intent: Intent?) {
                        reSortable = false
                        productItem.taskItem.allocationQuantity = BigDecimal.ZERO
                        productItem.taskItem.refundQuantity = BigDecimal.ZERO
                        productItem.taskItem.errorQuantity = BigDecimal.ZERO
                        productItem.taskItem.errorAmount = BigDecimal.ZERO
                        ProductOrderAllocationTaskItemDao.update(productItem.taskItem)
                        BusProvider.getInstance().post(SortingTaskEvent(1))
                        val expectWeight = calculateExpectedWeight(product, productItem)
                        val expiredWeight = expectWeight.negate()
                        realWeight = BigDecimal.ZERO
                        findViewById<TextView>(R.id.real_weight_tv).text =
                            DecimalUtil.format(realWeight)
                        findViewById<ImageView>(R.id.weight_compare_iv).setImageResource(R.drawable.ic_sort_weight_less)
                        findViewById<TextView>(R.id.diff_weight_tv).setTextColor(AndroidUtil.getColor(R.color.text_color_red))
                        findViewById<TextView>(R.id.diff_weight_tv).text = DecimalUtil.format(expiredWeight) + weightUnit
                        findViewById<TextView>(R.id.qty_et).text =
                            DecimalUtil.format(productItem.taskItem.allocationQuantity)
                        (v as TextView).text = getString(R.string.handler_error)
                    }

                    override fun onCancel() {}

                    override fun onDismiss() {}
                })

            } else {
                // The refund screen opens only for a null source or one containing "ZIYING". Its
                // result comes back through onActivityResult under the same request code.
                val source = productOrderAndItems.orderSource
                if (source == null || source.contains("ZIYING")) {
                    val intent = Intent(this, SortingRefundActivity::class.java)
                    intent.putExtra("task", productOrderAndItems)
                    intent.putExtra("productPosition", position)
                    intent.putExtra("product", product)
                    startActivityForResult(intent, 1003)
                } else {
                    showToast(R.string.cannt_refund)
                }
            }
        }
    }

    /**
     * The first call creates the fragment, adds it to keyboard_fl and registers its listener once.
     * Every call rebinds inputView and shows the frame, and the single listener tells quantity
     * from weight by comparing inputView with the two views.
     */
    private fun showKeyboard(inputText: TextView?) {
        if (keyboardFragment == null) {
            keyboardFragment = SortNumberKeyboardFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.keyboard_fl, keyboardFragment!!).commitAllowingStateLoss()
            keyboardFragment!!.setActionListener(object : SortNumberKeyboardFragment.ActionListener {
                override fun onAction(action: String?) {
                    if (action == "OK") {
                        if (keyboardFragment!!.inputView == findViewById<TextView>(R.id.qty_et)) {
                            readQtyFromInput()
                            // Entries above productQuantity keep the keyboard open with a toast;
                            // otherwise the keyboard closes, the buttons return and the highlight
                            // clears.
                            if (sortedQty.compareTo(productItem.productQuantity) > 0) {
                                showToast(getString(R.string.qty_error))
                            } else {
                                findViewById<FrameLayout>(R.id.keyboard_fl).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.bottom_ll).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.sort_qty_ll).isActivated = false
                            }
                        } else if (keyboardFragment!!.inputView == findViewById<TextView>(R.id.real_weight_tv)) {
                            // Unparsable weight text falls back to zero, then the difference and
                            // its colour are recomputed as in onCreate.
                            val realWeightStr = findViewById<TextView>(R.id.real_weight_tv).text.toString()
                            realWeight = DecimalUtil.parseDecimal(realWeightStr, BigDecimal.ZERO)
                            val expectWeight = calculateExpectedWeight(product, productItem)
                            val difWeight = realWeight.subtract(expectWeight)
                            findViewById<TextView>(R.id.diff_weight_tv).text =
                                DecimalUtil.format(difWeight) + weightUnit
                            if (difWeight.signum() >= 0) {
                                findViewById<ImageView>(R.id.weight_compare_iv).setImageResource(R.drawable.ic_sort_weight_more)
                                findViewById<TextView>(R.id.diff_weight_tv).setTextColor(AndroidUtil.getColor(R.color.text_color_green))
                            } else {
                                findViewById<ImageView>(R.id.weight_compare_iv).setImageResource(R.drawable.ic_sort_weight_less)
                                findViewById<TextView>(R.id.diff_weight_tv).setTextColor(AndroidUtil.getColor(R.color.text_color_red))
                            }
                            findViewById<FrameLayout>(R.id.keyboard_fl).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.bottom_ll).visibility = View.VISIBLE
                        }
                    }
                }
            })
        }
        keyboardFragment!!.inputView = inputText
        val keyBoardFLSize = findViewById<FrameLayout>(R.id.keyboard_fl)
        if (keyBoardFLSize.visibility == View.GONE) {
            findViewById<FrameLayout>(R.id.keyboard_fl).visibility = View.VISIBLE
        }
    }

    /**
     * A successful refund replaces the task and the item at the same position with the returned
     * ones and refreshes the target quantity; other results change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            productOrderAndItems = intent!!.getSerializableExtra("task") as ProductOrderAndItems
            productItem = productOrderAndItems.orderItems[position]
            val originalQty = productItem.productQuantity.subtract(productItem.taskItem.refundQuantity)
            findViewById<TextView>(R.id.target_qty_tv).text =
                DecimalUtil.format(originalQty)
        }
    }

    companion object
}
