/*
 * Shows one product passed in as JSON and helps find its RFID tags by turning each matching tag's
 * signal strength into a 0–100 proximity bar. Tag batches arrive on the Otto bus through
 * onProgress and are queued in epcQueue. A background thread, started by updateReaderState while
 * reading is true, takes each batch, keeps only tags that resolve to this product and maps their
 * RSSI to progress. Changes to lookingEpcInfos happen on the UI thread, through setEpcProgress or
 * the clear button, and the adapter reads that list directly. onCreate must parse the product
 * before views are bound, and onDestroy releases the RFID session that onCreate activated.
 */
package cn.valririo.www.android_phone_pos.activity.looking

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ProgressBar
import android.widget.TextView

import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityLookingDetailBinding
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.RamStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.ProductManager
import cn.valririo.www.database.ProductImageDao
import cn.valririo.www.mo.EPCInfo
import cn.valririo.www.mo.LookingEPCInfo
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.EPCInfoEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.SettingUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.helper.ProductSpecUtil
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.input.InputEventProcessor
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage

import com.squareup.otto.Subscribe

import java.util.ArrayList
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque

import kotlin.math.abs

class LookingDetailActivity : BaseViewBindingActivity<ActivityLookingDetailBinding>() {

    /**
     * Parsed from the "data" extra in onCreate before initViews and bindProduct run; the reader
     * thread compares every tag against its uid or barcode.
     */
    private lateinit var product: Product
    private lateinit var adapter: EpcListAdapter

    /**
     * One entry per tag EPC with its latest progress, in the order tags were first seen; a row's
     * displayed number is its index plus one.
     */
    private val lookingEpcInfos = ArrayList<LookingEPCInfo>()
    /**
     * The thread currently running mRunnable, or null once reading has been turned off.
     */
    private var readerThread: Thread? = null
    /**
     * lastCount, lastRssi and repeatCount are one set of values shared by every matched tag, used
     * only on the reader thread to spot a reading that stops changing.
     */
    private var lastCount = 0
    private var lastRssi = 0
    private var repeatCount = 0

    /** 推送线程写，消费线程读 */
    private val epcQueue: BlockingDeque<List<EPCInfo>> = LinkedBlockingDeque()

    override fun createBinding(): ActivityLookingDetailBinding = inflateBinding()

    protected fun inflateBinding(): ActivityLookingDetailBinding {
        return ActivityLookingDetailBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initContent()

        // Without a product payload there is nothing to show, so the screen closes before touching
        // the RFID session or the views.
        val data = intent.getStringExtra("data")
        if (TextUtils.isEmpty(data)) {
            finish()
            return
        }

        rfidSupported = SettingUtil.isRfidEnabled()
        // The session is activated only when RFID is enabled in settings; onDestroy checks the
        // same flag before deactivating it.
        if (rfidSupported) RamStatic.rfidSession.setActive(true)

        product = GsonUtil.getGson().fromJson(data, Product::class.java)

        initViews()
        bindProduct()
    }

    override fun onPause() {
        super.onPause()
        // Re-applies the current reading flag, so if reading is off by now the reader thread is
        // interrupted and dropped.
        updateReaderState()
    }

    override fun onDestroy() {
        if (rfidSupported) RamStatic.rfidSession.setActive(false)
        super.onDestroy()
    }

    private fun initViews() {
        binding.amountTv.text = getString(R.string.looking_rfid_count, 0)

        adapter = EpcListAdapter()
        binding.ls.adapter = adapter
        // Opens the detail popup for the tapped tag, passing its 1-based row number and the entry
        // as JSON.
        binding.ls.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(this@LookingDetailActivity, LookingEPCInfoPopActivity::class.java)
                intent.putExtra("position", position + 1)
                intent.putExtra("data", GsonUtil.getGson().toJson(lookingEpcInfos[position]))
                startActivity(intent)
            }
        }

        binding.chooseTv.setOnClickListener { finish() }

        // Clearing empties only the displayed list; batches still waiting in epcQueue add their
        // tags back when the reader thread processes them.
        binding.clearTv.setOnClickListener {
            lookingEpcInfos.clear()
            adapter.notifyDataSetChanged()
            binding.amountTv.text = getString(R.string.looking_rfid_count, lookingEpcInfos.size)
        }
    }

    private fun bindProduct() {
        val sdkProduct = product.sdkProduct
        binding.nameTv.text = sdkProduct.name
        val tags = ProductSpecUtil.getSpecText(product.sdkProduct)

        // Spec text is shown only when non-empty; otherwise the view is set to GONE so it takes no
        // space.
        if (!TextUtils.isEmpty(tags)) {
            binding.attrTv.visibility = View.VISIBLE
            binding.attrTv.text = tags
        } else {
            binding.attrTv.visibility = View.GONE
        }

        loadProductImage(product)

        showPrice(product)

        showBarcode(product)
    }

    /**
     * Looks up images by barcode, starts from the first one and switches to any cover image with a
     * non-empty path, so the last such cover wins.
     */
    private fun loadProductImage(product: Product) {
        val productImageDao = ProductImageDao.getInstance()
        val list = productImageDao.queryImages("barcode=?", arrayOf(product.sdkProduct.barcode))
        var productImage: SdkProductImage? = null
        if (list.size > 0) {
            productImage = list[0]
            productImage.path = ImagePathUtil.getFullPath(productImage.path)
            for (sdkProductImage in list) {
                if (!TextUtils.isEmpty(sdkProductImage.path) && sdkProductImage.isCover == 1) {
                    sdkProductImage.path = ImagePathUtil.getFullPath(sdkProductImage.path)
                    productImage = sdkProductImage
                }
            }
        }
        // The view's tag holds the path last loaded, so a repeat call with the same path returns
        // without reloading the image.
        val oldUrl = binding.img.tag as? String

        binding.img.setDefaultImageResId(AndroidUtil.getDefaultImageResId())
        binding.img.setErrorImageResId(AndroidUtil.getDefaultImageResId())
        // With no usable path, the URL is cleared and the stored path forgotten.
        if (StringUtils.isNullOrEmpty(productImage?.path)) {
            binding.img.setImageUrl(null, ManagerApp.getImageLoader())
            binding.img.tag = null
        } else {
            if (!StringUtils.isNullOrEmpty(oldUrl) && oldUrl == productImage!!.path) {
                return
            }
            val baseUrl = ApiUrls.getImageBaseUrl()
            // The request URL is the API image base followed by the image path.
            val fullUrl = baseUrl + productImage!!.path
            binding.img.setImageUrl(fullUrl, ManagerApp.getImageLoader())
            binding.img.tag = productImage.path
        }
    }

    /**
     * 显示售价
     */
    private fun showPrice(product: Product) {
        var minPrice = product.showMinPrice
        var maxPrice = product.showMaxPrice
        val sdkProduct = product.sdkProduct
        // Time-priced products show their minimum charge as a single price.
        if (sdkProduct.isTimeProduct) {
            minPrice = product.sdkProduct.timeAttribute.atLeastAmount
            maxPrice = minPrice
        }

        // Differing values show a range, e.g. min 5 and max 8 give symbol, 5, "~", symbol, 8 as
        // formatted by DecimalUtil; equal values fall through to a single price.
        if (minPrice.compareTo(maxPrice) != 0) {
            binding.priceTv.text = AppConstants.currencySymbol + DecimalUtil.format(minPrice) + "~" + AppConstants.currencySymbol + DecimalUtil.format(maxPrice)
        } else {

            // 当前商品则重新查询售价
            if (product.sdkProduct.isCurrentProduct) {
                // Re-queries by uid so the single price comes from the stored sellPrice rather
                // than from the JSON the screen was given.
                val sdkProductNew = ProductManager.getInstance().queryProductByUid(product.sdkProduct.uid)
                minPrice = sdkProductNew.sellPrice
            }
            binding.priceTv.text = AppConstants.currencySymbol + DecimalUtil.format(minPrice)
        }
    }

    private fun showBarcode(product: Product) {
        // The art number is tried only on supported devices; a null or empty result falls back to
        // the barcode label, a space, then the product barcode.
        val artNo = if (DeviceUtil.isDeviceSupported()) buildArtNo(product.sdkProduct) else ""
        val code = if (TextUtils.isEmpty(artNo)) ManagerApp.getInstance().getString(R.string.barcode) + " " + product.sdkProduct.barcode else artNo
        binding.barcodeTv.text = code
    }

    /**
     * attribute5 takes precedence over attribute4; e.g. attribute4 "A1" with attribute5 empty
     * gives the art-number label, a space, then "A1". Returns null only when both are empty.
     */
    private fun buildArtNo(product: SdkProduct): String? {
        val artID = product.getAttribute4()
        val artNo = product.getAttribute5()
        if (TextUtils.isEmpty(artID) && TextUtils.isEmpty(artNo)) {
            return null
        }
        val sb = StringBuilder()
        sb.append(ManagerApp.getInstance().getString(R.string.art_no))
            .append(" ")
        if (!TextUtils.isEmpty(artNo)) {
            sb.append(artNo)
        } else {
            sb.append(artID)
        }
        return sb.toString()
    }

    /**
     * Can be called from the reader thread because all list and view work is posted to the UI
     * thread; it updates the entry with this EPC or appends a new one, then refreshes the list and
     * the count.
     */
    private fun setEpcProgress(epc: String, progress: Int) {
        runOnUiThread {
            ClickGuard.reset()

            val key = LookingEPCInfo()
            key.EPC = epc

            // indexOf compares against a fresh object carrying only the EPC, so finding an
            // existing row depends on how LookingEPCInfo defines equality.
            val index = lookingEpcInfos.indexOf(key)
            if (index >= 0) {
                lookingEpcInfos[index].progress = progress
            } else {
                key.progress = progress
                lookingEpcInfos.add(key)
            }

            adapter.notifyDataSetChanged()
            binding.amountTv.text = getString(R.string.looking_rfid_count, lookingEpcInfos.size)
        }
    }

    override fun isRfidSupported() = rfidSupported

    override fun updateReaderState() {
        // The reader label's selected state mirrors the reading flag.
        binding.readerTv.isSelected = reading

        if (reading) {
            binding.readerTv.text = getString(R.string.looking_rfid_on)
            // A call with reading true starts a thread only when none is running. Turning reading
            // off interrupts the stored thread and forgets it.
            if (readerThread?.isAlive != true) {
                readerThread = Thread(mRunnable).apply { start() }
            }
        } else {
            binding.readerTv.text = getString(R.string.looking_rfid_off)
            // The interrupt wakes the thread from epcQueue.take() or a sleep; with reading false
            // its loop then stops at the next check.
            readerThread?.interrupt()
            readerThread = null
        }
    }

    /**
     * Otto delivers batches of tag reads here; empty batches are dropped and the rest are queued
     * for the reader thread.
     */
    @Subscribe
    fun onProgress(event: EPCInfoEvent) {
        if (ListUtil.isNotEmpty(event.epcInfoList)) {
            enqueueEpcs(event.epcInfoList)
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // 9: RFID 标签事件
        if (event.type == 9) {
            // For this event type, data is the EPC and extra is the progress as text; extra must
            // parse as an Int or toInt throws.
            setEpcProgress(event.data, event.extra.toInt())
        }
    }

    /**
     * Adding to this deque, created with no capacity bound, does not block the posting thread; any
     * exception is swallowed and that batch is lost.
     */
    private fun enqueueEpcs(list: List<EPCInfo>) {
        try {
            if (ListUtil.isNotEmpty(list)) epcQueue.add(list)
        } catch (_: Exception) {
        }
    }

    /**
     * Blocks until a batch is queued; an interrupt or any other exception yields an empty list,
     * which the loop treats as nothing to do.
     */
    private fun takeEpcList(): List<EPCInfo> {
        val result = ArrayList<EPCInfo>()
        try {
            val list = epcQueue.take()
            if (ListUtil.isNotEmpty(list)) result.addAll(list)
        } catch (_: Exception) {
        }
        return result
    }

    /**
     * Loops while reading is true, handling one queued batch at a time. Weaker signals sleep
     * longer after each update, from 300 ms when lost down to 20 ms at full strength, so distant
     * tags refresh less often. Exceptions, interrupts included, are swallowed and the loop
     * re-checks reading.
     */
    private val mRunnable = Runnable {
        while (reading) {
            try {
                val epcInfoList = takeEpcList()

                if (ListUtil.isNotEmpty(epcInfoList)) {
                    for (epcInfo in epcInfoList) {
                        // With RFID enabled in AppConfig, the EPC is resolved to a product uid
                        // through a type-9 InputEvent and must be positive and equal to this
                        // product's uid; otherwise a barcode decoded from the EPC is compared
                        // case-insensitively.
                        val isMatched = if (AppConfig.isRfidEnabled) {
                            val uid = InputEvent().let {
                                it.type = 9
                                it.data = epcInfo.EPC
                                InputEventProcessor.findUidByEvent(it)
                            }
                            uid > 0 && product.sdkProduct.uid == uid
                        } else {
                            val barcode = SettingUtil.decodeBarcodeFromEpc(epcInfo.EPC)
                            !TextUtils.isEmpty(barcode) && barcode!!.lowercase() == product.sdkProduct.barcode.lowercase()
                        }

                        if (isMatched) {
                            var rssi = epcInfo.rssi
                            val count = epcInfo.count

                            // 同一计数下信号强度连续不变时视为标签已离开
                            if (count == lastCount) {
                                // Only an unchanged count together with an unchanged RSSI is a
                                // repeat: four repeats are tolerated, and from the fifth on the
                                // RSSI is forced to -101, so the tag shows 0 until its RSSI
                                // changes. A new count only updates lastCount and leaves
                                // repeatCount as it is.
                                if (rssi == lastRssi) {
                                    Log.i("zy", "Time$repeatCount")
                                    if (repeatCount < 4) {
                                        repeatCount++
                                    } else {
                                        rssi = -101
                                    }
                                } else {
                                    lastRssi = rssi
                                    repeatCount = 0
                                }
                            } else {
                                lastCount = count
                            }

                            // Below -100 gives 0 and -100..-56 gives 1; the bands below rise
                            // linearly toward 100, which is reached from -5 upward.
                            if (rssi < -100) {
                                setEpcProgress(epcInfo.EPC, 0)
                                Thread.sleep(300)
                            }
                            if (rssi in -100..-56) {
                                setEpcProgress(epcInfo.EPC, 1)
                                Thread.sleep(250)
                            }
                            if (rssi in -55..-36) {
                                // Covers -55..-36 with 5..24; e.g. -40 gives 25 - 5 = 20.
                                val progress = 25 - abs(-35 - rssi)
                                setEpcProgress(epcInfo.EPC, progress)
                                Thread.sleep(150)
                            }
                            if (rssi in -35..-21) {
                                // Covers -35..-21 with 25..53; e.g. -30 gives 55 - 2*10 = 35.
                                val progress = 55 - 2 * abs(-20 - rssi)
                                setEpcProgress(epcInfo.EPC, progress)
                                Thread.sleep(80)
                            }
                            if (rssi in -20..-6) {
                                // Covers -20..-6 with 55..97; e.g. -10 gives 100 - 3*5 = 85.
                                val progress = 100 - 3 * abs(-5 - rssi)
                                setEpcProgress(epcInfo.EPC, progress)
                                Thread.sleep(50)
                            }
                            if (rssi >= -5) {
                                setEpcProgress(epcInfo.EPC, 100)
                                Thread.sleep(20)
                            }
                        }
                    }
                }

                // Pause between batches, applied even when a batch had no match.
                Thread.sleep(50)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Reads lookingEpcInfos directly, so it must only be used on the UI thread, where that list
     * changes.
     */
    inner class EpcListAdapter : BaseAdapter() {
        override fun getCount() = lookingEpcInfos.size

        override fun getItem(position: Int) = lookingEpcInfos[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) {
                view = View.inflate(parent.context, R.layout.adapter_looking_epc, null)
            }
            // No holder is stored into view.tag in this code, so each call builds a fresh holder
            // at position -1 and bindPosition runs every time.
            val holder = view!!.tag as? ViewHolder2 ?: ViewHolder2(view)
            if (holder.getPosition() != position) holder.bindPosition(position)
            return view
        }

        inner class ViewHolder2(private val rootView: View) {
            /**
             * -1 means the holder is not yet bound to any row.
             */
            private var position = -1

            fun getPosition() = position

            fun bindPosition(position: Int) {
                this.position = position
                // Shows the 1-based row number and the entry's progress on a bar whose maximum is
                // 100.
                rootView.findViewById<TextView>(R.id.position_tv).text = (position + 1).toString()
                rootView.findViewById<ProgressBar>(R.id.progressBar).progress = lookingEpcInfos[position].progress
                rootView.findViewById<ProgressBar>(R.id.progressBar).max = 100
            }
        }
    }
}
