/*
 * Shows one line of a sorting task's order and lets the operator refund part of it. onCreate reads
 * the task, the item position and the product from the Intent, fills the views and wires the
 * clicks. The plus and minus buttons and the keypad fragment all change qty_et, and
 * parseRefundQuantity copies that text into refundQuantity before each use. Confirm checks the
 * refund permission, asking through an auth dialog if needed, then submitRefundRequest posts the
 * refund. On success it records the quantity on the task item, saves it, posts a bus event and
 * returns the updated task to the caller.
 */
package cn.valririo.www.android_phone_pos.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.fragment.SortNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductCommonAttributeDao
import cn.valririo.www.database.ProductImageDao
import cn.valririo.www.database.ProductOrderAllocationTaskItemDao
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLogger
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SortingTaskEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.WebOrderProductRefundItem
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.android.synthetic.main.activity_sorting_refund.*
import java.math.BigDecimal

class SortingRefundActivity : BaseActivity(), View.OnClickListener {
    /**
     * Index of the refunded line in productOrderAndItems.orderItems; read in onCreate and reused
     * when the refunded item is written back after success.
     */
    private var position: Int = -1
    private lateinit var productOrderAndItems: ProductOrderAndItems
    private lateinit var productItem: Item
    private lateinit var product: Product
    /**
     * Mirrors the text of qty_et and is refreshed by parseRefundQuantity before every read; it is
     * zero while the field is empty.
     */
    private var refundQuantity: BigDecimal = BigDecimal.ZERO
    /**
     * Index into reasonValues; the default 0 selects the first reason, which is also sent as
     * refundComment.
     */
    private var reasonIndex = 0

    /**
     * Holds a single reason, so the selector offers only one choice.
     */
    private val reasonValues = arrayOf(
        AndroidUtil.getString(R.string.reason_lack_product)
    )

    /**
     * Created on the first tap of qty_et and then kept; later taps only show its container again.
     */
    private var keyboardFragment: SortNumberKeyboardFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sorting_refund)
        ValririoApp.app.addActivity(this)

        // The caller must supply the "task", "productPosition" and "product" extras, because the
        // casts and the index lookup depend on them.
        productOrderAndItems = intent.getSerializableExtra("task") as ProductOrderAndItems
        position = intent.getIntExtra("productPosition", -1)
        productItem = productOrderAndItems.orderItems[position]
        product = intent.getSerializableExtra("product") as Product

        loadProductImage(productItem.productBarcode)

        name_tv.text = productItem.productName

        // 售价
        val orderSource = productOrderAndItems.orderSource
        // Uses the same order-source-dependent helper as updateRefundAmount, so the unit price
        // shown and the refund total agree.
        val price = TakeOutOrderHelper.getProductPrice(orderSource, productItem)
        val baseUnitName = product.sdkProduct.baseUnitName

        // The "/unit" suffix is added only when the product has a base unit name, for example
        // "/kg".
        price_tv.text = "${getString(R.string.wholesale_sellprice)}${AppConstants.currencySymbol}${DecimalUtil.format(price)}${if (baseUnitName.isNotEmpty()) "/$baseUnitName" else ""}"

        // Falls back to the null_str text when the item has no task item or no stock position.
        stock_position_tv.text = getString(R.string.stock_position, productItem.taskItem?.stockPosition ?: getString(R.string.null_str))

        if (isWeighRefundProduct()) {
            weight_refund_tv.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // between weigh-refund products and others.
            weight_refund_tv.visibility = View.INVISIBLE
        }

        // qty_tv shows the ordered quantity, which is the upper bound checked by the keypad OK
        // action and the plus button.
        qty_tv.text = DecimalUtil.format(productItem.productQuantity)

        updateRefundAmount()

        customer_tv.text = "${productOrderAndItems.customerName} ${productOrderAndItems.customerTel}"

        reason_ll.setOnClickListener(this)
        confirm_btn.setOnClickListener(this)
        subtract_iv.setOnClickListener(this)
        qty_et.setOnClickListener(this)
        add_iv.setOnClickListener(this)
        call_ll.setOnClickListener(this)
    }

    /**
     * Returns false for any order whose non-null source lacks "ZIYING". For a null source or a
     * ZIYING source, it reads the first common-attribute row for the product uid and returns true
     * only when isWeighRefund is 1; a missing row or a null flag gives false.
     */
    fun isWeighRefundProduct(): Boolean {
        if (productOrderAndItems.orderSource != null && !productOrderAndItems.orderSource.contains("ZIYING")) {
            return false
        }

        val arrayCommonAttribute = ProductCommonAttributeDao.getInstance().query("productUid=?", arrayOf(product.sdkProduct.uid.toString() + ""))
        if (arrayCommonAttribute.isNotEmpty()) {
            val col = arrayCommonAttribute[0]
            if (col.isWeighRefund != null) {
                return col.isWeighRefund == 1
            }
        }
        return false
    }

    /**
     * Empty text or a lone "." counts as zero, and a leading dot gets a zero prefix, so ".5"
     * parses as 0.5. Unparseable text is logged, shown as a toast and reset to zero, so callers
     * get zero instead of an exception.
     */
    private fun parseRefundQuantity() {
        var tmpStr = qty_et.text.toString()
        if (tmpStr == "" || tmpStr == ".") {
            refundQuantity = BigDecimal.ZERO
        } else {
            if (tmpStr.startsWith(".")) {
                tmpStr = "0$tmpStr"
            }

            refundQuantity = try {
                BigDecimal(tmpStr)
            } catch (e: Exception) {
                AppLogger.log(e)
                showToast(getString(R.string.input_error))
                BigDecimal.ZERO
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.reason_ll -> {
                val title = getString(R.string.refund_reason)

                showSingleItemSelector(title, reasonValues, reasonIndex)
            }

            R.id.subtract_iv -> {
                parseRefundQuantity()
                // Decrementing is refused at 1 or below and otherwise subtracts one, so 2.5
                // becomes 1.5 and 1.5 becomes 0.5, but 1 stays 1.
                if (refundQuantity <= BigDecimal.ONE) {
                    showToast(getString(R.string.sorting_refund_qty_error))
                    return
                } else {
                    refundQuantity = refundQuantity.subtract(BigDecimal.ONE)
                }

                qty_et.text = DecimalUtil.format(refundQuantity)
                updateRefundAmount()
            }

            R.id.qty_et -> {
                // Hides the bottom bar while the keypad is open; only a valid OK action brings it
                // back.
                bottom_ll.visibility = View.GONE
                if (keyboardFragment == null) {
                    keyboardFragment = SortNumberKeyboardFragment()
                    keyboardFragment!!.setInputView(qty_et)

                    addFragment(keyboardFragment!!, R.id.keyboard_fl, false)

                    keyboardFragment!!.setActionListener(object : SortNumberKeyboardFragment.ActionListener {
                        override fun onAction(action: String) {
                            if (action == "OK") {
                                parseRefundQuantity()
                                // A quantity above the ordered amount keeps the keypad open with a
                                // toast; a quantity equal to the ordered amount is accepted.
                                if (refundQuantity > productItem.productQuantity) {
                                    showToast(getString(R.string.qty_error))
                                } else {
                                    keyboard_fl.visibility = View.GONE
                                    bottom_ll.visibility = View.VISIBLE
                                    updateRefundAmount()
                                }
                            }
                        }
                    })
                } else {
                    // Re-shows the container that the OK handler hid, reusing the existing
                    // fragment.
                    keyboard_fl.visibility = View.VISIBLE
                }
            }

            R.id.add_iv -> {
                parseRefundQuantity()
                // Incrementing is refused once the parsed quantity has reached the ordered
                // quantity.
                if (refundQuantity >= productItem.productQuantity) {
                    showToast(getString(R.string.qty_error))
                    return
                } else {
                    refundQuantity = refundQuantity.add(BigDecimal.ONE)
                }

                qty_et.text = DecimalUtil.format(refundQuantity)
                updateRefundAmount()
            }

            R.id.call_ll -> {
                val uri = "tel:${productOrderAndItems.customerTel}"
                // ClickGuard keyed on the tel URI throttles repeated taps for the same number. A
                // tel: ACTION_VIEW opens the dialer rather than placing the call, and a launch
                // failure ends in a toast.
                if (ClickGuard.canClick(1, uri)) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showToast(getString(R.string.call_fail))
                    }
                }
            }

            R.id.confirm_btn -> {
                parseRefundQuantity()
                // Zero, negative, empty or invalid input is rejected before any permission check.
                if (refundQuantity <= BigDecimal.ZERO) {
                    showToast(getString(R.string.qty_error))
                } else {
                    val loginCashier = RamStatic.cashierData.loginCashier
                    // A logged-in cashier with the refund permission submits directly. Otherwise
                    // an auth dialog asks for a cashier who has it, and cancelling does nothing.
                    if (loginCashier.hasAuth(AUTH_ID_REFUND)) {
                        submitRefundRequest()
                    } else {
                        val fragment = AuthDialogFragment.newInstance(longArrayOf(AUTH_ID_REFUND))
                        fragment.setCallback(object : AuthDialogFragment.AuthCallback {
                            override fun onAuthSuccess(cashier: SdkCashier) {
                                submitRefundRequest()
                            }

                            override fun onCancel() {}
                        })
                        fragment.show(this@SortingRefundActivity)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the reason selector's result; 1010 matches the request code used by
        // showSingleItemSelector, and the returned index replaces both reasonIndex and the label.
        if (1010 == requestCode && resultCode == RESULT_OK) {

            reasonIndex = data!!.getIntExtra("defaultPosition", -1)
            reason_tv.text = reasonValues[reasonIndex]
        }
    }

    companion object {
        /**
         * Permission id checked against the login cashier and passed to the auth dialog.
         */
        private const val AUTH_ID_REFUND: Long = 1670120230626213777
    }

    private fun submitRefundRequest() {
        showLoading()

        val url = ApiUrls.buildUrl(ApiUrls.baseUrl, "orderRefundService/refundNoApply")

        // Copies the common parameters into a new map so the shared map is not changed, then adds
        // the refund fields; reason code 7 and method code 0 are fixed values.
        val request = HashMap<String, Any>(ApiUrls.commonParams).apply {
            put("refundReasonCode", 7)

            put("refundMethodCode", 0)

            put("orderNo", productOrderAndItems.orderNo)

            put("refundComment", reasonValues[reasonIndex])

            // The list carries one entry, this line's item id with the parsed refund quantity.
            put("refundProductOrderItemInfoList", ArrayList<WebOrderProductRefundItem>().apply {
                add(WebOrderProductRefundItem(productItem.id, refundQuantity))
            })
        }

        val apiRequest = ApiRequest<Any>(url, request, null, null)
        ManagerApp.getRequestQueue().add(apiRequest)
        apiRequest
            .setResponseListener(object : Response.Listener<ApiRespondData<Any?>?> {

                override fun onResponse(resp: ApiRespondData<Any?>?) {
                    hideLoading()

                    if (resp!!.isSuccess) {
                        showToast(getString(R.string.refund_success))
                        // The task item is updated before the task is put into the result Intent,
                        // so the caller receives the new refund quantity.
                        productItem.taskItem.refundQuantity = refundQuantity

                        productOrderAndItems.orderItems[position] = productItem

                        // Saves the refund quantity locally, and the bus event tells other
                        // listeners that the sorting task changed.
                        ProductOrderAllocationTaskItemDao.updateRefundQuantity(productItem.taskItem)

                        BusProvider.getInstance().post(SortingTaskEvent(1))

                        val intent = Intent().apply {
                            putExtra("task", productOrderAndItems)
                        }

                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        // On a failed response the screen stays open with the server's messages,
                        // so the operator can retry.
                        showToast(resp.allErrorMessage)
                    }
                }
            })
            .setErrorListener(object : Response.ErrorListener {

                override fun onErrorResponse(volleyError: VolleyError?) {
                    // On a network error the loading view is hidden and a toast is shown, and
                    // nothing is saved locally.
                    hideLoading()
                    showToast(getString(R.string.net_error_warning))
                }
            })
    }

    /**
     * Opens the selector with request code 1010, whose result comes back through onActivityResult.
     */
    fun showSingleItemSelector(title: String, values: Array<String>, defaultPosition: Int) {
        val intent = Intent(this, SortingPopSingleItemSelectorActivity::class.java).apply {
            putExtra("title", title)
            putExtra("values", values)
            putExtra("defaultPosition", defaultPosition)
        }
        startActivityForResult(intent, 1010)
    }

    fun updateRefundAmount() {
        // Re-parses qty_et so the amount follows the current text. For example, a price of 12.5
        // and a quantity of 2 give 25, shown after the currency symbol.
        parseRefundQuantity()
        val orderSource = productOrderAndItems.orderSource
        val price = TakeOutOrderHelper.getProductPrice(orderSource, productItem)
        val amount = price.multiply(refundQuantity)
        refund_amount_tv.text = AppConstants.currencySymbol + DecimalUtil.format(amount)
    }

    private fun loadProductImage(productBarcode: String) {
        // Of the cover images for this barcode, the last one with a non-empty path wins, and its
        // path is made full before use.
        val productImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf<String>(productBarcode, "1"))

        var sdkProductImage: SdkProductImage? = null
        if (productImages.size > 0) {
            for (image in productImages) {
                if (image.path.isNullOrEmpty()) {
                    continue
                } else {
                    image.path = ImagePathUtil.getFullPath(image.path)
                    sdkProductImage = image
                }
            }
        }

        // If the view's tag already holds the same path, the load is skipped.
        val lastPicPath = img.tag as? String

        img.setDefaultImageResId(AndroidUtil.getDefaultImageResId())
        img.setErrorImageResId(AndroidUtil.getDefaultImageResId())

        if (StringUtils.isNullOrEmpty(sdkProductImage?.path)) {
            // With no usable image path, a null URL makes the view show the default image.
            img.setImageUrl(null, ManagerApp.getImageLoader())
        } else {
            if (!StringUtils.isNullOrEmpty(lastPicPath)) {
                if (lastPicPath == sdkProductImage!!.path) {
                    return
                }
            }

            val imgUrl = ApiUrls.getImageBaseUrl() + sdkProductImage!!.path

            img.setImageUrl(imgUrl, ManagerApp.getImageLoader())
        }
    }
}
