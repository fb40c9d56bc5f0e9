/*
 * Shows a camera barcode scanner above a list of collected products during shelf stocktaking. An
 * accepted scan pauses the scanner, beeps, sends the trimmed text to the host activity, then
 * re-arms single decoding after a one-second delay. Visibility hints pause or resume the camera,
 * and becoming visible rebuilds the list and scrolls to the current product. The host activity
 * must be a CheckDataCollectingModeActivity, because the item click and scan paths cast to it.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.BaseCheckingFragment
import cn.valririo.www.android_phone_pos.databinding.FragemntCameraCheckBinding
import cn.valririo.www.log.AppLogger
import cn.valririo.www.util.ClickGuard
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.Size
import kotlin.jvm.JvmStatic

class CameraCollectFragment : BaseCheckingFragment() {
    /**
     * Time in milliseconds of the last accepted scan, which the callback uses to drop results that
     * arrive within 1000 ms of it.
     */
    private var lastScanTime = 0L
    private var isVisibleToUser = false
    private var scanning = false

    private lateinit var collectingData: CollectingData

    private lateinit var adapter: CollectProductAdapter

    private lateinit var binding: FragemntCameraCheckBinding

    private var beepManager: BeepManager? = null

    private var paused = false

    private var mHandler: Handler? = null

    companion object {
        @JvmStatic
        fun newInstance() = CameraCollectFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragemntCameraCheckBinding.inflate(inflater, container, false)
        rootView = binding.root

        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shared collecting data from the manager; selectCheckedProduct reads its current product
        // and results later.
        collectingData = ShelvesStocktakingManager.instance.requireTaskHelper()
        beepManager = BeepManager(activity)
        // decodeSingle delivers one result and then stops, so postResumeScan must register the
        // callback again after each scan.
        binding.barcodeV.decodeSingle(barcodeCallback)

        binding.checkedLs.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The row position indexes the task helper's results directly, so the adapter's
                // row order must match that list.
                val schemeTaskResult = ShelvesStocktakingManager.instance.requireTaskHelper().results[position]
                (activity as CheckDataCollectingModeActivity).chooseProduct(schemeTaskResult.sdkProduct, true)
            }
        }

        adapter = CollectProductAdapter(activity)
        binding.checkedLs.adapter = adapter

        ClickGuard.attach(binding.barcodeV, 0, false)
    }

    override fun onResume() {
        // The camera resumes here only while the page is visible; otherwise setUserVisibleHint
        // resumes it once the page is shown.
        if (!paused && isVisibleToUser) {
            binding.barcodeV.resume()
        }
        super.onResume()
    }

    override fun onPause() {
        if (!paused && isVisibleToUser) {
            binding.barcodeV.pause()
        }
        super.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        AppLogger.log("CameraCheckFragment setUserVisibleHint:" + isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // The hint can arrive before onCreateView, when the binding does not exist yet, so only
        // the flag is stored.
        if (rootView == null) {
            return
        }
        if (!paused) {
            if (isVisibleToUser) {
                // Makes the framing area 4 px smaller than the scan overlay in each direction; a
                // 300x300 overlay gives a 296x296 frame.
                binding.barcodeV.getBarcodeView().setFramingRectSize(Size(binding.scanRectIv.getWidth() - 4, binding.scanRectIv.getHeight() - 4));
                binding.barcodeV.resume()
                refreshCheckedList()
            } else {
                binding.barcodeV.pause()
                releaseScanner()
            }
        }
    }

    private val barcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(barcodeResult: BarcodeResult) {
            val currentTime = System.currentTimeMillis()
            // Throttles results: one arriving 800 ms after the last accepted scan is ignored,
            // while one at 1200 ms is handled.
            if (currentTime - lastScanTime <= 1000) {
                return
            }

            lastScanTime = currentTime
            // Prevent duplicate scans
            binding.barcodeV.pause()

            beepManager?.playBeepSoundAndVibrate()
            if (barcodeResult.text != null) {
                val keyCode = barcodeResult.text.trim()
                (activity as CheckDataCollectingModeActivity).onBarcodeScanned(keyCode)
                AppLogger.log("chl", "keyCOde === $keyCode")
            }

            // Decoding resumes only through this delayed post, which gives the host time to handle
            // the code.
            postResumeScan(1000) // Restart scanning after 1 second delay
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        }
    }

    override fun onDestroy() {
        if (mHandler != null && mHandler != null) {
            mHandler?.removeCallbacksAndMessages(null)
        }
        super.onDestroy()
    }

    override fun refreshCheckedList() {
        // Builds a fresh adapter instead of notifying the old one, so the selection has to be
        // applied again afterwards.
        adapter = CollectProductAdapter(activity)
        binding.checkedLs.adapter = adapter

        // 选中有数据的product
        selectCheckedProduct()
    }

    private fun selectCheckedProduct() {
        val lastProduct = collectingData.currentProduct
        // Falls back to the first row when there is no current product or no result matches it.
        var index = 0
        if (lastProduct != null) {
            for (i in collectingData.results.indices) {
                val stocktakingSchemeTaskResult = collectingData.results[i]
                // Matches rows by sdkProduct equality rather than by result identity.
                if (stocktakingSchemeTaskResult.sdkProduct.equals(lastProduct.sdkProduct)) {
                    index = i
                    break
                }
            }
        }

        binding.checkedLs.setSelection(index)
    }

    private fun postResumeScan(delay: Int) {
        binding.barcodeV.postDelayed(object : Runnable {
            override fun run() {
                // The delayed runnable can fire after the page is left, so it does nothing unless
                // the page is still active.
                if (!this@CameraCollectFragment.isPageActive()) {
                    return
                }
                // Registers the callback again, because the earlier decodeSingle was used up by
                // the scan that scheduled this runnable.
                binding.barcodeV.decodeSingle(barcodeCallback)
                if (isShowing) {
                    binding.barcodeV.resume() // Resume the scanning process
                }
            }
        }, delay.toLong())
    }

    private fun releaseScanner() {
        if (scanning) {
            binding.barcodeV.pauseAndWait()
        }
    }
}
