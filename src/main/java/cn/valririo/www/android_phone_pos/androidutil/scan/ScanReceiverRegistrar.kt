/*
 * Listens for barcode-scanner broadcasts on the application context and republishes each non-empty
 * scan as an InputEvent on the app's event bus. registerScanReceiver and unregisterScanReceiver
 * must be called as a pair on the same instance, because the receiver object is held here.
 */
package cn.valririo.www.android_phone_pos.androidutil.scan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.log.AppLogger
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent

/**
 * 条码扫描枪的结果监听及注册类
 */
class ScanReceiverRegistrar {

    private val receiver: BroadcastReceiver = ScanResultReceiver()

    /**
     * 扫描枪结果的接收注册
     */
    fun registerScanReceiver() {
        // 注册指定广播接受者，接收条码数据
        val filter = IntentFilter()
        filter.addAction(SCAN_RESULT_ACTION)
        filter.addAction(PUBLIC_BROADCAST_ACTION)
        ManagerApp.getInstance().registerReceiver(receiver, filter)
    }

    /**
     * 取消扫描枪结果的接收注册
     */
    fun unregisterScanReceiver() {
        // Android throws if this receiver is not currently registered, so call this only after
        // registerScanReceiver.
        ManagerApp.getInstance().unregisterReceiver(receiver)
    }

    /**
     * 扫码拿到的结果，发出去
     */
    private class ScanResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The two broadcast actions carry the code under different extra keys; the value is
            // trimmed, so a whitespace-only scan counts as empty and is dropped.
            val scanResult: String? = if (action == PUBLIC_BROADCAST_ACTION) {
                intent.getStringExtra("scannerdata")?.trim()
            } else {
                intent.getStringExtra("value")?.trim()
            }
            AppLogger.log("xxxx--->scanResult=$scanResult")
            if (!TextUtils.isEmpty(scanResult)) {
                val inputEvent = InputEvent()
                inputEvent.type = 0
                inputEvent.data = scanResult
                inputEvent.resultType = 0
                BusProvider.getInstance().post(inputEvent)
            }
        }
    }

    companion object {
        private const val PUBLIC_BROADCAST_ACTION =
            "com.android.server.scannerservice.broadcast"
        private const val SCAN_RESULT_ACTION = "android.intent.action.SCANRESULT"
    }
}
