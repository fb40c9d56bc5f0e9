/*
 * Lets the user attach RFID card IDs to one product and save or clear those links on the server.
 * The product arrives as JSON in the "data" extra. onCreate parses it and starts the RFID reader
 * when the setting allows it. setupViews shows the product and how many bindings are already
 * stored locally. Scanned IDs and the reader's tags (onEPCInfoEvent) reach handleCardId through
 * onInputEvent. IDs already bound are counted as ignored, and new IDs are queued once each in
 * uploadList. The bind and clear buttons first stop any running read. On success each button's
 * request ends the screen with RESULT_OK and a "msg" extra.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.leapad.valririo.sync.entity.SyncRfidProductBinding
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityChineseFoodRfidProductBindingBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductBindingDao
import cn.valririo.www.database.ProductImageDao
import cn.valririo.www.database.ProductManager
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.EPCInfoEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.SettingUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SyncRfidProductBindingUpload
import com.squareup.otto.Subscribe

class ChineseFoodRFIDProductBindingActivity : BaseViewBindingActivity<ActivityChineseFoodRfidProductBindingBinding>() {
    /**
     * Bindings already stored locally for this product. They are loaded once in setupViews and
     * used only for the count and to filter out scans that are already bound.
     */
    private val bindingList = ArrayList<SyncRfidProductBinding>()
    /**
     * New product–card pairs waiting to be sent by uploadBindings. Each pair appears at most once.
     */
    private val uploadList = ArrayList<SyncRfidProductBindingUpload>()
    /**
     * Counts every scan of an already-bound card, repeats included. Scanning the same bound card
     * twice gives 2.
     */
    private var ignoredCount = 0

    override fun createBinding() = inflateBinding()

    private fun inflateBinding(): ActivityChineseFoodRfidProductBindingBinding =
        ActivityChineseFoodRfidProductBindingBinding.inflate(layoutInflater)

    /**
     * Assigned in onCreate before setupViews runs. Any earlier access would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var bindProduct: Product

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        val productData = intent.getStringExtra("data")
        // With no product there is nothing to bind. Returning here keeps setupViews from reading
        // the unassigned lateinit bindProduct.
        if (TextUtils.isEmpty(productData)) {
            finish()
            return
        }

        bindProduct = GsonUtil.getGson().fromJson(productData, Product::class.java)
        // rfidSupported and reading are inherited state. updateReaderState is the hook that
        // refreshes the indicator when reading changes.
        rfidSupported = SettingUtil.isRfidEnabled()
        if (rfidSupported) {
            RamStatic.rfidSession.setActive(true)
        }

        setupViews()
    }

    private fun setupViews() {
        bindProductInfo()
        val bindings = ProductBindingDao.query("productUid=?", arrayOf(bindProduct.sdkProduct.uid.toString()))
        bindingList.addAll(bindings)
        binding.countTv.text = bindingList.size.toString()

        // The button stays disabled until handleCardId queues at least one new card.
        binding.bindingTv.isEnabled = false
        binding.bindingTv.setOnClickListener {
            onRfidToggleClick()
            // Both upload listeners call hideLoading, so the spinner ends on success and on
            // failure.
            showLoading()
            uploadBindings()
        }

        binding.clearTv.setOnClickListener {
            onRfidToggleClick()
            if (ListUtil.isNotEmpty(bindingList)) {
                clearBindings()
            }
        }

        binding.cancelTv.setOnClickListener {
            onRfidToggleClick()
            finish()
        }
    }

    private fun bindProductInfo() {
        loadProductImage()
        val sdkProduct = bindProduct.sdkProduct
        binding.nameTv.text = sdkProduct.name
        binding.symbolTv.text = AppConstants.currencySymbol
        // A timed product collapses to a single price, atLeastAmount. So do products whose min and
        // max compare equal. For a non-timed current product that single price is replaced by its
        // sellPrice from ProductManager.
        var minPrice = bindProduct.showMinPrice
        var maxPrice = bindProduct.showMaxPrice
        if (sdkProduct.isTimeProduct) {
            val attribute = sdkProduct.timeAttribute
            minPrice = attribute.atLeastAmount
            maxPrice = minPrice
        }
        // Different prices show as a range, "min~max". For example, 10 and 15 show both formatted
        // values joined by "~".
        if (minPrice.compareTo(maxPrice) != 0) {
            binding.priceTv.text = "${DecimalUtil.format(minPrice)}~${DecimalUtil.format(maxPrice)}"
        } else {
            if (sdkProduct.isCurrentProduct && !sdkProduct.isTimeProduct) {
                val product = ProductManager.getInstance().queryProductByUid(sdkProduct.uid)
                minPrice = product.sellPrice
            }
            binding.priceTv.text = "${DecimalUtil.format(minPrice)}"
        }

        val baseUnitName = sdkProduct.baseUnitName
        if (!TextUtils.isEmpty(baseUnitName)) {
            binding.unitTv.text = " / ${baseUnitName}"
        } else {
            binding.unitTv.text = ""
        }
    }

    /**
     * Among the cover images for the barcode, the last one with a non-empty path wins. Its path is
     * converted in place before use.
     */
    private fun loadProductImage() {
        val images = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf(bindProduct.sdkProduct.barcode, "1"))
        var image: SdkProductImage? = null
        if (images.size > 0) {
            for (img in images) {
                if (img.path != null && img.path != "") {
                    img.path = ImagePathUtil.getFullPath(img.path)
                    image = img
                }
            }
        }

        // The view's tag holds the path of the image currently shown
        var lastPath: String? = null
        if (binding.img.tag != null) {
            lastPath = binding.img.tag as String
        }

        binding.img.setDefaultImageResId(AndroidUtil.getDefaultImageResId())
        binding.img.setErrorImageResId(AndroidUtil.getDefaultImageResId())
        if (StringUtils.isNullOrEmpty(image?.path)) {
            binding.img.setImageUrl(null, ManagerApp.getImageLoader())
            binding.img.tag = null
        } else {
            // If the same path is already shown, the method returns early so the image is not
            // reloaded.
            if (!StringUtils.isNullOrEmpty(lastPath)) {
                if (lastPath == image!!.path) {
                    return
                }
            }
            val url = ApiUrls.getImageBaseUrl() + image!!.path
            binding.img.setImageUrl(url, ManagerApp.getImageLoader())
            binding.img.tag = image.path
        }
    }

    /**
     * This only ever stops reading; it never starts it. Every button calls it first so the reader
     * is idle before an upload, clear or exit.
     */
    private fun onRfidToggleClick() {
        if (reading) {
            RamStatic.rfidSession.setActive(false)
            reading = !reading
            updateReaderState()
        }
    }

    override fun updateReaderState() {
        if (reading) {
            binding.rfidTv.isSelected = true
            binding.rfidTv.text = getString(R.string.rfid_status_on)
        } else {
            binding.rfidTv.isSelected = false
            binding.rfidTv.text = getString(R.string.rfid_status_off)
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        val type = event.type
        val data = event.data
        // Type 0 events are always handled. Type 9 events (an RFID tag, its EPC in data too) are
        // handled only while RFID reading is on.
        if (type == 0) {
            handleCardId(data)
        } else if (event.type == 9 && reading) {
            handleCardId(data)
        }
    }

    /** The handheld's UHF reader: each tag of a round comes in as the reader's type 9 event. */
    @Subscribe
    fun onEPCInfoEvent(event: EPCInfoEvent) {
        event.epcInfoList.forEach { onInputEvent(InputEvent().apply { type = 9; data = it.EPC }) }
    }

    private fun handleCardId(cardId: String) {
        // Events that arrive while the activity is inactive, or that carry an empty ID, are
        // dropped.
        if (!isActive || TextUtils.isEmpty(cardId)) {
            return
        }

        val rfidBinding = SyncRfidProductBinding().apply{
            productUid = bindProduct.sdkProduct.uid
            rfidCardId = cardId
        }
        // Membership is decided by the equals of SyncRfidProductBinding. The new object carries
        // only the product uid and the card ID.
        if (bindingList.contains(rfidBinding)) {
            ++ignoredCount
            ClickGuard.onScanFail()
        } else {
            val upload = SyncRfidProductBindingUpload(bindProduct.sdkProduct.uid,cardId)
            // A new card scanned twice is queued once. The second scan changes nothing, not even
            // the ignored count.
            if (!uploadList.contains(upload)) {
                uploadList.add(upload)
                ClickGuard.onScanSuccess()
            }
        }
        // Posting to the UI thread lets the views update correctly whichever thread delivered the
        // event.
        runOnUiThread {
            binding.addTv.text = uploadList.size.toString()
            binding.bindingTv.isEnabled = ListUtil.isNotEmpty(uploadList)
            if (ignoredCount > 0) {
                binding.ignoreTv.text = "（已筛除${ignoredCount}个已绑定）"
            } else {
                binding.ignoreTv.text = ""
            }
        }
    }

    private fun uploadBindings() {
        val uri = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/rfidProductBinding/save")
        // The common parameters are copied into a new map, so adding "rfidProducts" leaves the
        // shared map unchanged.
        val params = HashMap<String, Any?>(ApiUrls.commonParams)
        params["rfidProducts"] = uploadList
        val request = ApiRequest<Any>(uri, params, null, "pos/v1/rfidProductBinding/save")
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
        request.setResponseListener { result ->
                hideLoading()
                if (result.isSuccess) {
                    val intent = Intent()
                    intent.putExtra("msg", "绑定成功")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    // On failure uploadList is kept, so pressing the button again resends the same
                    // pairs.
                    showToast(result.allErrorMessage)
                }
            }.setErrorListener { error ->
                hideLoading()
                showToast(error.message)
            }
    }

    private fun clearBindings() {
        val uri = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/rfidProductBinding/clearBindings")
        val params = HashMap<String, Any?>(ApiUrls.commonParams)
        // The server is asked to drop every binding for this product, not only the ones scanned
        // here.
        params["productUids"] = arrayOf(bindProduct.sdkProduct.uid)
        val request = ApiRequest<Any>(uri, params, null, "pos/v1/rfidProductBinding/clearBindings")
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
        request.setResponseListener { result ->
                hideLoading()
                if (result.isSuccess) {
                    // Local rows are deleted only after the server confirms. On failure the local
                    // bindings and the count stay as they were.
                    ProductBindingDao.deleteByProductUid(bindProduct.sdkProduct.uid)
                    val intent = Intent()
                    intent.putExtra("msg", "清除成功")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    showToast(result.allErrorMessage)
                }
            }.setErrorListener { error ->
                hideLoading()
                showToast(error.message)
            }
    }

    companion object
}
