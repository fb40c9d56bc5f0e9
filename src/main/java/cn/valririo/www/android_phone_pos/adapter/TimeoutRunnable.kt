package cn.valririo.www.android_phone_pos.adapter

import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.app.AppConfig

/**
 * Shows, in a row of the order list, how long the order's sorting task has left before its limit
 * (AppConfig.sortingTimeout minutes from the order time), or how far past it it is; runs every second.
 */
class TimeoutRunnable(private val holder: TakeoutOrderAdapter.OrderViewHolder, private val itemView: View) : Runnable {
    override fun run() {
        val order = holder.productOrderAndItems ?: return
        val left = (order.datetime.time + AppConfig.sortingTimeout * 60_000L - System.currentTimeMillis()) / 1000
        itemView.findViewById<TextView>(R.id.timeout_tv).text = if (left >= 0) {
            itemView.context.getString(R.string.task_timeout, left / 60, left % 60)
        } else {
            itemView.context.getString(R.string.task_timeout_minutes, -left / 60)
        }
        holder.scheduleTimeout(1000)
    }
}
