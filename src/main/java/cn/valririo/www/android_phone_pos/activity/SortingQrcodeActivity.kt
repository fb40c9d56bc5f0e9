/*
 * Runs a continuous camera barcode scan and returns the first accepted result to the caller.
 * onCreate registers the activity, sets the title and the flash icon, then starts decoding into
 * barcodeCallback. That callback beeps and vibrates, trims the text, and finishes with it under
 * "qrCode" and RESULT_OK. onResume and onPause start and stop the camera view along with the
 * activity, and the title bar's right button toggles the torch, whose state is tracked in torchOn.
 */
package cn.valririo.www.android_phone_pos.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.log.AppLogger
import cn.valririo.www.util.ClickGuard
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import kotlinx.android.synthetic.main.activity_sorting_qrcode.*

class SortingQrcodeActivity : BaseActivity(), DecoratedBarcodeView.TorchListener {
    private var captureManager: CaptureManager? = null
    private var beepManager: BeepManager? = null

    // Torch state as last set by onTitleRightClick; it starts off.
    private var torchOn: Boolean = false
    private val longDelayMs = 2000
    private val shortDelayMs = 500

    companion object SortingQrcodeCompanion {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sorting_qrcode)

        initTitleBar()

        ValririoApp.app.addActivity(this)
        beepManager = BeepManager(this)

        title_tv.text = getString(R.string.scan_product_barcode)

        // Without a flash the icon is cleared, so the right button shows nothing.
        if (ClickGuard.hasFlashLight()) {
            right_iv.setImageResource(R.drawable.flash_light_bg)
        } else {
            right_iv.setImageResource(0)
        }

        barcode_v.setTorchListener(this)
        barcode_v.decodeContinuous(barcodeCallback)

        captureManager = CaptureManager(this, barcode_v)
    }

    // Built when the activity is constructed, so it already exists when onCreate passes it to
    // decodeContinuous.
    private val barcodeCallback = object : BarcodeCallback {
        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {

        }

        private var lastScanMillis = 0L

        override fun barcodeResult(result: BarcodeResult) {
            val nowMs = System.currentTimeMillis()
            // Drops results that arrive within 1000 ms of the last accepted one. lastScanMillis
            // starts at 0, so the first scan always passes; after a scan accepted at t, a result
            // at t+600 is ignored and one at t+1200 is taken.
            if (nowMs - lastScanMillis > 1000) {
                lastScanMillis = nowMs
                // beepManager is assigned in onCreate before decoding starts, so it is already set
                // when results arrive.
                beepManager!!.playBeepSoundAndVibrate()
                val keyword = result.text
                AppLogger.log("BarcodeCallback keyword = $keyword")
                if (keyword != null) {
                    val intent = Intent()
                    // Strips leading and trailing spaces and control characters from the decoded
                    // text.
                    intent.putExtra("qrCode", keyword.trim { it <= ' ' })
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        barcode_v.resume()
        super.onResume()
    }

    override fun onPause() {
        barcode_v.pause()
        super.onPause()
    }

    override fun onTitleRightClick(view: View?) {
        super.onTitleRightClick(view)
        // Flips the torch and records the new state; the listener callbacks at the end of the
        // class do nothing.
        torchOn = if (torchOn) {
            barcode_v.setTorchOff()
            false
        } else {
            barcode_v.setTorchOn()
            true
        }
    }

    override fun handleBackPressed(): Boolean {
        ClickGuard.applyViewState(barcode_v, 0, true)
        return super.handleBackPressed()
    }

    override fun onTorchOn() {
    }

    override fun onTorchOff() {
    }
}
