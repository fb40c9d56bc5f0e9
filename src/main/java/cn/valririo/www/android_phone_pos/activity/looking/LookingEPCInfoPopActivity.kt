/*
 * Shows a popup that tracks one RFID tag and turns its signal strength into a 0–100 progress bar.
 * onCreate reads the tag from a JSON extra, and onProgress receives read batches from the Otto bus
 * and queues them. A background thread, started and interrupted by updateReaderState as the base
 * class's reading flag changes, takes each batch, keeps only entries whose EPC matches
 * case-insensitively, and maps each entry's rssi to a progress value. On destroy, the EPC and the
 * final progress are posted back on the bus as an InputEvent of type 9.
 */
package cn.valririo.www.android_phone_pos.activity.looking

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityLookingEpcPopBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.mo.EPCInfo
import cn.valririo.www.mo.LookingEPCInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.EPCInfoEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.SettingUtil
import com.squareup.otto.Subscribe
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import kotlin.math.abs

class LookingEPCInfoPopActivity : PopBaseActivity() {

    companion object

    /**
     * [findViewById]替代方案
     */
    private lateinit var binding: ActivityLookingEpcPopBinding

    private lateinit var epcInfo: LookingEPCInfo

    private var readerThread: Thread? = null
    /**
     * Last read count and rssi seen for the tag, plus how many times in a row the same rssi has
     * come back with an unchanged count; together they detect a reading that has stopped updating.
     */
    private var targetCount: Int = 0
    private var targetRssi: Int = 0
    private var stableCount: Int = 0
    /**
     * Hands batches from the bus callback to the reader thread; its capacity is unbounded, so add
     * never blocks the poster.
     */
    private val epcQueue: BlockingDeque<List<EPCInfo>> = LinkedBlockingDeque()

    private val mRunnable: Runnable = object : Runnable {
        override fun run() {
            while (reading) {
                try {
                    val items: List<cn.valririo.www.mo.EPCInfo> = takeEpcList()
                    if (ListUtil.isNotEmpty(items)) {
                        for (info in items) {
                            if (!TextUtils.equals(
                                    epcInfo.EPC.lowercase(Locale.ROOT),
                                    info.EPC.lowercase(Locale.ROOT))
                            ) {
                                continue
                            }
                            var rssi = info.rssi
                            // A changed count only records the new count and shows rssi as read.
                            // An unchanged count with a new rssi resets the streak. After a reset,
                            // four more identical readings raise stableCount to 4, and the fifth
                            // forces rssi to -101 so the bar drops to 0. It keeps doing so until
                            // the rssi changes, because stableCount is not reset here.
                            if (info.count == targetCount) {
                                if (rssi == targetRssi) {
                                    Log.i("zy", "Time$stableCount")
                                    if (stableCount < 4) {
                                        stableCount++
                                    } else {
                                        rssi = -101
                                    }
                                } else {
                                    targetRssi = rssi
                                    stableCount = 0
                                }
                            } else {
                                targetCount = info.count
                            }
                            // The bands below touch end to end, and stronger signals refresh
                            // faster because each band sleeps for less time.
                            if (rssi < -100) {
                                showProgress(info.EPC, 0)
                                Thread.sleep(300)
                            }
                            if (rssi in -100..-56) {
                                showProgress(info.EPC, 1)
                                Thread.sleep(250)
                            }
                            if (rssi in -55..-36) {
                                // Maps -55..-36 to 5..24; for example, rssi -45 gives 25 - 10 =
                                // 15.
                                val progress = 25 - abs(-35 - rssi)
                                showProgress(info.EPC, progress)
                                Thread.sleep(150)
                            }
                            if (rssi in -35..-21) {
                                // Maps -35..-21 to 25..53; for example, rssi -30 gives 55 - 10*2 =
                                // 35.
                                val progress = 55 - abs(-20 - rssi) * 2
                                showProgress(info.EPC, progress)
                                Thread.sleep(80)
                            }
                            if (rssi in -20..-6) {
                                // Maps -20..-6 to 55..97; for example, rssi -10 gives 100 - 5*3 =
                                // 85.
                                val progress = 100 - abs(-5 - rssi) * 3
                                showProgress(info.EPC, progress)
                                Thread.sleep(50)
                            }
                            if (rssi >= -5) {
                                showProgress(info.EPC, 100)
                                Thread.sleep(20)
                            }
                        }
                    }
                    // Exceptions, including interrupts during sleep, are swallowed. The loop ends
                    // only once reading is false.
                    Thread.sleep(50)
                } catch (e: Exception) {
                    // 忽略异常
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLookingEpcPopBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The "position" extra is only displayed; it defaults to 0 when absent.
        val data = intent.getStringExtra("data")
        val position = intent.getIntExtra("position", 0)
        // Finishing here leaves epcInfo uninitialized, which is why onDestroy checks isInitialized
        // before reading it.
        if (TextUtils.isEmpty(data)) {
            finish()
            return
        }
        registerBus()
        rfidSupported = SettingUtil.isRfidEnabled()
        epcInfo = GsonUtil.getGson().fromJson(data, cn.valririo.www.mo.LookingEPCInfo::class.java)
        // Pads the position to two digits, so 3 is shown as "03".
        val df = DecimalFormat("00")
        binding.positionTv.setText(getString(R.string.serial_number) + " " + df.format(position))
        // The starting progress comes from the passed-in tag, so the bar resumes where the caller
        // left it.
        binding.progressBar.progress = epcInfo.progress
        binding.progressBar.max = 100
        binding.epcTv.setText("EPC: " + epcInfo.EPC)
        binding.closeIb.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        // 数据为空时提前结束，此时没有可回传的 EPC
        if (this::epcInfo.isInitialized) {
            val event = InputEvent()
            event.type = 9
            event.data = epcInfo.EPC
            // The bar's current value is sent back as a string, so the caller receives the last
            // progress shown.
            event.extra = binding.progressBar.progress.toString()
            BusProvider.getInstance().post(event)
        }
        super.onDestroy()
    }

    private fun showProgress(epc: String, progress: Int) {
        // Called from the reader thread, so the view update must be posted to the UI thread.
        runOnUiThread {
            ClickGuard.reset()
            binding.progressBar.progress = progress
        }
    }

    override fun isRfidSupported(): Boolean {
        return rfidSupported
    }

    override fun updateReaderState() {
        binding.readerTv.isActivated = reading
        if (reading) {
            binding.readerTv.text = getString(R.string.rfid_device_on)
            // Each switch to reading starts a new thread on the same runnable; the loop keeps
            // running while reading is true.
            readerThread = Thread(mRunnable).apply {
                start()
            }
        } else {
            binding.readerTv.text = getString(R.string.rfid_device_off)
            if (readerThread != null) {
                // The interrupt wakes the thread from take() or sleep so that it can see that
                // reading is false and exit.
                readerThread!!.interrupt()
                readerThread = null
            }
        }
    }

    @Subscribe
    fun onProgress(event: EPCInfoEvent) {
        // Every EPCInfoEvent batch is queued, not just ones for this tag; filtering by EPC happens
        // on the reader thread.
        if (ListUtil.isNotEmpty(event.epcInfoList)) {
            enqueueEpcs(event.epcInfoList)
        }
    }

    private fun enqueueEpcs(epcInfoList: List<cn.valririo.www.mo.EPCInfo>) {
        try {
            if (ListUtil.isNotEmpty(epcInfoList)) {
                epcQueue.add(epcInfoList)
            }
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * Copies the taken batch into a new list; returns an empty list if the queue gave an empty
     * batch or the wait failed.
     */
    private fun takeEpcList(): List<cn.valririo.www.mo.EPCInfo> {
        val items: MutableList<cn.valririo.www.mo.EPCInfo> = ArrayList()
        try {
            // take() blocks until a list arrives. An interrupt from updateReaderState is caught
            // here and returns an empty list, so the loop then rechecks reading.
            val list = epcQueue.take()
            if (ListUtil.isNotEmpty(list)) {
                items.addAll(list)
            }
        } catch (e: Exception) {
            // 忽略异常
        }
        return items
    }
}
